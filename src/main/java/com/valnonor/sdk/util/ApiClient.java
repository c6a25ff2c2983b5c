package com.valnonor.sdk.util;

import com.valnonor.sdk.domain.AbcResult;
import com.valnonor.sdk.domain.AccountResult;
import com.valnonor.sdk.domain.BaseResult;
import com.valnonor.sdk.domain.GiftResult;
import com.valnonor.sdk.domain.LoginResult;
import com.valnonor.sdk.domain.MessageResult;
import com.valnonor.sdk.domain.MyCouponResult;
import com.valnonor.sdk.domain.OrderInfo;
import com.valnonor.sdk.domain.Result;
import com.valnonor.sdk.domain.ScheduleResult;
import com.valnonor.sdk.domain.StrategyResult;
import com.valnonor.sdk.domain.TaskResult;
import com.valnonor.sdk.domain.TradeResult;
import com.valnonor.sdk.domain.WindowResult;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One method per platform call. Each sends the session params (z user, b game, i app, xh sub
 * account) plus its own, and answers through RequestManager on the main thread.
 */
public class ApiClient {
    /**
     * Created eagerly; it keeps no per-request state, and every value comes from UConstants or the
     * arguments.
     */
    private static final ApiClient INSTANCE = new ApiClient();

    public static ApiClient getInstance() {
        return INSTANCE;
    }

    /** Sends the session params, then the given key/value pairs, which may override them. */
    private <T> void post(String path, ApiCallback<T> callback, Object... pairs) {
        // LinkedHashMap keeps insertion order, and a later put on the same key replaces the value
        // in place, so login's z takes the place of the session z.
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("z", UConstants.USERNAME);
        params.put("b", UConstants.GAME_ID);
        params.put("i", UConstants.APP_ID);
        params.put("xh", UConstants.SUB_USERNAME);
        // pairs alternate key and value; an odd count throws ArrayIndexOutOfBoundsException when
        // reading the last key's value.
        for (int i = 0; i < pairs.length; i += 2) {
            // Keys must be Strings; values keep their type, e.g. page goes as an Integer.
            params.put((String) pairs[i], pairs[i + 1]);
        }
        RequestManager.getInstance().request(path, params, callback);
    }

    /** z is the username being logged in; the password goes as its md5. */
    public void login(String username, String password, ApiCallback<LoginResult> callback) {
        post("User/login", callback, "z", username, "p", Md5Util.md5(password));
    }

    public void logout(ApiCallback<BaseResult> callback) {
        post("User/logout", callback);
    }

    public void createOrder(OrderInfo order, ApiCallback<Result> callback) {
        // serverId goes as f and roleId as c, the same keys reportRole uses.
        post("Pay/create_order", callback, "name", order.getProductName(), "desc", order.getProductDesc(),
                "price", order.getPrice(), "f", order.getServerId(), "c", order.getRoleId(),
                "attach", order.getAttach(), "sign", order.getSign());
    }

    public void reportRole(String roleId, String roleName, String level, String serverId, String serverName,
                           String power, String ext, String sign, ApiCallback<BaseResult> callback) {
        post("User/report_role", callback, "c", roleId, "d", roleName, "level", level, "f", serverId,
                "x", serverName, "power", power, "ext", ext, "sign", sign);
    }

    public void getWindowInfo(ApiCallback<WindowResult> callback) {
        post("User/window_info", callback);
    }

    public void getStrategies(int page, int size, ApiCallback<StrategyResult> callback) {
        post("Post/lists", callback, "page", page, "size", size);
    }

    public void verifyRealName(String username, String name, String idNumber, ApiCallback<Result> callback) {
        // The given username replaces the session user as z.
        post("User/real_name", callback, "z", username, "name", name, "id_card", idNumber);
    }

    /** An empty password only binds; otherwise it is sent as its md5 to reset the password. */
    public void bindPhone(String phone, String password, String code, ApiCallback<BaseResult> callback) {
        // A null password and an empty one both send an empty string.
        post("User/bind_phone", callback, "phone", phone,
                "password", password == null || password.isEmpty() ? "" : Md5Util.md5(password), "code", code);
    }

    public void unbindPhone(String code, ApiCallback<BaseResult> callback) {
        post("User/unbind_phone", callback, "code", code);
    }

    /** An empty phone sends the code to the bound phone. */
    public void sendSmsCode(String phone, ApiCallback<BaseResult> callback) {
        post("User/send_sms", callback, "phone", phone);
    }

    public void getCoupons(int page, ApiCallback<MyCouponResult> callback) {
        post("User/coupons", callback, "page", page);
    }

    public void getGiftList(int page, ApiCallback<GiftResult> callback) {
        post("Gift/lists", callback, "page", page);
    }

    public void getGiftCode(int giftId, ApiCallback<AbcResult> callback) {
        post("Gift/get_code", callback, "gid", giftId);
    }

    public void getMessages(int page, ApiCallback<MessageResult> callback) {
        post("User/messages", callback, "page", page);
    }

    /** type "zfb" (Alipay) or "wx" (WeChat); amount is sent as typed. */
    public void pay(String type, String amount, ApiCallback<Result> callback) {
        post("Pay/ptb", callback, "type", type, "amount", amount);
    }

    public void getSchedule(int page, int status, ApiCallback<ScheduleResult> callback) {
        post("UserFL/schedule", callback, "page", page, "status", status);
    }

    /** tabOne true asks for the daily tasks, false for the others. */
    public void getTasks(boolean tabOne, ApiCallback<TaskResult> callback) {
        // The flag is sent as 1 or 0.
        post("Task/lists", callback, "tab", tabOne ? 1 : 0);
    }

    public void claimTask(int tid, ApiCallback<AbcResult> callback) {
        post("Task/claim", callback, "tid", tid);
    }

    public void getTrades(int page, ApiCallback<TradeResult> callback) {
        post("Trade/lists", callback, "page", page);
    }

    public void getSubAccounts(ApiCallback<AccountResult> callback) {
        post("User/sub_accounts", callback);
    }

    public void cancelAccount(ApiCallback<BaseResult> callback) {
        post("User/cancel", callback);
    }
}

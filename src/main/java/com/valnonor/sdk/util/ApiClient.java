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
    private static final ApiClient INSTANCE = new ApiClient();

    public static ApiClient getInstance() {
        return INSTANCE;
    }

    /** The session params every call starts with. */
    private Map<String, Object> params() {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("z", UConstants.USERNAME);
        params.put("b", UConstants.GAME_ID);
        params.put("i", UConstants.APP_ID);
        params.put("xh", UConstants.SUB_USERNAME);
        return params;
    }

    /** z is the username being logged in; the password goes as its md5. */
    public void login(String username, String password, ApiCallback<LoginResult> callback) {
        Map<String, Object> params = params();
        params.put("z", username);
        params.put("p", Md5Util.md5(password));
        RequestManager.getInstance().request("User/login", params, callback);
    }

    public void logout(ApiCallback<BaseResult> callback) {
        RequestManager.getInstance().request("User/logout", params(), callback);
    }

    public void createOrder(OrderInfo order, ApiCallback<Result> callback) {
        Map<String, Object> params = params();
        params.put("name", order.getProductName());
        params.put("desc", order.getProductDesc());
        params.put("price", order.getPrice());
        params.put("f", order.getServerId());
        params.put("c", order.getRoleId());
        params.put("attach", order.getAttach());
        params.put("sign", order.getSign());
        RequestManager.getInstance().request("Pay/create_order", params, callback);
    }

    public void reportRole(String roleId, String roleName, String level, String serverId, String serverName,
                           String power, String ext, String sign, ApiCallback<BaseResult> callback) {
        Map<String, Object> params = params();
        params.put("c", roleId);
        params.put("d", roleName);
        params.put("level", level);
        params.put("f", serverId);
        params.put("x", serverName);
        params.put("power", power);
        params.put("ext", ext);
        params.put("sign", sign);
        RequestManager.getInstance().request("User/report_role", params, callback);
    }

    public void getWindowInfo(ApiCallback<WindowResult> callback) {
        RequestManager.getInstance().request("User/window_info", params(), callback);
    }

    public void getStrategies(int page, int size, ApiCallback<StrategyResult> callback) {
        Map<String, Object> params = params();
        params.put("page", page);
        params.put("size", size);
        RequestManager.getInstance().request("Post/lists", params, callback);
    }

    public void verifyRealName(String username, String name, String idNumber, ApiCallback<Result> callback) {
        Map<String, Object> params = params();
        params.put("z", username);
        params.put("name", name);
        params.put("id_card", idNumber);
        RequestManager.getInstance().request("User/real_name", params, callback);
    }

    /** An empty password only binds; otherwise it is sent as its md5 to reset the password. */
    public void bindPhone(String phone, String password, String code, ApiCallback<BaseResult> callback) {
        Map<String, Object> params = params();
        params.put("phone", phone);
        params.put("password", password == null || password.isEmpty() ? "" : Md5Util.md5(password));
        params.put("code", code);
        RequestManager.getInstance().request("User/bind_phone", params, callback);
    }

    public void unbindPhone(String code, ApiCallback<BaseResult> callback) {
        Map<String, Object> params = params();
        params.put("code", code);
        RequestManager.getInstance().request("User/unbind_phone", params, callback);
    }

    /** An empty phone sends the code to the bound phone. */
    public void sendSmsCode(String phone, ApiCallback<BaseResult> callback) {
        Map<String, Object> params = params();
        params.put("phone", phone);
        RequestManager.getInstance().request("User/send_sms", params, callback);
    }

    public void getCoupons(int page, ApiCallback<MyCouponResult> callback) {
        Map<String, Object> params = params();
        params.put("page", page);
        RequestManager.getInstance().request("User/coupons", params, callback);
    }

    public void getGiftList(int page, ApiCallback<GiftResult> callback) {
        Map<String, Object> params = params();
        params.put("page", page);
        RequestManager.getInstance().request("Gift/lists", params, callback);
    }

    public void getGiftCode(int giftId, ApiCallback<AbcResult> callback) {
        Map<String, Object> params = params();
        params.put("gid", giftId);
        RequestManager.getInstance().request("Gift/get_code", params, callback);
    }

    public void getMessages(int page, ApiCallback<MessageResult> callback) {
        Map<String, Object> params = params();
        params.put("page", page);
        RequestManager.getInstance().request("User/messages", params, callback);
    }

    /** type "zfb" (Alipay) or "wx" (WeChat); amount is sent as typed. */
    public void pay(String type, String amount, ApiCallback<Result> callback) {
        Map<String, Object> params = params();
        params.put("type", type);
        params.put("amount", amount);
        RequestManager.getInstance().request("Pay/ptb", params, callback);
    }

    public void getSchedule(int page, int status, ApiCallback<ScheduleResult> callback) {
        Map<String, Object> params = params();
        params.put("page", page);
        params.put("status", status);
        RequestManager.getInstance().request("UserFL/schedule", params, callback);
    }

    /** tabOne true asks for the daily tasks, false for the others. */
    public void getTasks(boolean tabOne, ApiCallback<TaskResult> callback) {
        Map<String, Object> params = params();
        params.put("tab", tabOne ? 1 : 0);
        RequestManager.getInstance().request("Task/lists", params, callback);
    }

    public void claimTask(int tid, ApiCallback<AbcResult> callback) {
        Map<String, Object> params = params();
        params.put("tid", tid);
        RequestManager.getInstance().request("Task/claim", params, callback);
    }

    public void getTrades(int page, ApiCallback<TradeResult> callback) {
        Map<String, Object> params = params();
        params.put("page", page);
        RequestManager.getInstance().request("Trade/lists", params, callback);
    }

    public void getSubAccounts(ApiCallback<AccountResult> callback) {
        RequestManager.getInstance().request("User/sub_accounts", params(), callback);
    }

    public void cancelAccount(ApiCallback<BaseResult> callback) {
        RequestManager.getInstance().request("User/cancel", params(), callback);
    }
}

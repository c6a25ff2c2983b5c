/*
 * Drives the platform account and payment flow through a lazily created singleton. init stores the
 * activity, then reads the auto-login switch and the game and app ids from manifest meta-data into
 * UConstants. login either reuses the saved username and password or shows a dialog. A successful
 * server login fills the session fields of UConstants, saves the credentials, may show the float
 * view and calls the login listener. logout clears those same fields, pay creates a server order
 * and pays it through Alipay, and reportRole stores and posts the role. The activity field is
 * shared: showFloatView uses whichever activity init or login set last.
 */
package com.valnonor.sdk;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.valnonor.sdk.domain.AlipayResult;
import com.valnonor.sdk.domain.BaseResult;
import com.valnonor.sdk.domain.LoginCallback;
import com.valnonor.sdk.domain.LoginResult;
import com.valnonor.sdk.domain.OnInitListener;
import com.valnonor.sdk.domain.OnLoginListener;
import com.valnonor.sdk.domain.OnLogoutListener;
import com.valnonor.sdk.domain.OnPayListener;
import com.valnonor.sdk.domain.OrderInfo;
import com.valnonor.sdk.domain.PayCallback;
import com.valnonor.sdk.domain.Result;
import com.valnonor.sdk.domain.RoleInfo;
import com.valnonor.sdk.ui.DialogBuilder;
import com.valnonor.sdk.util.ActionUtil;
import com.valnonor.sdk.util.ApiCallback;
import com.valnonor.sdk.util.ApiClient;
import com.valnonor.sdk.util.DensityUtil;
import com.valnonor.sdk.util.Logger;
import com.valnonor.sdk.util.MResource;
import com.valnonor.sdk.util.ThreadPool;
import com.valnonor.sdk.util.UConstants;
import com.valnonor.sdk.window.MainWindow;

import org.json.JSONObject;

/**
 * Entry point of the platform SDK: init, login, logout, pay, role report and the float view. It
 * works on the game activity given to init or login.
 */
public class ValnonorSDKManager {
    private static ValnonorSDKManager instance;

    /**
     * Set by init and by login. showFloatView attaches to this activity, not to the one passed to
     * pay or login dialogs later.
     */
    private Activity activity;
    private OnLoginListener loginListener;
    private OnLogoutListener logoutListener;
    private View floatView;
    private MainWindow mainWindow;

    public static ValnonorSDKManager getInstance() {
        if (instance == null) {
            instance = new ValnonorSDKManager();
        }
        return instance;
    }

    /**
     * Reads the saved auto-login switch and the game's VALNONOR_GAMEID / VALNONOR_APPID meta-data,
     * then reports success.
     */
    public static ValnonorSDKManager init(Activity activity, OnInitListener listener) {
        ValnonorSDKManager manager = getInstance();
        manager.activity = activity;
        // Only the saved string "1" turns auto-login on. A missing or different value leaves it
        // off.
        UConstants.AUTO_LOGIN = "1".equals(ActionUtil.getSetting(activity, "auto"));
        try {
            ApplicationInfo info = activity.getPackageManager()
                    .getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            UConstants.GAME_ID = metaData(info.metaData, "VALNONOR_GAMEID");
            UConstants.APP_ID = metaData(info.metaData, "VALNONOR_APPID");
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, GAME_ID and APP_ID keep whatever they held before, and
            // init still reports success.
            Logger.msg("meta-data: " + e);
        }
        listener.initSuccess();
        return manager;
    }

    /** The meta-data value as text (it may be declared as a number), "" when absent. */
    private static String metaData(Bundle bundle, String key) {
        // Bundle.get returns the value whatever its declared type, so an integer 1001 becomes
        // "1001". A null bundle or a missing key gives "".
        Object value = bundle == null ? null : bundle.get(key);
        return value == null ? "" : value.toString();
    }

    public ValnonorSDKManager setLoginListener(OnLoginListener listener) {
        loginListener = listener;
        return this;
    }

    public ValnonorSDKManager setLogoutListener(OnLogoutListener listener) {
        logoutListener = listener;
        return this;
    }

    /**
     * With auto-login on and a login saved last time, logs in with it; otherwise (or when the saved
     * login is refused) shows the login dialog.
     */
    public void login(Activity activity) {
        this.activity = activity;
        String username = ActionUtil.getSetting(activity, "username");
        String password = ActionUtil.getSetting(activity, "password");
        // Auto-login needs the switch on and both saved values non-empty. Otherwise the user types
        // the credentials.
        if (UConstants.AUTO_LOGIN && !TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
            requestLogin(activity, username, password, null);
        } else {
            showLoginDialog(activity);
        }
    }

    private void showLoginDialog(final Activity activity) {
        // The dialog stays open while the request runs. It is dismissed only on success, so a
        // refused login keeps the typed values for another try.
        new DialogBuilder(activity).init().setLayout("valnonor_dialog_login").setClickListener("btn", new DialogBuilder.ButtonClickListener() {
            @Override
            public void onClick(DialogBuilder dialog, View v) {
                String username = ((EditText) dialog.findView("et_username")).getText().toString().trim();
                String password = ((EditText) dialog.findView("et_password")).getText().toString().trim();
                // Empty fields, after trimming, only show a toast and send no request.
                if (TextUtils.isEmpty(username)) {
                    toast(activity, "请输入账号");
                } else if (TextUtils.isEmpty(password)) {
                    toast(activity, "请输入密码");
                } else {
                    requestLogin(activity, username, password, dialog);
                }
            }
        }).show();
    }

    /** dialog is null for the auto-login; a refused auto-login then opens the dialog. */
    private void requestLogin(final Activity activity, final String username, final String password, final DialogBuilder dialog) {
        // Passing the dialog lets the callback tell the two cases apart. A dialog login is
        // dismissed on success, while an auto-login, with a null dialog, falls back to the dialog
        // on refusal or error.
        ApiClient.getInstance().login(username, password, new ApiCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                // Any code other than 1 is a refusal. The server message is toasted, and an
                // auto-login opens the dialog so other credentials can be typed.
                if (result.getCode() != 1) {
                    toast(activity, result.getMessage());
                    if (dialog == null) {
                        showLoginDialog(activity);
                    }
                    return;
                }
                // These UConstants fields form the session, and logout resets each of them. A
                // field added here needs a matching reset there.
                UConstants.USERNAME = result.getUsername();
                UConstants.SUB_USERNAME = result.getSub_username();
                UConstants.GM_PERMISSION = result.getGm_permission();
                UConstants.GM_PERMISSION_TYPE = result.getGm_permission_type();
                UConstants.PTB_SWITCH = result.getPtb_switch();
                UConstants.BOX_PACKAGE_NAME = result.getBox_package_name();
                UConstants.URL_SERVICE = result.getUrl_service();
                UConstants.URL_WINDOW_LOGO = result.getUrl_window_logo();
                UConstants.URL_GM_PERMISSION = result.getUrl_gm_permission();
                UConstants.URL_AGREEMENT = result.getUrl_agreement();
                UConstants.URL_POLICY = result.getUrl_policy();
                UConstants.URL_USER_CENTER = result.getUrl_user_center();
                // Saved only after a successful login; these are the values the next auto-login
                // reads.
                ActionUtil.saveSetting(activity, "username", username);
                ActionUtil.saveSetting(activity, "password", password);
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (UConstants.SHOW_WINDOW) {
                    showFloatView();
                }
                // The listener is optional. It receives the username, sign and login time from the
                // server result.
                if (loginListener != null) {
                    LoginCallback callback = new LoginCallback();
                    callback.username = result.getUsername();
                    callback.sign = result.getSign();
                    callback.loginTime = result.getLogintime();
                    loginListener.loginSuccess(callback);
                }
            }

            @Override
            public void onFailure(Exception e) {
                // A request error toasts the exception message. As with a refusal, only an
                // auto-login falls back to the dialog.
                toast(activity, "登录失败：" + e.getMessage());
                if (dialog == null) {
                    showLoginDialog(activity);
                }
            }
        });
    }

    /** Tells the server, clears the session and the float view, then the logout listener. */
    public void logout() {
        // The server call is only started here and its answer is only logged, so local logout goes
        // ahead whether or not the server accepts it.
        ApiClient.getInstance().logout(logged("logout"));
        UConstants.USERNAME = "";
        UConstants.SUB_USERNAME = "";
        UConstants.GM_PERMISSION = 0;
        UConstants.GM_PERMISSION_TYPE = 0;
        UConstants.PTB_SWITCH = 0;
        UConstants.BOX_PACKAGE_NAME = "";
        UConstants.URL_SERVICE = "";
        UConstants.URL_WINDOW_LOGO = "";
        UConstants.URL_GM_PERMISSION = "";
        UConstants.URL_AGREEMENT = "";
        UConstants.URL_POLICY = "";
        UConstants.URL_USER_CENTER = "";
        // The role is cleared as well, so a report must follow the next login again.
        UConstants.ROLE = null;
        hideFloatView();
        if (mainWindow != null) {
            mainWindow.dismiss();
        }
        if (logoutListener != null) {
            logoutListener.logout();
        }
    }

    /** Creates the order on the server, then pays it with Alipay off the main thread. */
    public void pay(final Activity activity, OrderInfo orderInfo, final OnPayListener listener) {
        ApiClient.getInstance().createOrder(orderInfo, new ApiCallback<Result>() {
            @Override
            public void onSuccess(final Result result) {
                // A result that fails the getZ() == 1 check ends the payment at once through
                // onPayFail, with getB() as the message.
                if (result.getZ() != 1) {
                    listener.onPayFail(payCallback(result.getB()));
                    return;
                }
                // payV2 blocks until Alipay returns, so it runs on the pool. The outcome is posted
                // back with runOnUiThread, so the listener methods run on the UI thread.
                ThreadPool.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        final AlipayResult payResult = new AlipayResult(new PayTask(activity).payV2(result.getC(), true));
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Only status "9000" is treated as success. Every other status,
                                // cancel included, reaches onPayFail with a fixed message.
                                if ("9000".equals(payResult.getResultStatus())) {
                                    listener.onPaySuccess(payCallback("支付成功"));
                                } else {
                                    listener.onPayFail(payCallback("支付失败"));
                                }
                            }
                        });
                    }
                });
            }

            @Override
            public void onFailure(Exception e) {
                // Order creation errors never reach Alipay; the exception message goes straight to
                // the listener.
                listener.onPayFail(payCallback(e.getMessage()));
            }
        });
    }

    private static PayCallback payCallback(String msg) {
        PayCallback callback = new PayCallback();
        callback.msg = msg;
        return callback;
    }

    /** Keeps the role in UConstants.ROLE and posts it to the server. */
    public void reportRole(String roleId, String roleName, String level, String serverId, String serverName,
                           String power, JSONObject ext, String sign) {
        // ROLE is set before the post and kept even if the post fails. ext must be non-null
        // because ext.toString() is called.
        UConstants.ROLE = new RoleInfo(roleId, roleName, level, serverId, serverName, power);
        ApiClient.getInstance().reportRole(roleId, roleName, level, serverId, serverName, power, ext.toString(), sign,
                logged("reportRole"));
    }

    /** For calls whose answer is only logged. */
    private static ApiCallback<BaseResult> logged(final String call) {
        // Used by logout and reportRole. Both outcomes are written to the log with the call name,
        // and nothing else happens.
        return new ApiCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                Logger.msg(call + ": " + result.getMessage());
            }

            @Override
            public void onFailure(Exception e) {
                Logger.msg(call + ": " + e);
            }
        };
    }

    /** A small round button at the top left of the activity; a tap hides it and opens the user centre. */
    public void showFloatView() {
        // The previous button is removed first, so calling this after every successful login still
        // leaves one button.
        hideFloatView();
        final Activity host = activity;
        TextView view = new TextView(host);
        view.setText("悬浮");
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundResource(MResource.getId(host, "drawable", "valnonor_float_bg"));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideFloatView();
                // A tap removes the button and opens MainWindow. The button reappears only on the
                // next showFloatView call.
                mainWindow = new MainWindow(host);
            }
        });
        // A 48 dp square converted to pixels for this activity.
        int size = DensityUtil.dpToPx(host, 48);
        ((ViewGroup) host.findViewById(android.R.id.content))
                .addView(view, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.START));
        floatView = view;
    }

    private void hideFloatView() {
        // The parent check covers a view already detached; the field is cleared in every case.
        if (floatView != null && floatView.getParent() != null) {
            ((ViewGroup) floatView.getParent()).removeView(floatView);
        }
        floatView = null;
    }

    private static void toast(Activity activity, String msg) {
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }
}

/*
 * Starts the Valnonor channel SDK and relays its lifecycle events to the game through QuickSDK's
 * init and exit notifiers. init registers three listeners on the object returned by
 * ValnonorSDKManager.init. Init success goes to initSuccessed, login success to
 * UserAdapter.loginSuccessed, and channel logout to UserAdapter.logoutSuccessed, so the user flow
 * depends on init having run. exit makes no channel call and reports success straight away, and
 * isShowExitDialog returns false. printThrowableInfo is the stack-trace logger that the pay and
 * user adapters also call.
 */
package com.quicksdk.apiadapter.wuyougame;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.ISdkAdapter;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.valnonor.sdk.ValnonorSDKManager;
import com.valnonor.sdk.domain.LoginCallback;
import com.valnonor.sdk.domain.OnInitListener;
import com.valnonor.sdk.domain.OnLoginListener;
import com.valnonor.sdk.domain.OnLogoutListener;

import java.io.PrintWriter;
import java.io.StringWriter;

public class  SdkAdapter implements ISdkAdapter {
    private static String tag = ActivityAdapter.tag;
    private boolean channelHasExitDialog = false; // true如果渠道有退出游戏的确认对话框，false如果没有确认对话框，SDK调用时也显示一个

    /**
     * 调用渠道联运SDK的init方法
     *
     * @param activity 游戏Activity
     */
    @Override
    public void init(final Activity activity) {
        Log.d(tag, "init");
        try {
            // The listeners are chained on the object init returns, so they are registered in the
            // same call. An exception thrown while initializing or registering is caught below and
            // reported as an init failure.
            ValnonorSDKManager.init(activity, new OnInitListener() {
                @Override
                public void initSuccess() {
                    // 初始化成功回调
                    initSuccessed();
                }
            }).setLoginListener(new OnLoginListener() {
                @Override
                public void loginSuccess(LoginCallback loginCallback) {
                    // 登录成功 loginCallback 登录回传接口
                    // username 用户名
                    String username = loginCallback.username;
                    // sign 签名和时间戳
                    String sign = loginCallback.sign;
                    // loginTime 登录时间戳，time()
                    long loginTime = loginCallback.loginTime;

                    // The channel username fills both the user ID and the user name, and the sign
                    // becomes the login token that UserAdapter.loginSuccessed passes on for
                    // verification; loginTime is read but not forwarded.
                    UserAdapter.getInstance().loginSuccessed(activity, username, username, sign);
                }
            }).setLogoutListener(new OnLogoutListener() {
                @Override
                public void logout() {
                    // 注销成功回调
                    //清除用户信息
                    // Covers logout started by the channel as well; the cached user is cleared and
                    // the game is notified.
                    UserAdapter.getInstance().logoutSuccessed();
                }
            });
        } catch (Exception e) {
            ExCollector.reportError(e, ExNode.INIT);
            initFailed(e);
        }
    }

    /**
     * 调用渠道联运SDK的exit方法
     *
     * @param activity 游戏Activity
     */
    @Override
    public void exit(final Activity activity) {
        Log.d(tag, "exit");
        try {
            // No channel exit call is made, so the game receives exit success at once. The catch
            // only sees an exception thrown from the notifier itself.
            exitSuccessed();
        } catch (Exception e) {
            ExCollector.reportError(e, ExNode.EXIT);
            exitFailed(e);
        }
    }


    /**
     * 调用渠道退出界面先判断一下渠道是否提供PopDialog显示时间，如果没有需要游戏来判断并调用SDK提供的PopDialog显示接口
     *
     * @return 渠道是否提供退出界面
     */
    @Override
    public boolean isShowExitDialog() {
        // Always false, since nothing in this class reassigns the field.
        return channelHasExitDialog;
    }

    /**
     * 渠道SDK要求的小版本号
     *
     * @return 例如：若渠道SDK要求的版本号为2.0.01那么此处就返回01
     */
    @Override
    public String getSdkSubVersion() {
        return "2";
    }

    /**
     * SDK对应的渠道SDK的版本号
     *
     * @return 例如：2.0.01
     */
    @Override
    public String getChannelSdkVersion() {
        return "2.2";
    }

    /**
     * SDK -> Game 初始化成功，调用InitNotifier的onSuccess回调方法
     */
    public void initSuccessed() {
        Log.d(tag, "init successed");
        // The notifier is null when the game has not registered one, and then the event is only
        // logged. The same check guards every notifier method in this class.
        if (QuickSDK.getInstance().getInitNotifier() != null) {
            QuickSDK.getInstance().getInitNotifier().onSuccess();
        }
    }

    /**
     * SDK -> Game 初始化失败 异常，调用InitNotifier的onFailed回调方法
     */
    public void initFailed(Throwable ex) {
        Log.e(tag, "init failed");
        printThrowableInfo(ex);
        if (QuickSDK.getInstance().getInitNotifier() != null) {
            // getMessage() may return null and is forwarded unchanged, unlike the String overload,
            // which replaces null with an empty string.
            QuickSDK.getInstance().getInitNotifier().onFailed(ex.getMessage(), "");
        }
    }

    /**
     * SDK -> Game 初始化失败
     */
    public void initFailed(String content) {
        Log.e(tag, "init failed:" + content);
        if (QuickSDK.getInstance().getInitNotifier() != null) {
            QuickSDK.getInstance().getInitNotifier().onFailed((content == null ? "" : content), "");
        }
    }

    /**
     * SDK -> Game 退出回调
     */
    public void exitSuccessed() {
        Log.d(tag, "exit successed");
        if (QuickSDK.getInstance().getExitNotifier() != null) {
            QuickSDK.getInstance().getExitNotifier().onSuccess();
        }
    }

    public void exitFailed(Throwable ex) {
        Log.e(tag, "exit failed");
        printThrowableInfo(ex);
        if (QuickSDK.getInstance().getExitNotifier() != null) {
            QuickSDK.getInstance().getExitNotifier().onFailed(ex.getMessage(), "");
        }
    }

    public void exitFailed(String content) {
        Log.e(tag, "exit failed :" + content);
        if (QuickSDK.getInstance().getExitNotifier() != null) {
            QuickSDK.getInstance().getExitNotifier().onFailed((content == null ? "" : content), "");
        }
    }

    /**
     * 打印异常信息
     *
     * @param ex
     */
    public static void printThrowableInfo(Throwable ex) {
        Log.e(tag, "====printThrowableInfo begin====");
        // Writing the trace into a StringWriter puts the whole stack trace, causes included, into
        // one log entry between the begin and end markers. A null ex throws NullPointerException
        // at printStackTrace.
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        ex.printStackTrace(pw);
        Log.e(tag, sw.toString());
        Log.e(tag, "====printThrowableInfo end====");
    }


    /**
     * 检查更新
     *
     * @param activity
     */
    @Override
    public void checkUpdate(Activity activity) {
    }


    /**
     * Holder idiom: the shared instance is created on the first getInstance call, and JVM class
     * initialization makes that creation thread-safe.
     */
    private static class AdapterHolder {
        private static SdkAdapter adapter = new SdkAdapter();
    }

    public static SdkAdapter getInstance() {
        return AdapterHolder.adapter;
    }


}

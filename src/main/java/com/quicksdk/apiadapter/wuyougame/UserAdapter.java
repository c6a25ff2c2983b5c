/*
 * Runs account actions against the Valnonor channel SDK and keeps the logged-in user for the rest
 * of the integration. login and logout only start the channel flow. Their results come back
 * through the listeners SdkAdapter.init registers, which call loginSuccessed and logoutSuccessed.
 * loginSuccessed and switchAccountSuccessed replace the stored UserInfo and pass it to
 * Connect.login with the matching notifier, logoutSuccessed clears it, and getUserInfo returns it.
 * setGameRoleInfo reads that user to sign the role report, so it needs a completed login.
 */
package com.quicksdk.apiadapter.wuyougame;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.IUserAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.net.Connect;
import com.quicksdk.utility.AppConfig;
import com.valnonor.sdk.ValnonorSDKManager;
import com.valnonor.sdk.util.Md5Util;

import org.json.JSONObject;

public class UserAdapter implements IUserAdapter {
	/**
	 * Null before the first login and after logout; each login or account switch replaces it with
	 * a new object instead of updating it.
	 */
	private UserInfo userInfo = null;
	private String tag = ActivityAdapter.tag;

	/**
	 * 调用渠道联运SDK登录功能
	 * 
	 * @param activity
	 *            Game Activity
	 */
	@Override
	public void login(final Activity activity) {
		Log.d(tag, "login");
		try {
			// Returns without a result; success arrives through the login listener set in
			// SdkAdapter.init. Only exceptions thrown by this call itself reach loginFailed.
			ValnonorSDKManager.getInstance().login(activity);
		} catch (Exception e) {
			ExCollector.reportError(e, ExNode.LOGIN);
			loginFailed(e);
		}
	}

	/**
	 * 调用渠道联运SDK注销功能
	 * 
	 * @param activity
	 *            Game Activity
	 */
	@Override
	public void logout(Activity activity) {
		Log.d(tag, "logout");
		try {
			// Success arrives through the logout listener set in SdkAdapter.init, which ends in
			// logoutSuccessed and clears the stored user.
			ValnonorSDKManager.getInstance().logout();
		} catch (Exception e) {
			ExCollector.reportError(e, ExNode.LOGOUT);
			logoutFailed(e);
		}
	}

	/**
	 * 游戏角色信息接口，在游戏的创建角色界面（选服界面）、游戏登录后都要调用
	 * 
	 * @param activity
	 *            Game Activity
	 * @param roleInfo
	 *            角色信息
	 * @param createRole
	 *            是否在创建角色界面
	 */
	@Override
	public void setGameRoleInfo(Activity activity, GameRoleInfo roleInfo,
			boolean createRole) {
	    Log.d(tag, "setGameRoleInfo");
        CheckGameRoleInfo.setGameRoleInfo(roleInfo);

		String uid=roleInfo.getGameRoleID();
		// Needs a logged-in user: with userInfo null this line throws, and nothing in this method
		// catches it.
		String username=getUserInfo(activity).getUserName();
		String gameid= AppConfig.getInstance().getConfigValue("VALNONOR_GAMEID");
		String level=roleInfo.getGameRoleLevel();
		// Role power fills the vip level slot of the signature and the power argument of
		// reportRole.
		String viplevel=roleInfo.getGameRolePower();
		String appkey=AppConfig.getInstance().getConfigValue("AppKey");

        //汇报游戏角色参数
        String sign = Md5Util.md5(uid + "#" + username + "#" + gameid + "#" + level + "#" + viplevel + "#" + appkey);
        // The sign is the MD5 of six values joined with "#" in this order. For uid "1001",
        // username "u1", game ID "7", level "10", role power "3" and app key "K", the input is
        // "1001#u1#7#10#3#K", so changing the order or separator changes the sign. An empty
        // JSONObject goes as the extra data.
        ValnonorSDKManager.getInstance().reportRole(roleInfo.getGameRoleID(), roleInfo.getGameRoleName(), roleInfo.getGameRoleLevel(), roleInfo.getServerID(), roleInfo.getServerName(), roleInfo.getGameRolePower(), new JSONObject(), sign);



	}

	/**
	 * 获取当前登录的用户信息
	 * 
	 * @param activity
	 *            Game Activity
	 */
	@Override
	public UserInfo getUserInfo(Activity activity) {
		return userInfo;
	}

	/**
	 * SDK -> Game 登录成功，调用QuickSDK的userInfo做渠道登录验证，然后调用LoginNotifier的onSuccess回调方法
	 * 
	 * @param userID
	 *            渠道用户ID
	 * @param userName
	 *            渠道用户名
	 * @param token
	 *            用户登录Token
	 */
	public void loginSuccessed(Activity activity, String userID,
			String userName, String token) {
		Log.d(tag, "login successed");
		// A fresh UserInfo replaces the previous user before Connect.login runs, and Connect
		// reports through the login notifier passed in.
		userInfo = new UserInfo();
		userInfo.setUID(userID);
		userInfo.setUserName(userName);
		userInfo.setToken(token);

		Connect.getInstance().login(activity, userInfo,
				QuickSDK.getInstance().getLoginNotifier());
	}

	/**
	 * SDK -> Game 登录失败 异常，调用LoginNotifier的onFailed回调方法
	 */
	public void loginFailed(Throwable ex) {
		Log.e(tag, "login failed");
		SdkAdapter.printThrowableInfo(ex);
		if (QuickSDK.getInstance().getLoginNotifier() != null) {
			QuickSDK.getInstance().getLoginNotifier()
					.onFailed(ex.getMessage(), "");
		}
	}

	/**
	 * SDK -> Game 登录失败，调用LoginNotifier的onFailed回调方法
	 */
	public void loginFailed(String content) {
		Log.e(tag, "login failed content：" + content);
		if (QuickSDK.getInstance().getLoginNotifier() != null) {
			QuickSDK.getInstance().getLoginNotifier()
					.onFailed(content == null ? "" : content, "");
		}
	}

	/**
	 * SDK -> Game 取消登录，调用LoginNotifier的onCancel回调方法
	 */
	public void loginCanceled() {
		Log.d(tag, "login canceled");
		if (QuickSDK.getInstance().getLoginNotifier() != null) {
			QuickSDK.getInstance().getLoginNotifier().onCancel();
		}
	}

	/**
	 * 切换账号成功
	 * 
	 * @param userID
	 *            用户ID
	 * @param userName
	 *            用户名
	 * @param token
	 *            用户登录Token
	 */
	public void switchAccountSuccessed(Activity activity, String userID,
			String userName, String token) {
		Log.d(tag, "switchAccount successed");
		// Same steps as loginSuccessed, but Connect reports to the switch-account notifier.
		userInfo = new UserInfo();
		userInfo.setUID(userID);
		userInfo.setUserName(userName);
		userInfo.setToken(token);

		Connect.getInstance().login(activity, userInfo,
				QuickSDK.getInstance().getSwitchAccountNotifier());
	}

	/**
	 * 切换账号失败
	 */
	public void switchAccountFailed(String content) {
		Log.e(tag, "switchAccount failed content：" + content);
		// Null content becomes an empty string, so the notifier never receives null here.
		if (QuickSDK.getInstance().getSwitchAccountNotifier() != null) {
			QuickSDK.getInstance()
					.getSwitchAccountNotifier()
					.onFailed(content == null ? "" : content, "");
		}
	}

	/**
	 * 取消切换账号
	 */
	public void switchAccountCanceled() {
		Log.d(tag, "switchAccount canceled");
		if (QuickSDK.getInstance().getSwitchAccountNotifier() != null) {
			QuickSDK.getInstance().getSwitchAccountNotifier().onCancel();
		}
	}

	/**
	 * SDK -> Game 注销成功，调用LogoutNotifier的onSuccess回调方法
	 */
	public void logoutSuccessed() {
		Log.d(tag, "logout successed");
		// Cleared before notifying, so a game that calls getUserInfo inside its logout callback
		// already sees null.
		userInfo = null;
		if (QuickSDK.getInstance().getLogoutNotifier() != null) {
			QuickSDK.getInstance().getLogoutNotifier().onSuccess();
		}
	}

	/**
	 * SDK -> Game 注销失败 异常，调用LogoutNotifier的onFailed回调方法
	 */
	public void logoutFailed(Throwable ex) {
		Log.e(tag, "logout failed");
		SdkAdapter.printThrowableInfo(ex);
		if (QuickSDK.getInstance().getLogoutNotifier() != null) {
			QuickSDK.getInstance().getLogoutNotifier()
					.onFailed(ex.getMessage(), "");
		}
	}

	/**
	 * SDK -> Game 注销失败，调用LogoutNotifier的onFailed回调方法
	 */
	public void logoutFailed(String content) {
		Log.e(tag, "logout failed content：" + content);
		if (QuickSDK.getInstance().getLogoutNotifier() != null) {
			QuickSDK.getInstance().getLogoutNotifier()
					.onFailed((content == null ? "" : content), "");
		}
	}

	/**
	 * Holder idiom: the single shared instance is created on first getInstance call, and JVM class
	 * initialization makes it thread-safe.
	 */
	private static class AdapterHolder {
		private static UserAdapter adapter = new UserAdapter();
	}

	public static UserAdapter getInstance() {
		return AdapterHolder.adapter;
	}
}

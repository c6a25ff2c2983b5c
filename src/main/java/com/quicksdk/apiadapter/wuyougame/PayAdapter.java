/*
 * Bridges the game's payment request to the Valnonor channel SDK and reports the outcome back
 * through QuickSDK's pay notifier. pay stores the platform order ID and the game's OrderInfo. It
 * then builds a channel order from the order and role data and hands it to ValnonorSDKManager,
 * with a listener that routes to paySuccessed or payFailed. The notifier methods, getOrderId and
 * getGoodsDes read those stored fields, so they expect pay to have run first. Among the notifier
 * methods, only the String payFailed overload checks for a missing order.
 */
package com.quicksdk.apiadapter.wuyougame;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.IPayAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.utility.AppConfig;
import com.valnonor.sdk.ValnonorSDKManager;
import com.valnonor.sdk.domain.OnPayListener;
import com.valnonor.sdk.domain.PayCallback;

public class PayAdapter implements IPayAdapter {

	private String TAG = ActivityAdapter.tag;
	private OrderInfo orderInfo;// 保存CP传过来的订单
	
	private String orderID;	//SDK内部生成的
	private boolean usePay;

	public boolean isUsePay() {
		return usePay;
	}
	public void setUsePay(boolean usePay) {
		this.usePay = usePay;
	}
	
	/**
	 * 渠道请求支付参数，和正常支付功能分离
	 */
	@Override
	public String getPayParams() {
		return null;
	}

	/**
	 * 调用渠道联运SDK内支付
	 * 
	 * @param activity
	 *            游戏Activity
	 * @param platformOrderID
	 *            SDK服务端生成的平台订单ID
	 * @param channelOrderID
	 *            渠道订单ID,渠道要求的一些特殊参数
	 * @param order
	 *            订单信息
	 * @param roleInfo
	 *            角色信息
	 */
	@Override
	public void pay(Activity activity, String platformOrderID,
			String channelOrderID, final OrderInfo order, GameRoleInfo roleInfo) {
		Log.d(TAG, "pay");
		
        // Checked before anything is stored. The failure goes out through the String overload,
        // which sends an empty CP order ID when no order has been stored yet.
        if (order == null) {
            Log.e(TAG, "pay orderInfo is null error, return");
            payFailed("没有订单信息");
            return;
        }

		// Stored before the try so the catch branch and the channel callbacks can read the order;
		// payFailed(Throwable) dereferences orderInfo.
		this.orderID = platformOrderID;
		this.orderInfo = order;

		try {
			CheckGameRoleInfo.setGameRoleInfo(roleInfo);

			Log.d(TAG, "pay: channelOrderID == " + channelOrderID);
			// Keeps the text before the first "@@@": "abc@@@xyz" gives "abc", and a string without
			// the separator is used whole. A null channelOrderID throws here and ends in the catch
			// below.
			String sign = channelOrderID.split("@@@")[0];
			Log.d(TAG, "pay: sign == " + sign);

			com.valnonor.sdk.domain.OrderInfo sdkOrder = new com.valnonor.sdk.domain.OrderInfo();//WanCMS充值参数设置
			sdkOrder.setProductName(order.getGoodsName());//商品名
			sdkOrder.setProductDesc(order.getGoodsDesc());//商品描述
			sdkOrder.setPrice(order.getAmount()+"");//商品价格
			sdkOrder.setServerId(roleInfo.getServerID());//游戏角色所在区服
			sdkOrder.setRoleId(roleInfo.getGameRoleID());//游戏角色ID
			// getOrderId gives the platform order ID just stored, or the CP order ID when that ID
			// is null or empty.
			sdkOrder.setAttach(getOrderId());//cp订单号
			sdkOrder.setSign(sign);// 签名和时间戳

			// This call returns before payment finishes. The result arrives later through the
			// listener, and only success and failure are handled here.
			ValnonorSDKManager.getInstance().pay(activity, sdkOrder, new OnPayListener() {

				@Override
				public void onPaySuccess(PayCallback payCallback) {
					paySuccessed();
				}

				@Override
				public void onPayFail(PayCallback payCallback) {
					payFailed(payCallback.msg);
				}
			});
		} catch (Exception e) {
			// Any exception from building or submitting the order lands here, such as one from a
			// null roleInfo. It is reported to the error collector before the game hears of the
			// failure.
			usePay = false;
			ExCollector.reportError(e, ExNode.PAY);
			payFailed(e);
		}
	}

	/**
	 * 调用渠道联运SDK内充值功能
	 * 
	 * @param activity
	 *            游戏Activity
	 * @param order
	 *            订单信息
	 * @param roleInfo
	 *            角色信息，可以为空
	 */
	@Override
	public void charge(Activity activity, OrderInfo order, GameRoleInfo roleInfo) {
	}

	public String getGoodsDes() {
		// Prefixes the count unless it is 1: count 3 with name "Gem" gives "3Gem", and count 1
		// gives "Gem".
		return (orderInfo.getCount() == 1 ? "" : orderInfo.getCount()) + orderInfo.getGoodsName();
	}

	public String getOrderId() {
		return TextUtils.isEmpty(orderID) ? orderInfo.getCpOrderID() : orderID;
	}

	public String getCallbackURL() {
		// 拼接游戏服务器校验地址
		String orderCallbackURL = "http://callback.sdk.quicksdk.net/callback/"
				+ AppConfig.getInstance().getChannelType() + "/"
				+ AppConfig.getInstance().getProductCode();

		//从渠道配置表中获取渠道的游戏服务器校验地址
		orderCallbackURL = AppConfig.getInstance().getConfigValue(
				"callbackUrl");
		return orderCallbackURL;
	}

	/**
	 * Sends the platform order ID, the CP order ID and the extras; with no pay notifier registered
	 * the event is only logged.
	 */
	public void paySuccessed() {
		Log.d(TAG, "pay success");
		if (QuickSDK.getInstance().getPayNotifier() != null) {
			QuickSDK.getInstance().getPayNotifier()
					.onSuccess(orderID, orderInfo.getCpOrderID(),
							orderInfo.getExtrasParams());
		}
	}

	public void payFailed(Throwable ex) {
		Log.e(TAG, "pay failed");
		SdkAdapter.printThrowableInfo(ex);
		if (QuickSDK.getInstance().getPayNotifier() != null) {
			QuickSDK.getInstance().getPayNotifier()
					.onFailed(orderInfo.getCpOrderID(), ex.getMessage(), "");
		}
	}

	public void payFailed(String content) {
		Log.e(TAG, "pay failed: " + content);
		if (QuickSDK.getInstance().getPayNotifier() != null) {
			QuickSDK.getInstance().getPayNotifier()
					.onFailed(orderInfo == null ? "" : orderInfo.getCpOrderID(),
							(content == null ? "" : content), "");
		}
	}

	public void payCanceled() {
		Log.d(TAG, "pay canceled");
		if (QuickSDK.getInstance().getPayNotifier() != null) {
			QuickSDK.getInstance().getPayNotifier()
					.onCancel(orderInfo.getCpOrderID());
		}
	}

	/**
	 * Holder idiom: the shared instance is built on the first getInstance call, and JVM class
	 * initialization makes that thread-safe.
	 */
	private static class AdapterHolder {
		private static PayAdapter adapter = new PayAdapter();
	}

	public static PayAdapter getInstance() {
		return AdapterHolder.adapter;
	}
}

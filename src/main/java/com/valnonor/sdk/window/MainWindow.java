/*
 * Builds the user-center window. initViews binds the views and sets both switches from UConstants
 * flags. It registers this class as the click listener and then starts two independent requests,
 * one for user info and one for strategies. Their callbacks fill in views and hide sections that
 * have no data. onClick dispatches on which view was clicked, opening further windows, dialogs or
 * URLs. isPhoneBound and gmType are written only by loadUserInfo's callback and read in onClick,
 * so until that response arrives they keep their defaults, false and 0. Dialog buttons lead into
 * submitRealName, submitPhoneBind and sendSmsCode.
 */
package com.valnonor.sdk.window;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valnonor.sdk.ValnonorSDKManager;
import com.valnonor.sdk.adapter.StrategyAdapter;
import com.valnonor.sdk.domain.BaseResult;
import com.valnonor.sdk.domain.Result;
import com.valnonor.sdk.domain.StrategyResult;
import com.valnonor.sdk.domain.WindowResult;
import com.valnonor.sdk.ui.DialogBuilder;
import com.valnonor.sdk.ui.PhoneBindDialog;
import com.valnonor.sdk.util.ActionUtil;
import com.valnonor.sdk.util.ApiCallback;
import com.valnonor.sdk.util.ApiClient;
import com.valnonor.sdk.util.CountdownThread;
import com.valnonor.sdk.util.Logger;
import com.valnonor.sdk.util.MResource;
import com.valnonor.sdk.util.UConstants;

/**
 * User-center window. One click listener serves every control, and onClick tells controls apart by
 * comparing view identity.
 */
public class MainWindow extends BaseWindow implements View.OnClickListener {
    /**
     * These views are kept as fields because both loadUserInfo's callback and onClick use them
     * after initViews returns.
     */
    public TextView usernameView;
    public TextView authView;
    public TextView ptbView;
    public ImageView avatarView;
    public TextView postView;
    public TextView welfareView;
    public TextView versionView;

    /**
     * The selected state of each switch is its on/off value, mirroring UConstants.AUTO_LOGIN and
     * UConstants.SHOW_WINDOW.
     */
    public TextView autoLoginSwitch;
    public TextView showWindowSwitch;
    /**
     * Flshow value from the latest info response, passed to GmWindow2. It is 0 until the response
     * arrives.
     */
    public int gmType;

    public MainWindow(Context context) {
        super(context);
    }

    @Override
    public String getLayoutName() {
        return "valnonor_window_main";
    }

    @Override
    public void initViews() {
        autoLoginSwitch = (TextView) findView("switch_auto");
        autoLoginSwitch.setSelected(UConstants.AUTO_LOGIN);
        autoLoginSwitch.setOnClickListener(this);
        autoLoginSwitch.setVisibility(View.VISIBLE);

        showWindowSwitch = (TextView) findView("switch_window");
        showWindowSwitch.setSelected(UConstants.SHOW_WINDOW);
        showWindowSwitch.setOnClickListener(this);

        usernameView = (TextView) findView("tv_username");
        authView = (TextView) findView("tv_auth");
        ptbView = (TextView) findView("tv_ptb");
        avatarView = (ImageView) findView("iv_user");
        avatarView.setOnClickListener(this);
        postView = (TextView) findView("tv_post");
        welfareView = (TextView) findView("tv_welfare");
        versionView = (TextView) findView("tv_version");

        // The username comes from UConstants, not from the info response, so it shows before any
        // request finishes.
        usernameView.setText(UConstants.USERNAME);
        versionView.setText("v1.1");

        // The window logo fills the avatar until loadUserInfo loads the avatar URL from the
        // response.
        ActionUtil.loadImage(UConstants.URL_WINDOW_LOGO, avatarView, 1);

        // Every id listed here gets this class as its listener, so each needs a matching branch in
        // onClick. tv_auth is matched through authView.
        setOnClickListeners(this, "iv_back", "tv_logout", "tv_copy", "tv_auth",
                "tv_permission", "tv_coupon", "tv_schedule", "tv_gift", "tv_trade", "tv_service", "tv_gm", "tv_task", "tv_accounts", "tv_ptb_charge", "tv_phone", "tv_password", "tv_message", "btn_welfare", "tv_strategy", "tv_agreement", "tv_policy");
        // Both requests are sent without waiting for each other. Each callback updates only its
        // own views.
        loadUserInfo();
        loadStrategies();

        if (TextUtils.isEmpty(UConstants.BOX_PACKAGE_NAME)) {
            findView("btn_welfare").setVisibility(View.GONE);
        }
        // When the GM_PERMISSION or PTB_SWITCH flag is 0, the entry is hidden, so its onClick
        // branch cannot be reached.
        if (UConstants.GM_PERMISSION == 0) {
            Logger.msg("没有GM权限");
            findView("tv_permission").setVisibility(View.GONE);
        }
        if (UConstants.PTB_SWITCH == 0) {
            Logger.msg("没有PTB权限");
            findView("tv_ptb_charge").setVisibility(View.GONE);
        }
    }

    /**
     * Also runs again after the recharge or phone dialog closes, so the balance and binding state
     * are re-read; the strategy list is not reloaded. A failed request or null data leaves every
     * view unchanged.
     */
    public final void loadUserInfo() {
        ApiClient.getInstance().getWindowInfo(new ApiCallback<WindowResult>() {
            @Override
            public void onSuccess(final WindowResult response) {
                if (response.getData() != null) {
                    // An id_card value of "1" means verified. The selected state chooses the label
                    // and makes onClick ignore later taps.
                    authView.setSelected("1".equals(response.getData().getUinfo().getId_card()));
                    authView.setText(authView.isSelected() ? "已实名认证" : "未实名认证");
                    ptbView.setText("平台币：" + response.getData().getUinfo().getMoney());

                    String avatarUrl = response.getData().getUinfo().getAvatar();
                    ActionUtil.loadImage(avatarUrl, avatarView, 1);

                    postView.setText(response.getData().getPost().getT_desc());

                    // With no post URL, the whole ll_post row is hidden, so the description set
                    // above is not shown.
                    if (!TextUtils.isEmpty(response.getData().getPost().getUrl())) {
                        postView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                new WebWindow(context, "详情", response.getData().getPost().getUrl());
                            }
                        });
                    } else {
                        setHidden("ll_post", true);
                    }

                    // A mobile value of "1" counts as bound. This is read by the tv_phone and
                    // tv_password branches in onClick.
                    isPhoneBound = "1".equals(response.getData().getUinfo().getMobile());

                    welfareView.setText(response.getData().getGinfo().getFanli());
                    // The welfare row is hidden when the fanli text is empty.
                    setHidden("ll_welfare", TextUtils.isEmpty(response.getData().getGinfo().getFanli()));

                    // A Flshow of 0 hides the GM entry, and a redpacket value of 0 hides the task
                    // entry.
                    gmType = response.getData().getGinfo().getFlshow();
                    setHidden("tv_gm", response.getData().getGinfo().getFlshow() == 0);
                    setHidden("tv_task", response.getData().getGinfo().getRedpacket() == 0);
                }
            }

            @Override
            public void onFailure(Exception e) {
            }
        });
    }

    /**
     * Sends the fixed arguments 1 and 3. Each success creates a new adapter from the returned
     * list.
     */
    public final void loadStrategies() {
        ApiClient.getInstance().getStrategies(1, 3, new ApiCallback<StrategyResult>() {
            @Override
            public void onSuccess(StrategyResult response) {
                final ListView listView = (ListView) findView("lv");
                final StrategyAdapter adapter = new StrategyAdapter(response.getLists());
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        new WebWindow(context, adapter.getItem(position).getPost_title(),
                                adapter.getItem(position).getUrl());
                    }
                });
                if (response.getLists().size() > 0) {
                    // Stretch the list so every item is shown without scrolling
                    View itemView = adapter.getView(0, null, listView);
                    itemView.measure(0, 0);
                    int totalHeight = itemView.getMeasuredHeight() * response.getLists().size();

                    ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
                    layoutParams.height = totalHeight;
                    listView.setLayoutParams(layoutParams);
                } else {
                    // An empty list hides the whole ll_list section.
                    setHidden("ll_list", true);
                }
            }

            @Override
            public void onFailure(Exception e) {
                Logger.msg(e.getLocalizedMessage());
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Taps that arrive too fast are dropped before any branch runs.
        if (isClickTooFast()) {
            return;
        }
        // Each branch compares view identity against a fresh findView lookup or a stored field.
        // The first match wins.
        if (v == findView("iv_back")) {
            dismiss();
            // The float view is shown again only when the show-window switch is on.
            if (UConstants.SHOW_WINDOW) {
                ValnonorSDKManager.getInstance().showFloatView();
            }
        } else if (v == findView("tv_logout")) {
            dismiss();
            ValnonorSDKManager.getInstance().logout();
        } else if (v == findView("tv_copy")) {
            ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("Label", UConstants.USERNAME);
            clipboardManager.setPrimaryClip(clipData);
            showToast("复制成功");
        } else if (v == authView) {
            // An account that is already verified does nothing here.
            if (v.isSelected()) {
                return;
            }
            // The dialog's btn calls submitRealName, which closes the dialog only when the server
            // reports success. iv_back just closes it.
            DialogBuilder builder = new DialogBuilder(context).setLayout("valnonor_dialog_auth").setClickListener("btn", new DialogBuilder.ButtonClickListener() {
                @Override
                public void onClick(DialogBuilder dialog, View v) {
                    submitRealName(dialog);
                }
            }).setClickListener("iv_back", new DialogBuilder.ButtonClickListener() {
                @Override
                public void onClick(DialogBuilder dialog, View v) {
                    dialog.dismiss();
                }
            });
            builder.show();
        } else if (v == avatarView) {
            ActionUtil.openUrl(context, "个人中心", UConstants.getUrlUserCenter());
        } else if (v == findView("tv_coupon")) {
            new DeductionCouponWindow(context);
        } else if (v == findView("tv_ptb_charge")) {
            // When the recharge window closes, user info is re-read so the new platform-coin
            // balance appears.
            new RechargeWindow(context).setListener(new BaseWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    loadUserInfo();
                }
            });
        } else if (v == findView("tv_schedule")) {
            new ScheduleWindow(context);
        } else if (v == findView("tv_gift")) {
            new GiftListWindow(context);
        } else if (v == findView("tv_trade")) {
            new TradeWindow(context);
        } else if (v == findView("tv_permission")) {
            // A GM_PERMISSION_TYPE of 1 opens the page in a WebWindow. Any other value goes
            // through ActionUtil.openUrl.
            if (UConstants.GM_PERMISSION_TYPE == 1) {
                new WebWindow(context, "GM权限", UConstants.URL_GM_PERMISSION);
            } else {
                ActionUtil.openUrl(context, "GM权限", UConstants.URL_GM_PERMISSION);
            }
        } else if (v == findView("tv_service")) {
            new WebWindow(context, "客服", UConstants.getServiceUrl());
        } else if (v == findView("tv_gm")) {
            new GmWindow2(context, gmType);
        } else if (v == findView("tv_task")) {
            new TaskWindow(context);
        } else if (v == autoLoginSwitch) {
            // The switch is flipped, copied into UConstants and saved under "auto" as "1" or "0".
            autoLoginSwitch.setSelected(!autoLoginSwitch.isSelected());
            UConstants.AUTO_LOGIN = autoLoginSwitch.isSelected();
            String autoLogin = autoLoginSwitch.isSelected() ? "1" : "0";
            ActionUtil.saveSetting(context, "auto", autoLogin);
        } else if (v == showWindowSwitch) {
            // Only the in-memory flag changes here; no saveSetting call is made. Turning it off
            // warns that the float view returns only after a restart.
            showWindowSwitch.setSelected(!showWindowSwitch.isSelected());
            UConstants.SHOW_WINDOW = showWindowSwitch.isSelected();
            if (!showWindowSwitch.isSelected()) {
                showToast("关闭后需要重新启动游戏才能再次显示悬浮窗");
            }
        } else if (v == findView("tv_accounts")) {
            new AccountWindow(context);
        } else if (v == findView("tv_phone")) {
            // The dialog receives the opposite of isPhoneBound. Closing it reloads user info,
            // which refreshes isPhoneBound.
            Dialog dialog = new PhoneBindDialog(context, !isPhoneBound).setOnDismissListener(new DialogBuilder.OnDismissListener() {
                @Override
                public void onDismiss() {
                    loadUserInfo();
                }
            });
            dialog.show();
        } else if (v == findView("tv_password")) {
            if (isPhoneBound) {
                // One listener serves three buttons and tells them apart by resource id. The phone
                // text is read on every click, but only btn_code uses it.
                final DialogBuilder.ButtonClickListener listener = new DialogBuilder.ButtonClickListener() {
                    @Override
                    public void onClick(DialogBuilder dialog, View v) {
                        final String phone = ((EditText) dialog.findView("et_phone")).getText().toString();
                        if (v.getId() == MResource.getViewId(context, "btn")) {
                            submitPhoneBind(dialog);
                        } else if (v.getId() == MResource.getViewId(context, "iv_back")) {
                            dialog.dismiss();
                        } else if (v.getId() == MResource.getViewId(context, "btn_code")) {
                            sendSmsCode((Button) v, phone);
                        }
                    }
                };

                // This dialog is only offered when isPhoneBound is true. Otherwise a toast asks
                // the user to bind a phone first.
                DialogBuilder builder = new DialogBuilder(context).setLayout("valnonor_dialog_phone").setClickListener("btn", listener).setClickListener("iv_back", listener).setClickListener("btn_code", listener);
                builder.show();
            } else {
                showToast("请先绑定手机号");
            }
        } else if (v == findView("tv_message")) {
            new MessageWindow(context);
        } else if (v == findView("btn_welfare")) {
            ActionUtil.openPage(context, 6);
        } else if (v == findView("tv_strategy")) {
            new StrategyWindow(context);
        } else if (v == findView("tv_agreement")) {
            ActionUtil.openUrl(context, "用户协议", UConstants.URL_AGREEMENT);
        } else if (v == findView("tv_policy")) {
            ActionUtil.openUrl(context, "隐私政策", UConstants.URL_POLICY);
        }
    }

    /**
     * Stays false until loadUserInfo's response marks the phone as bound.
     */
    public boolean isPhoneBound = false;

    /**
     * The name is checked before the id number, and the request is sent only when both are
     * non-empty. Status 1 closes the dialog and marks the account verified. Any other status keeps
     * it open and shows the server message.
     */
    public final void submitRealName(final DialogBuilder builder) {
        final String name = ((EditText) builder.findView("et_name")).getText().toString();
        final String id = ((EditText) builder.findView("et_id")).getText().toString();
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(context, "请输入真实姓名", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(id)) {
            Toast.makeText(context, "请输入身份证号码", Toast.LENGTH_SHORT).show();
        } else {
            ApiClient.getInstance().verifyRealName(UConstants.USERNAME, name, id, new ApiCallback<Result>() {
                @Override
                public void onSuccess(Result response) {
                    showToast(response.getMessage());
                    if (response.getStatus() == 1) {
                        builder.dismiss();
                        // iv_auth is looked up in this window, not in the dialog, and is marked
                        // together with authView.
                        findView("iv_auth").setSelected(true);
                        authView.setSelected(true);
                        authView.setText("已实名认证");
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    showToast("连接异常，请稍后再试");
                    Logger.msg(e.getLocalizedMessage());
                }
            });
        }
    }

    /**
     * The phone, password and code are sent as typed, with no empty checks. A code of 1 closes the
     * dialog. Any other code keeps it open with the server message shown.
     */
    public final void submitPhoneBind(final DialogBuilder builder) {
        final String phone = ((EditText) builder.findView("et_phone")).getText().toString();
        final String pwd = ((EditText) builder.findView("et_password")).getText().toString();
        final String code = ((EditText) builder.findView("et_code")).getText().toString();
        ApiClient.getInstance().bindPhone(phone, pwd, code, new ApiCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult response) {
                showToast(response.getMessage());
                if (response.getCode() == 1) {
                    builder.dismiss();
                }
            }

            @Override
            public void onFailure(Exception e) {
                showToast("连接异常，请稍后再试");
                Logger.msg(e.getLocalizedMessage());
            }
        });
    }

    public final void sendSmsCode(final Button button, final String phone) {
        // The first toast shows before the request is sent. The countdown on the button starts
        // only when the response code is 1. A failure leaves the button unchanged.
        showToast("正在获取验证码");
        ApiClient.getInstance().sendSmsCode(phone, new ApiCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult response) {
                showToast(response.getMessage());
                if (response.getCode() == 1) {
                    new CountdownThread(button).start();
                }
            }

            @Override
            public void onFailure(Exception e) {
                showToast("连接异常，请稍后再试");
                Logger.msg(e.getLocalizedMessage());
            }
        });
    }
}

package com.valnonor.sdk.ui;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.valnonor.sdk.domain.BaseResult;
import com.valnonor.sdk.util.ApiCallback;
import com.valnonor.sdk.util.ApiClient;
import com.valnonor.sdk.util.CountdownThread;
import com.valnonor.sdk.util.Logger;

/**
 * Phone dialog. Bind mode binds the typed phone with an SMS code; unbind mode hides the phone
 * field and unbinds the bound phone with a code sent to it. Only code 1 closes the dialog.
 */
public class PhoneBindDialog extends DialogBuilder implements DialogBuilder.ButtonClickListener {
    public final boolean bind;

    public PhoneBindDialog(Context context, boolean bind) {
        super(context);
        this.bind = bind;
        // et_password is always hidden here, so bindPhone gets an empty password, which only
        // binds.
        setLayout("valnonor_dialog_phone").setViewVisible("et_phone", bind).setViewVisible("et_password", false)
                .setClickListener("btn", this).setClickListener("btn_code", this).setClickListener("iv_back", this);
        ((Button) findView("btn")).setText(bind ? "绑定" : "解绑");
    }

    @Override
    public void onClick(DialogBuilder dialog, View v) {
        // One handler serves all three buttons; they are told apart by view identity.
        if (v == findView("iv_back")) {
            dismiss();
            return;
        }
        // Unbinding always goes to the bound phone, which the server knows.
        String phone = bind ? ((EditText) findView("et_phone")).getText().toString() : "";
        if (v == findView("btn_code")) {
            sendCode((Button) v, phone);
        } else {
            String code = ((EditText) findView("et_code")).getText().toString();
            ApiCallback<BaseResult> callback = new ApiCallback<BaseResult>() {
                @Override
                public void onSuccess(BaseResult response) {
                    toast(response.getMessage());
                    // Any other code keeps the dialog open so the player can correct the input and
                    // try again.
                    if (response.getCode() == 1) {
                        dismiss();
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    // A network error shows a fixed text; the exception is only logged.
                    toast("连接异常，请稍后再试");
                    Logger.msg(e.getLocalizedMessage());
                }
            };
            if (bind) {
                ApiClient.getInstance().bindPhone(phone, "", code, callback);
            } else {
                ApiClient.getInstance().unbindPhone(code, callback);
            }
        }
    }

    /**
     * The countdown starts only on code 1, so a failed send can be retried at once.
     */
    public final void sendCode(final Button button, String phone) {
        ApiClient.getInstance().sendSmsCode(phone, new ApiCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult response) {
                toast(response.getMessage());
                if (response.getCode() == 1) {
                    new CountdownThread(button).start();
                }
            }

            @Override
            public void onFailure(Exception e) {
                toast("连接异常，请稍后再试");
                Logger.msg(e.getLocalizedMessage());
            }
        });
    }

    public final void toast(String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}

package com.valnonor.sdk.window;

import android.content.Context;
import android.view.View;

import com.valnonor.sdk.ValnonorSDKManager;
import com.valnonor.sdk.domain.BaseResult;
import com.valnonor.sdk.util.ApiCallback;
import com.valnonor.sdk.util.ApiClient;
import com.valnonor.sdk.util.Logger;

/**
 * Asks the server to cancel the account after a confirming tap, then logs out on success.
 */
public class CancellationWindow extends BaseWindow implements View.OnClickListener {

    public CancellationWindow(Context context) {
        super(context);
    }

    @Override
    public String getLayoutName() {
        return "valnonor_window_cancellation";
    }

    @Override
    public void initViews() {
        // "btn" is the only control; the back control is wired by BaseWindow.
        setOnClickListeners(this, "btn");
    }

    @Override
    public void onClick(View v) {
        // Keeps a double tap from sending two cancel requests.
        if (isClickTooFast()) {
            return;
        }
        ApiClient.getInstance().cancelAccount(new ApiCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                // The message is shown whatever the code.
                showToast(result.getMessage());
                // Only code 1 closes the window and logs out; any other code leaves the window
                // open for another try.
                if (result.getCode() == 1) {
                    dismiss();
                    ValnonorSDKManager.getInstance().logout();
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

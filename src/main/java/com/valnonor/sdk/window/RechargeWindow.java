/*
 * Builds a top-up screen where the user picks one of three preset amounts or types one, sees two
 * labels derived from it, and pays through Alipay or WeChat. Picking a tab puts its label, minus
 * the last four characters, into the amount field, and every edit of the field refreshes the
 * labels. A pay button sends the field's text and the chosen channel to the server. The reply's
 * order string then goes either to the Alipay SDK on a pool thread, with the outcome toasted on
 * the main thread, or to a web window.
 */
package com.valnonor.sdk.window;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.valnonor.sdk.domain.AlipayResult;
import com.valnonor.sdk.domain.Result;
import com.valnonor.sdk.util.ApiCallback;
import com.valnonor.sdk.util.ApiClient;
import com.valnonor.sdk.util.Logger;
import com.valnonor.sdk.util.ThreadPool;

public class RechargeWindow extends BaseWindow implements View.OnClickListener {

    /**
     * The three preset tabs in layout order; selectTab relies on indexes 0 to 2 matching tv1 to
     * tv3.
     */
    public TextView[] tabViews;
    public EditText et;

    public RechargeWindow(Context context) {
        super(context);
    }

    @Override
    public String getLayoutName() {
        return "valnonor_window_ptb";
    }

    @Override
    public void initViews() {
        setOnClickListeners(this, "tv1", "tv2", "tv3",
                "tv_alipay", "tv_wechat");

        tabViews = new TextView[3];
        tabViews[0] = (TextView) findView("tv1");
        tabViews[1] = (TextView) findView("tv2");
        tabViews[2] = (TextView) findView("tv3");

        et = (EditText) findView("et");
        et.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                // The watcher detaches itself while the labels update, so a change to the field
                // during that work cannot call it again; it re-attaches afterwards.
                et.removeTextChangedListener(this);
                String value = s.toString();
                updateAmountLabels(value);
                et.addTextChangedListener(this);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {}

        });
        et.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Typing a custom amount: index 100 is past the tab array, so selectTab only
                // clears every tab's selection and leaves the field's text as it is.
                if (hasFocus)
                    selectTab(100);
            }
        });

        // Starts on the first preset, which also fills the field and, through the watcher, the
        // labels.
        selectTab(0);
    }

    @Override
    public void onClick(View v) {
        hideKeyboard();

        int index;

        if (v == findView("tv1")) {
            index = 0;

        } else if (v == findView("tv2")) {
            index = 1;

        } else if (v == findView("tv3")) {
            index = 2;

        } else if (v == findView("tv_alipay")) {
            // Only the pay buttons are throttled: a tap that isClickTooFast rejects returns
            // without a request, while tab taps always go through.
            if (isClickTooFast()) return;
            requestPayment("zfb");
            return;

        } else if (v == findView("tv_wechat")) {
            if (isClickTooFast()) return;
            requestPayment("wx");
            return;

        } else {
            return;
        }
        selectTab(index);
    }

    public final void selectTab(int index) {
        for (TextView v : tabViews) {
            v.setSelected(false);
        }
        // Indexes at or past the array length only deselect. A valid index puts the tab's label,
        // without its last four characters, into the field, so each label needs at least four
        // characters or substring throws; a six-character label yields its first two.
        if (index < tabViews.length) {
            String value = tabViews[index].getText().toString();
            et.setText(value.substring(0, value.length() - 4));
            tabViews[index].setSelected(true);
            // Clearing focus lets the next tap into the field fire the focus listener again and
            // drop the tab selection.
            et.clearFocus();
        }
    }

    public final void updateAmountLabels(String amount) {
        // The second label is the amount with "0" appended, so digit input reads ten times larger:
        // "25" shows "250", and an empty field shows "0".
        setText("tv_ptb", amount + "0");
        setText("tv_amount", amount);
    }

    public final void requestPayment(String type) {
        // The amount sent is the field's text as typed, with no check made here.
        ApiClient.getInstance().pay(type, et.getText().toString(),
                new ApiCallback<Result>() {

                    @Override
                    public void onSuccess(Result result) {
                        // A z of 1 lets payment go ahead. The order string c goes to the Alipay
                        // SDK when it starts with "alipay_sdk" and is otherwise opened as a WeChat
                        // payment page. Any other z shows the message b.
                        if (result.getZ() == 1) {
                            if (result.getC().startsWith("alipay_sdk")) {
                                payAlipay(result);
                            } else {
                                payWechat(result);
                            }
                        } else {
                            showToast(result.getB());
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        showToast("连接异常，请稍后再试");
                        Logger.msg(e.getLocalizedMessage());
                    }
                });
    }

    public final void payAlipay(final Result result) {
        ThreadPool.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                // The context must be an Activity because PayTask needs one; any other context
                // type throws ClassCastException on this pool thread.
                Activity activity = (Activity) context;
                final PayTask task = new PayTask(activity);
                final String orderInfo = result.getC();
                // payV2 blocks until the Alipay flow ends, which is why it runs off the main
                // thread.
                final AlipayResult alipayResult = new AlipayResult(task
                        .payV2(orderInfo, true));
                // Toasts must be shown on the main thread, so the result is posted to the main
                // looper.
                new Handler(context.getMainLooper()).post(new Runnable() {

                    @Override
                    public void run() {
                        String status = alipayResult.getResultStatus();
                        // Only status "9000" counts as success; any other status shows the failure
                        // toast.
                        if ("9000".equals(status)) {
                            showToast("支付成功");
                        } else {
                            showToast("支付失败");
                        }
                    }
                });
            }
        });
    }

    public final void payWechat(Result result) {
        // The order string c is used as the page URL; WebWindow's constructor loads it.
        new WebWindow(context, "微信支付", result.getC());
    }
}

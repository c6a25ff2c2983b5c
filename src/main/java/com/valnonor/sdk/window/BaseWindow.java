package com.valnonor.sdk.window;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.valnonor.sdk.util.MResource;

/**
 * Full-screen window of the user centre. The constructor inflates getLayoutName(), lets "iv_back"
 * close the window, runs initViews() and shows it.
 */
public abstract class BaseWindow extends Dialog {
    public Context context;
    private long lastClickTime;
    private OnDismissListener listener;

    public BaseWindow(Context context) {
        // Full-screen theme with no title bar, so the layout supplies its own title and back
        // control.
        super(context, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
        this.context = context;
        // The layout is found by name at runtime; a wrong name yields id 0 and setContentView
        // throws.
        setContentView(MResource.getLayoutId(context, getLayoutName()));
        // Layouts without "iv_back" get no back listener here.
        View back = findView("iv_back");
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        // This slot of the Dialog is taken; callers use setListener, because another
        // setOnDismissListener call would replace this one.
        super.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
        // initViews runs inside the superclass constructor, before subclass field initializers; a
        // field it assigns must have no initializer in the subclass, or that initializer
        // overwrites it. context is set above so initViews can use it.
        initViews();
        // Creating a window is enough to show it.
        show();
    }

    /** The Back key does what the window's back control does. */
    @Override
    public void onBackPressed() {
        // Goes through the back control's click listener, so a subclass that replaces that
        // listener changes the Back key as well.
        findView("iv_back").performClick();
    }

    public abstract String getLayoutName();

    public abstract void initViews();

    public View findView(String id) {
        return findViewById(MResource.getViewId(context, id));
    }

    public void setOnClickListeners(View.OnClickListener listener, String... ids) {
        for (String id : ids) {
            // Every id must name a view in the layout.
            findView(id).setOnClickListener(listener);
        }
    }

    /** True for a tap within 500 ms of the last one let through. */
    public boolean isClickTooFast() {
        long now = SystemClock.elapsedRealtime();
        // lastClickTime 0 means no tap yet, so the first tap always passes. Taps at 1000, 1300 and
        // 1600 ms: the second is refused, the third passes, since refused taps do not move the
        // time.
        if (lastClickTime != 0 && now - lastClickTime < 500) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    public void showToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public void setHidden(String id, boolean hidden) {
        findView(id).setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    public void setText(String id, String text) {
        ((TextView) findView(id)).setText(text);
    }

    public void hideKeyboard() {
        View focus = getCurrentFocus();
        // With nothing focused there is no keyboard to hide.
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /** Called when the window is dismissed. */
    public void setListener(OnDismissListener listener) {
        this.listener = listener;
    }

    public interface OnDismissListener {
        void onDismiss();
    }
}

/*
 * Builds a dialog whose style, layout and views are found by resource name at run time through
 * MResource, so no generated ids are needed. The setters return this, so calls chain. setLayout
 * must come before findView, setClickListener or setViewVisible, because those look up views in
 * the content it sets.
 */
package com.valnonor.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.valnonor.sdk.util.MResource;

/**
 * Dialog on a layout named at run time, with click listeners set by view id name.
 */
public class DialogBuilder extends Dialog {

    public DialogBuilder(Context context) {
        // Every dialog gets the style named valnonor_dialog.
        super(context, MResource.getId(context, "style", "valnonor_dialog"));
    }

    /** For dialogs the player must not close by tapping outside or back, such as the wait dialog. */
    public DialogBuilder init() {
        // Stops both the back key and outside taps from closing the dialog; code must call dismiss
        // itself.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        return this;
    }

    public DialogBuilder setLayout(String name) {
        setContentView(MResource.getLayoutId(getContext(), name));
        return this;
    }

    public View findView(String id) {
        return findViewById(MResource.getViewId(getContext(), id));
    }

    public DialogBuilder setClickListener(String id, final ButtonClickListener listener) {
        findView(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gives the listener the dialog itself, so one listener can serve several views
                // and dismiss the right dialog.
                listener.onClick(DialogBuilder.this, v);
            }
        });
        return this;
    }

    public DialogBuilder setViewVisible(String id, boolean visible) {
        // GONE rather than INVISIBLE, so a hidden view takes no space in the layout.
        findView(id).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * Overloads the platform setter, since it takes the nested OnDismissListener. Both set the one
     * dismiss listener, so a later call of either replaces the earlier one.
     */
    public DialogBuilder setOnDismissListener(final OnDismissListener listener) {
        super.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Drops the DialogInterface, so callers get a callback with no arguments.
                listener.onDismiss();
            }
        });
        return this;
    }

    public interface ButtonClickListener {
        void onClick(DialogBuilder dialog, View v);
    }

    public interface OnDismissListener {
        void onDismiss();
    }
}

package com.valnonor.sdk.util;

import android.content.Context;

/**
 * Resource ids looked up by name, so the SDK's resources need no R class of their own.
 */
public class MResource {

    public static int getId(Context context, String type, String name) {
        // getIdentifier returns 0 when the app's package has no resource of that type and name.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getViewId(Context context, String name) {
        return getId(context, "id", name);
    }

    public static int getLayoutId(Context context, String name) {
        return getId(context, "layout", name);
    }
}

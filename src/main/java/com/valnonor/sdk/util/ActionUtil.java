package com.valnonor.sdk.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.InputStream;
import java.net.URL;

/**
 * Small actions shared by the windows: images, links, settings and the box app.
 */
public class ActionUtil {
    public static final String SETTINGS = "valnonor_settings";

    /** Downloads the image on the pool and shows it; sampleSize 1 keeps the full size. */
    public static void loadImage(final String url, final ImageView imageView, final int sampleSize) {
        // A null or empty url does nothing, and the view keeps what it shows.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new URL(url).openStream()) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // With 2 the image is decoded at half width and height, a quarter of the
                    // pixels; values below 1 act as 1.
                    options.inSampleSize = sampleSize;
                    final Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
                    if (bitmap != null) {
                        // Views may only be touched on the main thread, so the bitmap is posted
                        // there.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                imageView.setImageBitmap(bitmap);
                            }
                        });
                    }
                } catch (Exception e) {
                    // Any failure, network or decode, is only logged, and the view keeps its old
                    // image.
                    Logger.msg("loadImage " + url + ": " + e);
                }
            }
        });
    }

    /** Opens the url outside the game, letting the player choose the app under the given title. */
    public static void openUrl(Context context, String title, String url) {
        Intent intent = Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), title);
        // Needed because the context may not be an Activity; starting an activity from such a
        // context without this flag throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void saveSetting(Context context, String key, String value) {
        context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String getSetting(Context context, String key) {
        // A missing key reads as an empty string, never null.
        return context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE).getString(key, "");
    }

    /** Launches the box app at the given page, or says it is missing. */
    public static void openPage(Context context, int page) {
        // An empty package name skips the lookup; both that case and an uninstalled box end in the
        // toast.
        Intent intent = TextUtils.isEmpty(UConstants.BOX_PACKAGE_NAME) ? null
                : context.getPackageManager().getLaunchIntentForPackage(UConstants.BOX_PACKAGE_NAME);
        if (intent == null) {
            Toast.makeText(context, "请先安装盒子", Toast.LENGTH_SHORT).show();
            return;
        }
        intent.putExtra("page", page);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}

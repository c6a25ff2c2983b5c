package com.valnonor.sdk.window;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.valnonor.sdk.util.Logger;
import com.valnonor.sdk.util.UConstants;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class WebWindow extends BaseWindow {
    public WebView webView;
    public String title;
    public String url;

    public WebWindow(Context context, String title, String url) {
        super(context);
        // title and url must be assigned before loadInitialUrl runs, because it reads both.
        this.title = title;
        this.url = url;
        loadInitialUrl();
    }

    @Override
    public String getLayoutName() {
        return "valnonor_window_web";
    }

    @Override
    public void initViews() {
        findView("iv_back").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setupWebView();
        setListener(new BaseWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Destroying the WebView on dismiss releases it, so it must not be used after the
                // window closes.
                webView.destroy();
            }
        });
    }

    public final void setupWebView() {
        webView = (WebView) findView("wv");
        WebSettings settings = webView.getSettings();
        // A wide viewport together with overview mode fits the page's width to the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setDomStorageEnabled(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.msg("url: " + url);
                if (url.startsWith("wancopy://?")) {
                    String decodedUrl = decodeUrl(url);
                    //复制到剪贴板
                    ClipboardManager cm = (ClipboardManager) context.getSystemService(
                            Context.CLIPBOARD_SERVICE);
                    ClipData clipData = ClipData.newPlainText("simple text", decodedUrl.substring(11));
                    Toast.makeText(context, decodedUrl.substring(11), Toast.LENGTH_SHORT).show();
                    cm.setPrimaryClip(clipData);
                    return true;
                }
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    // Returning false lets the WebView load http and https pages itself.
                    return false;
                }
                if (url.startsWith("weixin:")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        // Clearing the component and selector leaves a plain browsable VIEW
                        // intent, so any app that handles the weixin scheme can open it; if none
                        // can, a toast asks the user to install WeChat.
                        intent.setComponent(null);
                        intent.setSelector(null);
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        showToast("请先安装微信");
                    }
                    return true;
                }
                // Any other scheme is offered to an external app. Failures are only logged, and
                // returning true keeps the WebView from loading the URL.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    context.startActivity(intent);
                } catch (Exception e) {
                    Logger.msg(e.getLocalizedMessage());
                }
                return true;
            }
        });
    }

    /**
     * Url解码
     */
    public String decodeUrl(String sourceUrl) {
        // Re-reading the bytes as UTF-8 leaves the text unchanged on Android, whose default
        // charset is UTF-8. URLDecoder then turns %XX escapes and "+" into characters. A malformed
        // % escape leaves the text undecoded.
        String resultStr = "";
        try {
            resultStr = new String(sourceUrl.getBytes(), "UTF-8");
            return URLDecoder.decode(resultStr, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return resultStr;
        }
    }

    public final void loadInitialUrl() {
        ((TextView) findView("tv_title")).setText(title);
        // A URL under the service base also shows a link that opens a CancellationWindow.
        if (url.startsWith(UConstants.URL_SERVICE)) {
            findView("tv_cancellation").setVisibility(View.VISIBLE);
            findView("tv_cancellation").setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new CancellationWindow(context);
                }
            });
        }
        Map<String, String> extraHeaders = new HashMap<String, String>();
        // Only this first load carries the BASE_URL1 Referer; pages followed later inside the view
        // are loaded without this header map.
        extraHeaders.put("Referer", UConstants.BASE_URL1);
        // startsWith("http") matches both http and https. Any other URL is sent to an external
        // app, and the install-WeChat toast appears when no app can take it.
        if (url.startsWith("http")) {
            webView.loadUrl(url, extraHeaders);
        } else {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                showToast("请先安装微信");
            }

        }
        Logger.msg(url);
    }
}

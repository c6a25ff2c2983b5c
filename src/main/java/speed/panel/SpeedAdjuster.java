package speed.panel;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.toolkit.core.ToolkitInit;

import speed.config.DebugLog;

/**
 * Web game speed: scales the page's timers and clocks in every WebView of the top activity.
 */
public final class SpeedAdjuster {

    // 首次注入时保存原始计时函数；之后只按当前时刻重定基准并换倍率，页面时钟保持连续
    private static final String SCRIPT = "(function(s){var w=window,p=performance,t=w.__tk;if(!t){"
            + "var pn=p.now.bind(p),d0=Date.now()-pn(),st=w.setTimeout,si=w.setInterval,ra=w.requestAnimationFrame;"
            + "t=w.__tk={s:1,r:pn(),v:pn(),pn:pn};t.now=function(){return t.v+(t.pn()-t.r)*t.s};"
            + "p.now=t.now;Date.now=function(){return Math.floor(d0+t.now())};"
            + "w.setTimeout=function(f,d){var a=[].slice.call(arguments);a[1]=(+d||0)/t.s;return st.apply(w,a)};"
            + "w.setInterval=function(f,d){var a=[].slice.call(arguments);a[1]=(+d||0)/t.s;return si.apply(w,a)};"
            + "if(ra)w.requestAnimationFrame=function(f){return ra.call(w,function(){f(t.now())})}}"
            + "t.v=t.now();t.r=t.pn();t.s=s})(%s);";

    /** Runs the timer script with the speed, or 1.0 when off, on the UI thread. */
    public void apply(float speed, boolean on) {
        final Activity activity = ToolkitInit.getTopActivity();
        if (activity == null) {
            DebugLog.warn("SpeedAdjuster", "apply skipped, no top activity");
            return;
        }
        // String.valueOf gives "2.0" for 2.0f whatever the default locale, where a
        // locale-formatted number could carry a comma and break the call. speed must be above 0,
        // because the script divides delays by it: at 2.0 a 1000 ms setTimeout fires after 500 ms.
        // Off sends 1.0, which resets the rate but leaves the replaced timers installed; the page
        // clock stays continuous across changes. Timers already pending keep their old delay, and
        // only the page loaded now is affected.
        final String script = String.format(SCRIPT, String.valueOf(on ? speed : 1.0f));
        // WebViews must be called on the UI thread, so the whole walk runs there.
        activity.runOnUiThread(() -> inject(activity.getWindow().getDecorView(), script));
    }

    private static void inject(View view, String script) {
        // WebView is itself a ViewGroup, so it is tested first; otherwise its children would be
        // walked and the page never reached.
        if (view instanceof WebView) {
            ((WebView) view).evaluateJavascript(script, null);
            DebugLog.info("SpeedAdjuster", "evaluateJavascript " + view);
        } else if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            for (int i = 0; i < vg.getChildCount(); i++) {
                inject(vg.getChildAt(i), script);
            }
        }
    }
}

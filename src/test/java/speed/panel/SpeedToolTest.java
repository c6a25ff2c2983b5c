/*
 * Tests the speed tool: ToolkitInit following the top activity, SpeedEngine choosing a hook type
 * per game engine, SpeedNative receiving the library path, speed and switch, and the SpeedPanel
 * controls. Detection is driven by the activity's class name, by the files in nativeLibraryDir
 * (which the test points at a temporary folder), and by whether the content is a WebView. The web
 * types are checked through the JavaScript last evaluated in the WebView, which ends with the
 * speed as its argument. reset clears the engine singleton, the forced type and the shared
 * SpeedNative state before each test.
 */
package speed.panel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.toolkit.core.ToolkitInit;
import com.toolkit.speed.SpeedNative;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;

import speed.config.SpeedConfig;

@RunWith(RobolectricTestRunner.class)
public class SpeedToolTest {
    /**
     * These activities differ only by class name, so detection by name can be tested apart from
     * libraries.
     */
    public static class CocosGameActivity extends Activity {}
    public static class UnityGameActivity extends Activity {}
    public static class CommunityActivity extends Activity {}

    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private File libs;
    private final SpeedNative sn = SpeedNative.getInstance();

    @Before
    public void reset() throws IOException {
        // Clearing the singleton makes getInstance build a fresh engine in each test.
        SpeedEngine.instance = null;
        SpeedConfig.INSTANCE.forcedHookType = 0;
        sn.loaded = false;
        sn.legacy = true;
        // SpeedNative is one shared instance, so its path, speed and switch would otherwise carry
        // over from an earlier test.
        sn.setLibPath(null);
        sn.setSpeed(1f);
        sn.setEnabled(false);
        libs = tmp.newFolder("lib");
    }

    private <T extends Activity> T open(Class<T> c, String... names) throws IOException {
        T a = Robolectric.buildActivity(c).setup().get();
        libs(a, names);
        return a;
    }

    /**
     * Replaces the folder's contents with empty files of the given names and points
     * nativeLibraryDir at it; empty files are enough, so only their names count.
     */
    private void libs(Activity a, String... names) throws IOException {
        for (File f : libs.listFiles()) f.delete();
        for (String n : names) new File(libs, n).createNewFile();
        a.getApplicationInfo().nativeLibraryDir = libs.getPath();
    }

    private int detect(Activity a, String... names) throws IOException {
        libs(a, names);
        return SpeedEngine.detectEngineType(a);
    }

    private String lib(String name) {
        return new File(libs, name).getAbsolutePath();
    }

    private static String js(WebView w) {
        return shadowOf(w).getLastEvaluatedJavascript();
    }

    /**
     * The panel is taken as the last child of the content frame, where init adds it.
     */
    private static SpeedPanel panel(Activity a) {
        ViewGroup content = a.findViewById(android.R.id.content);
        return (SpeedPanel) content.getChildAt(content.getChildCount() - 1);
    }

    @Test // init follows the top activity, runs the engine on it and shows the panel over the content
    public void initStartsEngineAndPanel() throws IOException {
        Activity a = open(UnityGameActivity.class, "libil2cpp.so");
        ToolkitInit.init(a);
        assertSame(a, ToolkitInit.getTopActivity());
        // The Unity class name with libil2cpp gives type 4, and SpeedNative receives that type.
        assertEquals(4, SpeedEngine.getInstance().hookType);
        assertEquals(4, sn.getHookType());
        assertEquals("速度: 1.0x", panel(a).speedLabel.getText().toString());
        // Opening another activity makes it the top one without calling init again.
        Activity b = open(Activity.class);
        assertSame(b, ToolkitInit.getTopActivity());
    }

    @Test // forced type, then class name, then library names, then WebView
    public void detectionOrder() throws IOException {
        Activity cocos = open(CocosGameActivity.class);
        // The Cocos class name wins over the il2cpp library.
        assertEquals(1, detect(cocos, "libil2cpp.so"));
        // A forced type overrides detection, and 0 turns forcing off.
        SpeedConfig.INSTANCE.forcedHookType = 6;
        assertEquals(6, detect(cocos));
        SpeedConfig.INSTANCE.forcedHookType = 0;
        Activity unity = open(UnityGameActivity.class);
        assertEquals(2, detect(unity, "libcocos2djs.so"));
        assertEquals(3, detect(unity, "libmono.so"));
        assertEquals(4, detect(unity, "libmono.so", "libil2cpp.so"));
        assertEquals(0, detect(open(CommunityActivity.class)));
        Activity plain = open(Activity.class);
        // With a plain class only libraries count: il2cpp beside mono gives 4, mono alone gives 3,
        // cocos2djs alone gives 1, and beside libunity it gives 2.
        assertEquals(4, detect(plain, "libmono.so", "libil2cpp.so"));
        assertEquals(3, detect(plain, "libmono.so"));
        assertEquals(2, detect(plain, "libunity.so", "libcocos2djs.so"));
        assertEquals(1, detect(plain, "libcocos2djs.so"));
        assertEquals(0, detect(plain));
        plain.setContentView(new WebView(plain));
        // WebView content with no libraries gives 7, but a cocos library still wins over it.
        assertEquals(7, detect(plain));
        assertEquals(1, detect(plain, "libcocos2djs.so"));
    }

    @Test // fallback library, lib path per type, leaving a web type resets the page speed
    public void installHookPicksLibrary() throws IOException {
        Activity a = open(Activity.class, "libmono.so", "libil2cpp.so");
        ToolkitInit.init(a);
        // With these libraries, init loads the native side and turns legacy off.
        assertTrue(sn.loaded);
        assertFalse(sn.legacy);
        SpeedEngine e = SpeedEngine.getInstance();
        // Type 3 hooks libmono and type 2 libil2cpp from nativeLibraryDir, while type 1 uses the
        // system libc.
        int[] types = {3, 2, 1};
        String[] paths = {lib("libmono.so"), lib("libil2cpp.so"), "/system/lib/libc.so"};
        for (int i = 0; i < types.length; i++) {
            e.installHook(a, types[i], "t");
            assertEquals(paths[i], sn.getLibPath());
            assertEquals(types[i], sn.getHookType());
        }
        // With libil2cpp removed, type 4 falls back to the system libc.
        libs(a, "libmono.so");
        e.installHook(a, 4, "t");
        assertEquals("/system/lib/libc.so", sn.getLibPath());
        WebView w = new WebView(a);
        a.setContentView(w);
        // A fresh adjuster lets apply reach the WebView that is now the content.
        e.adjuster = new SpeedAdjuster();
        e.installHook(a, 6, "t");
        // Under type 6 applying 3x writes 3.0 into the page; switching to 7 keeps it, and leaving
        // for type 0 writes 1.0.
        e.adjuster.apply(3f, true);
        assertTrue(js(w).endsWith("(3.0);"));
        e.installHook(a, 7, "t");
        assertTrue(js(w).endsWith("(3.0);"));
        e.installHook(a, 0, "t");
        assertTrue(js(w).endsWith("(1.0);"));
    }

    @Test // -/+ and seek bar within 0.5x..max; start re-detects on the top activity; stop disables
    public void panelControlsSpeed() throws IOException {
        Activity a = open(Activity.class);
        ToolkitInit.init(a);
        SpeedPanel p = panel(a);
        // The second child is the button row: minus first and plus third.
        ViewGroup row = (ViewGroup) p.getChildAt(1);
        // The step is 0.5: the first tap takes 1.0 to 0.5, and the second stays at the 0.5 floor.
        for (int i = 0; i < 2; i++) row.getChildAt(0).performClick();
        assertEquals(0.5f, p.currentSpeed, 0);
        assertEquals("速度: 0.5x", p.speedLabel.getText().toString());
        // Progress maps to speed as 0.5 + progress × 0.5, so 19 gives 9.5 and 3 gives 1.5.
        p.speedBar.setProgress(19);
        assertEquals(9.5f, p.currentSpeed, 0);
        // Plus takes 9.5 to 10 and then stays at the 10 maximum.
        for (int i = 0; i < 2; i++) row.getChildAt(2).performClick();
        assertEquals(10f, p.currentSpeed, 0);
        p.speedBar.setProgress(3);
        assertEquals("速度: 1.5x", p.speedLabel.getText().toString());
        Activity b = open(Activity.class);
        WebView w = new WebView(b);
        b.setContentView(w);
        // Starting re-detects on b, the top activity, whose WebView content gives 7, and passes
        // the panel's 1.5 both to the native side and to the page.
        p.toggleButton.performClick();
        assertEquals(7, SpeedEngine.getInstance().hookType);
        assertTrue(sn.isEnabled());
        assertEquals(1.5f, sn.getSpeed(), 0);
        assertTrue(js(w).endsWith("(1.5);"));
        assertEquals("加速中 1.5x", p.statusLabel.getText().toString());
        // While running, plus changes the live speed on both sides.
        row.getChildAt(2).performClick();
        assertEquals(2f, sn.getSpeed(), 0);
        assertTrue(js(w).endsWith("(2.0);"));
        // Stopping disables the native side and writes 1.0 to the page.
        p.toggleButton.performClick();
        assertFalse(sn.isEnabled());
        assertTrue(js(w).endsWith("(1.0);"));
        assertEquals("未加速", p.statusLabel.getText().toString());
    }
}

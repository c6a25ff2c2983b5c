/*
 * Works out which game engine an activity runs on and installs the native speed hook for it. init
 * detects the type and passes it to installHook, which records it in hookType, loads a native
 * library once per process, picks the shared library to hook from the app's native library
 * directory, and hands the path and type to SpeedNative. The one shared instance also carries
 * speed, started and adjuster, which SpeedPanel and SpeedSeekBarListener update. For the web types
 * 5–7, those classes also pass speed changes to adjuster on top of the native call.
 */
package speed.panel;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.toolkit.speed.SpeedNative;

import java.io.File;

import speed.config.DebugLog;
import speed.config.SpeedConfig;

public final class SpeedEngine {

    /**
     * Created on the first getInstance call; it is public, so it can also be assigned directly.
     */
    public static SpeedEngine instance;

    // 0 未识别，1 Cocos，2 Unity，3 Unity Mono，4 Unity IL2CPP，5 Laya，6 Egret，7 其他网页游戏
    public int hookType = 0;
    /**
     * Set and cleared by SpeedPanel's start/stop toggle; the panel pushes speed changes to native
     * code only while this is true.
     */
    public boolean started = false;
    public float speed = 1.0f;
    /**
     * Null until the panel or seek bar listener first needs it for a web type (5–7), which is why
     * installHook checks for null before using it.
     */
    public SpeedAdjuster adjuster;

    public static SpeedEngine getInstance() {
        if (instance == null) {
            instance = new SpeedEngine();
        }
        return instance;
    }

    /**
     * The reason string "init" only labels log lines; detection always runs against the activity
     * passed in.
     */
    public final void init(Activity activity) {
        int resolved = detectEngineType(activity);
        DebugLog.info("SpeedEngine", "init resolved hookType=" + resolved + ", activity=" + activity.getClass().getName());
        installHook(activity, resolved, "init");
    }

    /**
     * hookType is overwritten before any library loading, so even when loading fails and the
     * method returns early, hookType already holds the new target.
     */
    public final void installHook(Activity activity, int targetHookType, String reason) {
        DebugLog.info("SpeedEngine", reason + " hookType " + hookType + " -> " + targetHookType
                + ", activity=" + activity.getClass().getName());
        final int oldHookType = hookType;
        hookType = targetHookType;

        // Leaving a web type (5, 6 or 7) for a non-web type calls adjuster.apply(1.0f, false), the
        // same call the panel makes on stop. Nothing happens if no adjuster exists yet or if both
        // types are web types.
        if ((oldHookType == 5 || oldHookType == 6 || oldHookType == 7)
                && !(targetHookType == 5 || targetHookType == 6 || targetHookType == 7)
                && adjuster != null) {
            adjuster.apply(1.0f, false);
        }

        // 加载 Native 库：先尝试初始化 ShadowHook，优先 sygamehelper.cy，失败回退 toolkit_speed
        SpeedNative sn = SpeedNative.getInstance();
        boolean ok;
        // sn.loaded makes loading happen at most once per process; later calls reuse whichever
        // library loaded first and only log its legacy flag.
        if (sn.loaded) {
            DebugLog.info("SpeedNative", "loadLibrary skip, already loaded legacy=" + sn.legacy);
            ok = true;
        } else {
            try {
                // ShadowHook is reached only by reflection, so this runs even when that library is
                // absent. Any failure, including a missing class, is logged and library loading
                // still goes on.
                Class<?> modeClazz = Class.forName("com.bytedance.shadowhook.ShadowHook$Mode");
                Object uniqueMode = null;
                Object[] modeValues = modeClazz.getEnumConstants();
                for (Object value : modeValues) {
                    if ("UNIQUE".equals(String.valueOf(value))) {
                        uniqueMode = value;
                        break;
                    }
                }
                // If no enum constant prints as "UNIQUE", ShadowHook init is skipped silently,
                // without an error log.
                if (uniqueMode != null) {
                    Class<?> cfgClazz = Class.forName("com.bytedance.shadowhook.ShadowHook$ConfigBuilder");
                    Object cfg = cfgClazz.getConstructor().newInstance();
                    // The builder returned by setMode is kept, so the chain works whether setMode
                    // returns the same builder or a new one.
                    cfg = cfgClazz.getMethod("setMode", modeClazz).invoke(cfg, uniqueMode);
                    Object builtCfg = cfgClazz.getMethod("build").invoke(cfg);
                    Class<?> shadowHookClazz = Class.forName("com.bytedance.shadowhook.ShadowHook");
                    // init is looked up by the runtime class of the built config and invoked as a
                    // static method (null receiver).
                    shadowHookClazz.getMethod("init", builtCfg.getClass()).invoke(null, builtCfg);
                    DebugLog.info("SpeedNative", "ShadowHook init success");
                }
            } catch (Throwable initErr) {
                DebugLog.error("SpeedNative", "ShadowHook init skipped", initErr);
            }
            try {
                System.loadLibrary("sygamehelper.cy");
                // legacy records which of the two libraries loaded: true for sygamehelper.cy,
                // false for the toolkit_speed fallback.
                sn.legacy = true;
                sn.loaded = true;
                DebugLog.info("SpeedNative", "loadLibrary loaded sygamehelper.cy");
                sn.setDebugLog(DebugLog.enabled);
                ok = true;
            } catch (Throwable e) {
                DebugLog.error("SpeedNative", "loadLibrary sygamehelper.cy failed, fallback toolkit_speed", e);
                // The fallback catches only UnsatisfiedLinkError; any other Throwable from this
                // load leaves installHook.
                try {
                    System.loadLibrary("toolkit_speed");
                    sn.legacy = false;
                    sn.loaded = true;
                    DebugLog.info("SpeedNative", "loadLibrary loaded toolkit_speed fallback");
                    sn.setDebugLog(DebugLog.enabled);
                } catch (UnsatisfiedLinkError linkErr) {
                    sn.loaded = false;
                    if (DebugLog.enabled) {
                        Log.e("SpeedNative", "[Toolkit] loadLibrary all failed", linkErr);
                    }
                }
                // ok mirrors loaded here, so it is false only when both loads failed.
                ok = sn.loaded;
            }
        }
        // With no library loaded, no lib path is set and no hook is installed.
        if (!ok) {
            if (DebugLog.enabled) {
                Log.e("SpeedEngine", "[Toolkit] " + reason + " loadLibrary failed");
            }
            return;
        }

        // 按引擎类型选择要 Hook 的 SO，未选定时使用 libc
        String resolvedLib = "/system/lib/libc.so";
        boolean resolved = false;
        try {
            android.content.pm.ApplicationInfo ai = activity.getApplicationInfo();
            File nativeDir = new File(ai.nativeLibraryDir);
            if (nativeDir.exists()) {
                // Example: type 3 with libmono.so present hooks that file; without it, libc stays.
                // Types 2 and 4 share the libil2cpp.so check. Type 1 keeps libc but counts as
                // resolved, so only the "default libc" log line differs.
                if (hookType == 3) {
                    File monoLib = new File(nativeDir, "libmono.so");
                    if (monoLib.exists()) {
                        resolvedLib = monoLib.getAbsolutePath();
                        DebugLog.info("SpeedEngine", "resolveLibPath unity_mono=" + resolvedLib);
                        resolved = true;
                    }
                } else if (hookType == 4 || hookType == 2) {
                    File il2cppLib = new File(nativeDir, "libil2cpp.so");
                    if (il2cppLib.exists()) {
                        resolvedLib = il2cppLib.getAbsolutePath();
                        DebugLog.info("SpeedEngine", "resolveLibPath unity_il2cpp=" + resolvedLib);
                        resolved = true;
                    } else {
                        DebugLog.warn("SpeedEngine", "resolveLibPath unity missing libil2cpp.so in " + nativeDir.getAbsolutePath());
                    }
                } else if (hookType == 1) {
                    DebugLog.info("SpeedEngine", "resolveLibPath cocos use libc");
                    resolved = true;
                }
            }
        } catch (Throwable resolveErr) {
            DebugLog.error("SpeedEngine", "resolveLibPath failed", resolveErr);
        }
        // resolved affects only logging; resolvedLib alone decides what is hooked.
        if (!resolved) {
            DebugLog.info("SpeedEngine", "resolveLibPath default libc");
        }

        DebugLog.info("SpeedEngine", reason + " resolveLibPath=" + resolvedLib);
        // The path must be set before installHook, which is given only the type. The returned
        // result code is logged and not acted on.
        sn.setLibPath(resolvedLib);
        int hookResult = sn.installHook(hookType);
        DebugLog.info("SpeedEngine", reason + " installHook result=" + hookResult + ", hookType=" + hookType);
    }

    /**
     * Stages run in order: forced config value, the activity's class hierarchy, files in the
     * native library directory, then a WebView scan. Each stage runs only when the earlier ones
     * produced 0, and the final result can still be 0.
     */
    public static int detectEngineType(Activity activity) {
        int forced = SpeedConfig.INSTANCE.forcedHookType;
        if (forced != 0) return forced;

        Class<?> clazz = activity.getClass();
        int auto = 0;
        // Walks from the concrete class up to Object. Cocos is checked before Unity at each level,
        // and the first matching level wins. Matching is a substring test on the full name, package
        // included: case-insensitive for cocos, and on "Unity" as written, so a word such as
        // "community" does not match.
        while (clazz != null) {
            String clazzName = clazz.getName();
            String lower = clazzName.toLowerCase();
            if (clazzName.endsWith(".Cocos2dxActivity") || lower.contains("cocos")) {
                auto = 1;
                break;
            }
            if (clazzName.endsWith(".UnityPlayerActivity") || clazzName.contains("Unity")) {
                // On a Unity match, the native directory refines the type to 4 (il2cpp) or 3
                // (mono), otherwise 2.
                int unitySub = detectUnitySubType(activity);
                auto = unitySub != 0 ? unitySub : 2;
                break;
            }
            clazz = clazz.getSuperclass();
        }
        if (auto != 0) return auto;

        int byNative = detectByNativeLibraries(activity);
        if (byNative != 0) return byNative;

        return detectWebGames(activity);
    }

    /**
     * Checks lowercased file names for exactly libil2cpp.so and libmono.so. il2cpp wins when both
     * are present (4) and mono alone gives 3. A missing directory, a null listing or any exception
     * gives plain Unity, 2.
     */
    private static int detectUnitySubType(Activity activity) {
        try {
            android.content.pm.ApplicationInfo ai = activity.getApplicationInfo();
            File nativeDir = new File(ai.nativeLibraryDir);
            if (!nativeDir.exists()) return 2;
            boolean hasUnityMono = false;
            boolean hasIl2cpp = false;
            File[] files = nativeDir.listFiles();
            if (files != null) {
                for (File f : files) {
                    String fileName = f.getName().toLowerCase();
                    if ("libmono.so".equals(fileName)) hasUnityMono = true;
                    if ("libil2cpp.so".equals(fileName)) hasIl2cpp = true;
                }
            }
            if (hasIl2cpp) {
                DebugLog.info("SpeedEngine", "detectUnitySubType prefer UNITY_IL2CPP");
                return 4;
            }
            if (hasUnityMono) return 3;
            return 2;
        } catch (Throwable ignored) {
            return 2;
        }
    }

    /**
     * Keeps the same preference of il2cpp over mono as detectUnitySubType, but returns 0 on a null
     * listing, an exception or no match, so detection falls through to the WebView check. Example:
     * libunity.so plus libcocos2djs.so gives 2, because the Unity test precedes Cocos.
     */
    private static int detectByNativeLibraries(Activity activity) {
        try {
            android.content.pm.ApplicationInfo ai = activity.getApplicationInfo();
            File nativeDir = new File(ai.nativeLibraryDir);
            File[] files = nativeDir.listFiles();
            if (files == null) return 0;
            boolean hasMono = false;
            boolean hasIl2cpp = false;
            boolean hasUnity = false;
            boolean hasCocos = false;
            for (File f : files) {
                String name = f.getName().toLowerCase();
                if (name.equals("libmono.so")) hasMono = true;
                if (name.equals("libil2cpp.so")) hasIl2cpp = true;
                // Any lowercased name containing "unity" counts, not only one exact library name.
                if (name.contains("unity")) hasUnity = true;
                if (name.contains("cocos") || name.contains("cocos2d")) hasCocos = true;
            }
            DebugLog.info("SpeedEngine", "detectByNativeLibraries dir=" + nativeDir.getAbsolutePath()
                    + ", mono=" + hasMono + ", il2cpp=" + hasIl2cpp + ", unity=" + hasUnity + ", cocos=" + hasCocos);
            if (hasIl2cpp) {
                DebugLog.info("SpeedEngine", "detectByNativeLibraries prefer UNITY_IL2CPP");
                return 4;
            }
            if (hasMono) return 3;
            if (hasUnity) return 2;
            if (hasCocos) return 1;
            return 0;
        } catch (Throwable err) {
            DebugLog.error("SpeedEngine", "detectByNativeLibraries failed", err);
            return 0;
        }
    }

    // 界面含 WebView 时按 assets 判断 Laya / Egret，否则归为其他网页游戏；无 WebView 返回 0
    private static int detectWebGames(Activity activity) {
        boolean hasWebView = false;
        try {
            View decor = activity.getWindow().getDecorView();
            hasWebView = containsWebView(decor);
        } catch (Throwable ignored) {}
        if (!hasWebView) {
            return 0;
        }

        try {
            // Only top-level asset names are checked, case-sensitively, in the order list returns
            // them, and the first name matching either pattern decides. A single name such as
            // "laya_egret.js" gives 5, because laya is tested first.
            String[] files = activity.getAssets().list("");
            if (files != null) {
                for (String file : files) {
                    if (file.contains("laya")) return 5;
                    if (file.contains("egret") || file.contains("eui")) return 6;
                }
            }
        } catch (Exception ignored) {}

        // Also reached when listing assets throws.
        return 7;
    }

    /**
     * Depth-first search that stops at the first match. It tests each view's own class name, not
     * its superclasses, so a WebView subclass is found only if its own name contains one of the
     * two strings.
     */
    public static boolean containsWebView(View root) {
        if (root == null) return false;
        String className = root.getClass().getName();
        if (className.contains("android.webkit.WebView") || className.contains("com.tencent.smtt.sdk.WebView")) {
            return true;
        }
        if (root instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) root;
            for (int i = 0; i < vg.getChildCount(); i++) {
                if (containsWebView(vg.getChildAt(i))) return true;
            }
        }
        return false;
    }

}

// Stand-in for the native speed library (its JNI side can't be had): it only keeps what it is given.
package com.toolkit.speed;

/**
 * Native speed hook stand-in: keeps the lib path, hook type, speed and enabled state.
 */
public final class SpeedNative {
    private static final SpeedNative INSTANCE = new SpeedNative();

    public boolean loaded = false;
    public boolean legacy = false;

    private boolean debugLog;
    private String libPath;
    private int hookType;
    private float speed = 1.0f;
    private boolean enabled;

    public static SpeedNative getInstance() {
        return INSTANCE;
    }

    public void setDebugLog(boolean debugLog) {
        this.debugLog = debugLog;
    }

    public void setLibPath(String libPath) {
        this.libPath = libPath;
    }

    /** Returns 0 when the hook is installed, -1 when no lib path was set. */
    public int installHook(int type) {
        if (libPath == null) return -1;
        hookType = type;
        return 0;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getLibPath() {
        return libPath;
    }

    public int getHookType() {
        return hookType;
    }

    public float getSpeed() {
        return speed;
    }

    public boolean isEnabled() {
        return enabled;
    }
}

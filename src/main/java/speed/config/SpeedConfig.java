/*
 * Process-wide settings kept in one shared, mutable instance, INSTANCE, whose public fields other
 * classes read and write directly. For example, SpeedEngine.detectEngineType reads forcedHookType
 * from it.
 */
package speed.config;

public final class SpeedConfig {
    public static final SpeedConfig INSTANCE = new SpeedConfig();

    public String label = "";
    public boolean ready = false;

    public boolean cocosEnabled = false;
    public boolean unityEnabled = false;
    public boolean supported = false;
    public float maxSpeed = 10.0f;
    public float speedStep = 0.1f;
    /**
     * 0 lets SpeedEngine.detectEngineType run its detection stages; any other value is returned by
     * it unchanged, with no range check.
     */
    public int forcedHookType = 0;

    public String iconBoltOn = "⚡";
    public int colorBoltOn = 0xE633CC66;
    public String iconBoltOff = "⚡";
    public int colorBoltOff = 0xFF33B366;
    public String iconTouch = "🖱";
    public int colorTouch = 0xFF3380E6;
    public String iconPlay = "▶";
    public int colorPlay = 0xFF33C864;
    public String iconStop = "⏹";
    public int colorStop = 0xFFE64D4D;
    public String iconPlus = "➕";
    public int colorPlus = 0xFF3380E6;
    public String iconMinus = "➖";
    public int colorMinus = 0xFF994DE6;
    public String iconEyeOn = "👁";
    public int colorEyeOn = 0xFF4D9999;
    public String iconEyeOff = "👁";
    public int colorEyeOff = 0xFF4D9999;
    public String iconCross = "❌";
    public int colorCross = 0xFF808080;
    public String iconTimer = "⏱";
    public int colorTimer = 0xFFE6A619;

    public int colorTierA = 0xD933B5FF;
    public int colorTierB = 0xD94DE64D;
    public int colorTierC = 0xD9FF9919;
    public int colorTierD = 0xD9E64D99;

    /**
     * True only when ready and supported are both set and at least one engine flag is on. With
     * both engine flags false it is false, whatever else holds.
     */
    public final boolean isActive() {
        return ready && supported && (cocosEnabled || unityEnabled);
    }
}

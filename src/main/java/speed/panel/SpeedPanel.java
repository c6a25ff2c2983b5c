/*
 * Builds a floating speed control in code: a speed label, a minus / seek bar / plus row, a
 * start/stop button, a status line and a notice. The seek bar works in half-steps, with progress p
 * meaning p × 0.5 speed, so its maximum is maxSpeed × 2. The buttons and SpeedSeekBarListener all
 * write currentSpeed, and while running and SpeedEngine.started are both set they push the speed
 * to SpeedNative. For web hook types 5–7 they also push it to the engine's adjuster. Only
 * toggleSpeedUp sets started, and it re-detects the engine from the top activity first.
 */
package speed.panel;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.toolkit.core.ToolkitInit;
import com.toolkit.speed.SpeedNative;

import speed.config.DebugLog;
import speed.config.SpeedConfig;

public final class SpeedPanel extends LinearLayout {

    public TextView speedLabel;
    public SeekBar speedBar;
    public Button toggleButton;
    public TextView statusLabel;

    /**
     * Overwritten by the constructor; it sizes the seek bar and caps the plus button.
     */
    public float maxSpeed = 10.0f;
    /**
     * Also written by SpeedSeekBarListener on every progress change.
     */
    public float currentSpeed = 1.0f;
    /**
     * The panel's own on/off state; toggleSpeedUp sets SpeedEngine.started alongside it.
     */
    public boolean running = false;

    public SpeedPanel(float maxSpeed, Activity activity) {
        super(activity);
        // Must be assigned before buildLayout, which sizes the seek bar from it. super(activity)
        // must come first, because dpToPx needs the view's resources.
        this.maxSpeed = maxSpeed;
        setOrientation(VERTICAL);
        setPadding(dpToPx(12), dpToPx(8), dpToPx(12), dpToPx(8));

        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xD9000000);
        bg.setCornerRadius(dpToPx(12));
        setBackground(bg);

        buildLayout(activity);
    }

    public final void buildLayout(Activity activity) {
        // 第一行：速度标签
        speedLabel = new TextView(activity);
        speedLabel.setText("速度: 1.0x");
        speedLabel.setTextColor(Color.WHITE);
        speedLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        speedLabel.setGravity(Gravity.CENTER);
        addView(speedLabel, new LayoutParams(LayoutParams.MATCH_PARENT, dpToPx(28)));

        // 第二行：减号 | 进度条 | 加号
        LinearLayout seekRow = new LinearLayout(activity);
        seekRow.setOrientation(HORIZONTAL);
        seekRow.setGravity(Gravity.CENTER_VERTICAL);

        // 减号按钮
        Button btnMinus = new Button(activity);
        btnMinus.setText("−");
        btnMinus.setTextColor(Color.WHITE);
        btnMinus.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        btnMinus.setPadding(0, 0, 0, 0);
        GradientDrawable minusBg = new GradientDrawable();
        minusBg.setShape(GradientDrawable.OVAL);
        minusBg.setColor(0x80808080);
        btnMinus.setBackground(minusBg);
        btnMinus.setOnClickListener(this::decreaseSpeed);
        LayoutParams minusLp = new LayoutParams(dpToPx(36), dpToPx(36));
        seekRow.addView(btnMinus, minusLp);

        // 进度条
        speedBar = new SeekBar(activity);
        // Example: maxSpeed 10 gives 20 steps, so the right end is 10.0x. A maxSpeed such as 7.3
        // truncates to 14, so the bar tops out at 7.0x while plus can still reach 7.3.
        speedBar.setMax((int)(maxSpeed * 2));
        // Progress 2 equals 1.0x, matching the initial currentSpeed and label text.
        speedBar.setProgress(2);
        LayoutParams barLp = new LayoutParams(0, dpToPx(28), 1);
        barLp.setMargins(dpToPx(8), 0, dpToPx(8), 0);
        speedBar.setOnSeekBarChangeListener(new SpeedSeekBarListener(this));
        seekRow.addView(speedBar, barLp);

        // 加号按钮
        Button btnPlus = new Button(activity);
        btnPlus.setText("＋");
        btnPlus.setTextColor(Color.WHITE);
        btnPlus.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        btnPlus.setPadding(0, 0, 0, 0);
        GradientDrawable plusBg = new GradientDrawable();
        plusBg.setShape(GradientDrawable.OVAL);
        plusBg.setColor(0x80808080);
        btnPlus.setBackground(plusBg);
        btnPlus.setOnClickListener(this::increaseSpeed);
        LayoutParams plusLp = new LayoutParams(dpToPx(36), dpToPx(36));
        seekRow.addView(btnPlus, plusLp);

        LayoutParams seekRowLp = new LayoutParams(LayoutParams.MATCH_PARENT, dpToPx(40));
        seekRowLp.topMargin = dpToPx(4);
        addView(seekRow, seekRowLp);

        // 启动/停止按钮
        toggleButton = new Button(activity);
        toggleButton.setText("▶ 开始加速");
        toggleButton.setTextColor(Color.WHITE);
        toggleButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        styleButton(toggleButton, 0xFF33CC66);
        toggleButton.setOnClickListener(this::toggleSpeedUp);
        LayoutParams toggleLp = new LayoutParams(LayoutParams.MATCH_PARENT, dpToPx(38));
        toggleLp.topMargin = dpToPx(6);
        addView(toggleButton, toggleLp);

        // 状态信息
        statusLabel = new TextView(activity);
        statusLabel.setText("未加速");
        statusLabel.setTextColor(0x99FFFFFF);
        statusLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        statusLabel.setGravity(Gravity.CENTER);
        LayoutParams statusLp = new LayoutParams(LayoutParams.MATCH_PARENT, dpToPx(20));
        statusLp.topMargin = dpToPx(2);
        addView(statusLabel, statusLp);

        // 提示语：颜色+边框+内边距
        TextView tipText = new TextView(activity);
        tipText.setText("⚠ 本加速建议对单机游戏使用\n其他游戏会有违反游戏规则的风险，请玩家自行承担结果");
        tipText.setTextColor(0xFFFFAA33); // 橙黄色文字
        tipText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        tipText.setGravity(Gravity.CENTER);
        tipText.setLineSpacing(dpToPx(3), 1.0f);
        tipText.setPadding(dpToPx(10), dpToPx(8), dpToPx(10), dpToPx(8));
        tipText.setVisibility(View.VISIBLE);
        // 背景：半透明橙色 + 描边
        GradientDrawable tipBg = new GradientDrawable();
        tipBg.setColor(0x40FF9900); // 橙色半透明背景
        tipBg.setCornerRadius(dpToPx(8));
        tipBg.setStroke(dpToPx(2), 0x99FFAA33); // 橙黄色描边
        tipText.setBackground(tipBg);

        LayoutParams tipLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        tipLp.topMargin = dpToPx(10);
        tipLp.bottomMargin = dpToPx(4);
        addView(tipText, tipLp);
    }

    // 减速 0.5x，下限 0.5x
    private void decreaseSpeed(View view) {
        // Clamped to the range 0.5 to maxSpeed; e.g. 1.0 becomes 0.5, and a further press keeps
        // 0.5.
        float spd = Math.max(0.5f, Math.min(currentSpeed - 0.5f, maxSpeed));
        currentSpeed = spd;
        // When the value changes, setProgress calls SpeedSeekBarListener.onProgressChanged, which
        // rewrites currentSpeed and the label from the integer progress and, while running, the
        // status label. This method never sets the status label itself.
        speedBar.setProgress((int) (2.0f * spd));
        speedLabel.setText("速度: " + formatSpeed(spd));
        // Speed reaches native code only when the panel is running and the engine has started;
        // when only running is set, just engine.speed is stored.
        if (running) {
            SpeedEngine engine = SpeedEngine.getInstance();
            engine.speed = spd;
            if (engine.started) {
                SpeedNative.getInstance().setSpeed(spd);
                int hookType = engine.hookType;
                if (hookType == 5 || hookType == 6 || hookType == 7) {
                    if (engine.adjuster == null) {
                        engine.adjuster = new SpeedAdjuster();
                    }
                    engine.adjuster.apply(spd, true);
                }
            }
        }
    }

    // 加速 0.5x，上限 maxSpeed
    private void increaseSpeed(View view) {
        // Example with maxSpeed 10: 9.5 becomes 10.0, and further presses stay at 10.0.
        float spd = Math.max(0.5f, Math.min(currentSpeed + 0.5f, maxSpeed));
        currentSpeed = spd;
        speedBar.setProgress((int) (2.0f * spd));
        speedLabel.setText("速度: " + formatSpeed(spd));
        if (running) {
            SpeedEngine engine = SpeedEngine.getInstance();
            engine.speed = spd;
            if (engine.started) {
                SpeedNative.getInstance().setSpeed(spd);
                int hookType = engine.hookType;
                if (hookType == 5 || hookType == 6 || hookType == 7) {
                    if (engine.adjuster == null) {
                        engine.adjuster = new SpeedAdjuster();
                    }
                    engine.adjuster.apply(spd, true);
                }
            }
        }
    }

    // 开始/停止加速；开始前按当前顶层 Activity 重新识别引擎，必要时重装钩子
    private void toggleSpeedUp(View view) {
        boolean wasRunning = running;
        // running flips first, so the branch below follows the old value: false starts the
        // speed-up, true stops it.
        running = !wasRunning;
        if (!wasRunning) {
            SpeedEngine engine = SpeedEngine.getInstance();
            float spd = currentSpeed;
            try {
                Activity topActivity = ToolkitInit.getTopActivity();
                if (topActivity == null) {
                    DebugLog.warn("SpeedEngine", "refreshHookByTopActivityIfNeeded top activity null");
                } else {
                    int detected = SpeedEngine.detectEngineType(topActivity);
                    int current = engine.hookType;
                    // Re-installs when the detected type differs. With no forced type it also
                    // re-installs whenever the current type is 0 or 7, so an unknown or generic
                    // web detection is retried on each start even if unchanged.
                    if (detected != current
                            || SpeedConfig.INSTANCE.forcedHookType == 0 && (current == 7 || current == 0)) {
                        // installHook may return early when no native library loads; the start
                        // steps below still run in that case.
                        engine.installHook(topActivity, detected, "refreshHookByTopActivityIfNeeded");
                    }
                }
            } catch (Throwable refreshErr) {
                DebugLog.error("SpeedEngine", "refreshHookByTopActivityIfNeeded failed", refreshErr);
            }
            engine.speed = spd;
            engine.started = true;
            SpeedNative.getInstance().setSpeed(spd);
            SpeedNative.getInstance().setEnabled(true);
            // hookType is read after the refresh, so the adjuster check uses the type just
            // detected.
            int hookType = engine.hookType;
            if (hookType == 5 || hookType == 6 || hookType == 7) {
                if (engine.adjuster == null) {
                    engine.adjuster = new SpeedAdjuster();
                }
                engine.adjuster.apply(spd, true);
            }
            toggleButton.setText("■ 停止加速");
            styleButton(toggleButton, 0xFFE64D4D);
            statusLabel.setText("加速中 " + formatSpeed(currentSpeed));
        } else {
            // Stopping leaves engine.speed and currentSpeed unchanged, so the next start resumes
            // at the panel's speed. Web types get apply(1.0f, false), creating an adjuster first
            // if none exists.
            SpeedEngine engine = SpeedEngine.getInstance();
            engine.started = false;
            SpeedNative.getInstance().setEnabled(false);
            int hookType = engine.hookType;
            if (hookType == 5 || hookType == 6 || hookType == 7) {
                if (engine.adjuster == null) {
                    engine.adjuster = new SpeedAdjuster();
                }
                engine.adjuster.apply(1.0f, false);
            }
            toggleButton.setText("▶ 开始加速");
            styleButton(toggleButton, 0xFF33CC66);
            statusLabel.setText("未加速");
        }
    }

    // 整数倍显示为 "N.0x"，否则保留一位小数
    public static String formatSpeed(float speed) {
        int whole = (int) speed;
        // Examples: 2.0 gives "2.0x" and 1.5 gives "1.5x". String.format uses the default locale,
        // so the decimal separator can be a comma.
        return speed == whole ? whole + ".0x" : String.format("%.1fx", speed);
    }

    // 圆角纯色按钮背景
    public final void styleButton(Button btn, int color) {
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(color);
        gd.setCornerRadius(dpToPx(8));
        btn.setBackground(gd);
    }

    public final int dpToPx(float dp) {
        // The cast truncates toward zero instead of rounding, so a density-scaled 12.9 px becomes
        // 12.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

}

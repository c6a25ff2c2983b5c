/*
 * Turns seek bar progress into the panel's speed: progress × 0.5, floored at 0.5, so progress 0
 * and 1 both give 0.5x and 20 gives 10.0x.
 */
package speed.panel;

import android.widget.SeekBar;

import com.toolkit.speed.SpeedNative;

public final class SpeedSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final SpeedPanel panel;

    public SpeedSeekBarListener(SpeedPanel panel) {
        this.panel = panel;
    }

    /**
     * fromUser is ignored, so this runs the same for drags and for setProgress calls from the
     * panel's buttons. Unlike the buttons, it also refreshes the status label while running.
     */
    @Override public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        float spd = Math.max(0.5f, progress * 0.5f);
        panel.currentSpeed = spd;
        panel.speedLabel.setText("速度: " + SpeedPanel.formatSpeed(spd));
        if (panel.running) {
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
            panel.statusLabel.setText("加速中 " + SpeedPanel.formatSpeed(spd));
        }
    }
    @Override public void onStartTrackingTouch(SeekBar bar) {}
    @Override public void onStopTrackingTouch(SeekBar bar) {}
}

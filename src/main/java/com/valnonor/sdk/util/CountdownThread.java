package com.valnonor.sdk.util;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * Disables the SMS code button for 60 seconds, showing the seconds left, then restores it.
 */
public class CountdownThread extends CountDownTimer {
    private final Button button;
    private final CharSequence text;

    public CountdownThread(Button button) {
        // 60000 ms counted down in 1000 ms ticks; integer division shows 59999 ms left as "59s".
        super(60000, 1000);
        this.button = button;
        // Kept so onFinish puts back the label the button had before the countdown.
        this.text = button.getText();
        // Disabled here, before start(), so the button is off from creation even if the timer
        // starts later.
        button.setEnabled(false);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setText((millisUntilFinished / 1000) + "s");
    }

    @Override
    public void onFinish() {
        button.setText(text);
        button.setEnabled(true);
    }
}

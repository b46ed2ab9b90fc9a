/*
 * Handles clicks on LockActivity's unlock screen. Mode 0 opens the biometric prompt. Any other
 * mode treats the view as a keypad Button that edits the activity's shared pinBuffer, redraws the
 * PIN circles after each change, and schedules a DeferredTask once four characters are entered.
 */
package app.callbacks;

import android.os.Handler;
import android.view.View;
import android.widget.Button;

import com.zalnerex.android.app.backgroundvideorecorder.LockActivity;
import com.zalnerex.android.app.backgroundvideorecorder.R;

import app.tasks.DeferredTask;

public final class PinPadClickListener implements View.OnClickListener {
    public final LockActivity lockActivity;
    public final int mode;

    public PinPadClickListener(LockActivity lockActivity, int mode) {
        this.mode = mode;
        this.lockActivity = lockActivity;
    }

    @Override
    public final void onClick(View view) {
        int localMode = mode;
        LockActivity lockActivity = this.lockActivity;

        if (localMode == 0) {
           lockActivity.showBiometricPrompt();
           return;
        }

        // Handle keypad button press
        Button button = (Button) view;
        int id = button.getId();
        StringBuilder pinBuffer = lockActivity.pinBuffer;

        if (id == R.id.btn_del) {
            if (pinBuffer.length() > 0) {
                // Delete removes the last character and is ignored on an empty buffer.
                pinBuffer.deleteCharAt(pinBuffer.length() - 1);
                lockActivity.updatePinCircles();
            }
        } else if (pinBuffer.length() < 4) { // Allow up to 4 digits
            String buttonText = button.getText().toString();
            // The button's whole label is appended, so the limit counts characters, not presses,
            // and any press after the fourth character is ignored.
            pinBuffer.append(buttonText);
            lockActivity.updatePinCircles();

            // Check if PIN is complete (4 digits)
            if (pinBuffer.length() == 4) {
                // The task runs 100 ms later on this thread's looper, after this click has
                // returned. A no-argument Handler needs a looper on the calling thread, which the
                // UI thread has.
                new Handler().postDelayed(new DeferredTask(lockActivity, 15), 100);
            }
        }
    }
}

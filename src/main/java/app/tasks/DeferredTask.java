package app.tasks;

import android.widget.Toast;

import com.zalnerex.android.app.backgroundvideorecorder.LockActivity;
import com.zalnerex.android.app.backgroundvideorecorder.R;

import app.callbacks.FingerprintCallback;

/**
 * Checks the PIN on the lock screen, posted by PinPadClickListener 100 ms after the fourth digit
 * so the last circle is drawn first.
 */
public final class DeferredTask implements Runnable {

    public final LockActivity lockActivity;
    public final int mode;

    public DeferredTask(LockActivity lockActivity, int mode) {
        this.lockActivity = lockActivity;
        this.mode = mode;
    }

    @Override
    public void run() {
        LockActivity lockActivity = this.lockActivity;
        String storedPassword = lockActivity.prefs.getString("app_password", null);
        if (lockActivity.pinBuffer.toString().equals(storedPassword)) {
            // A correct PIN unlocks the same way as a recognised fingerprint.
            new FingerprintCallback(lockActivity).onAuthenticationSucceeded(null);
        } else {
            if (lockActivity.vibrator != null) {
                lockActivity.vibrator.vibrate(500);
            }
            Toast.makeText(lockActivity, lockActivity.getString(R.string.incorrect_password), Toast.LENGTH_SHORT).show();
            lockActivity.pinBuffer.setLength(0);
            lockActivity.updatePinCircles();
        }
    }
}

/*
 * Runs one step of setting the app PIN in SetPasswordActivity. Step 0 marks the first entry
 * complete, switches the prompt to confirmation and empties the PIN circles; any other step
 * compares the first entry with the confirmation, saving it as app_password and closing the screen
 * on a match, or vibrating and restarting the whole entry on a mismatch.
 */
package app.callbacks;

import android.content.Context;
import android.os.Vibrator;
import android.view.View;
import android.widget.Toast;

import com.zalnerex.android.app.backgroundvideorecorder.R;
import com.zalnerex.android.app.backgroundvideorecorder.SetPasswordActivity;

// Runnable for the password set process in SetPasswordActivity
public final class SetPasswordRunnable implements Runnable {

    public final int step;
    public final SetPasswordActivity activity;

    public SetPasswordRunnable(SetPasswordActivity activity, int step) {
        this.step = step;
        this.activity = activity;
    }

    @Override
    public void run() {
        switch (this.step) {
            case 0:
                this.activity.pinComplete = true;
                this.activity.promptText.setText(activity.getString(R.string.confirm_password));
                // Only the circle backgrounds are cleared here; pinEntry keeps the first PIN for
                // the later comparison.
                for (View circle : this.activity.pinCircles) {
                    circle.setBackgroundResource(R.drawable.empty_pin_circle);
                }
                break;

            default:
                SetPasswordActivity activity = this.activity;
                String message;
                if (activity.pinEntry.toString().equals(activity.confirmEntry.toString())) {
                    message = activity.getString(R.string.password_set_success);
                    activity.prefs.edit().putString("app_password", activity.pinEntry.toString()).apply();
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                    activity.finish();
                } else {
                    // Show error and reset
                    Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
                    if (vibrator != null) {
                        vibrator.vibrate(500);
                    }
                    message = activity.getString(R.string.passwords_do_not_match);
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                    // Clearing the flag and both buffers returns the activity to first-entry
                    // state; for example "1234" against "1243" leaves both entries empty and the
                    // prompt back at set_password.
                    activity.pinComplete = false;
                    activity.pinEntry.setLength(0);
                    activity.confirmEntry.setLength(0);
                    activity.promptText.setText(activity.getString(R.string.set_password));
                    for (View circle : activity.pinCircles) {
                        circle.setBackgroundResource(R.drawable.empty_pin_circle);
                    }
                    // A null token removes every pending callback and message on the handler, so
                    // nothing queued earlier runs against the cleared entry.
                    activity.handler.removeCallbacksAndMessages(null);
                }
                break;
        }
    }
}

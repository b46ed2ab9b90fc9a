/*
 * Runs one step of the PIN reset flow in ResetPasswordActivity, reading and writing that
 * activity's shared fields. Step 0 checks the entered current PIN against the stored app_password
 * and, on a match, moves the activity to step 2 to collect a new PIN; step 1 moves it to step 3
 * for confirmation; any other step saves the new PIN if it equals the confirmation. Every mismatch
 * vibrates for 500 ms, shows a toast and calls resetEntry.
 */
package app.callbacks;

import android.content.Context;
import android.os.Vibrator;
import android.widget.Toast;

import com.zalnerex.android.app.backgroundvideorecorder.R;
import com.zalnerex.android.app.backgroundvideorecorder.ResetPasswordActivity;

// Runnable for the password reset process in ResetPasswordActivity
public final class PasswordResetRunnable implements Runnable {

    public final int step;
    public final ResetPasswordActivity activity;

    public PasswordResetRunnable(ResetPasswordActivity activity, int step) {
        this.step = step;
        this.activity = activity;
    }

    @Override
    public void run() {
        String message;
        switch (this.step) {
            case 0: {
                ResetPasswordActivity activity = this.activity;
                // With no saved password the stored value is the empty string, so only an empty
                // current PIN would match.
                String storedPin = activity.prefs.getString("app_password", "");
                if (activity.currentPin.toString().equals(storedPin)) {
                    // The runnable's own step codes differ from the activity step values they set:
                    // 0 sets 2, 1 sets 3.
                    activity.step = 2;
                    activity.promptText.setText(activity.getString(R.string.enter_new_password));
                    activity.clearPinCircles();
                } else {
                    message = activity.getString(R.string.incorrect_current_password);
                    Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
                    if (vibrator != null) {
                        vibrator.vibrate(500);
                    }
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                    activity.resetEntry();
                }
                break;
            }

            case 1:
                activity.step = 3;
                activity.promptText.setText(activity.getString(R.string.confirm_new_password));
                activity.clearPinCircles();
                break;

            default: {
                ResetPasswordActivity activity = this.activity;
                if (activity.newPin.toString().equals(activity.confirmPin.toString())) {
                    // The new PIN is written only after both entries compare equal, and finish
                    // closes the screen once it is saved.
                    activity.prefs.edit().putString("app_password", activity.newPin.toString()).apply();
                    message = activity.getString(R.string.password_reset_success);
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                    activity.finish();
                } else {
                    message = activity.getString(R.string.passwords_do_not_match);
                    Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
                    if (vibrator != null) {
                        vibrator.vibrate(500);
                    }
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                    activity.resetEntry();
                }
                break;
            }
        }
    }
}

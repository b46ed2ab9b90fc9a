package clicks;

import android.content.Context;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.zalnerex.android.app.backgroundvideorecorder.DisablePasswordActivity;
import com.zalnerex.android.app.backgroundvideorecorder.R;

import base.BaseActivity;

/**
 * Keypad of DisablePasswordActivity. One instance serves every digit key and the delete key, so
 * the keys are told apart by the clicked view.
 */
public final class PinClickListener implements View.OnClickListener {

    public final DisablePasswordActivity activity;
    public final int pinLength;

    public PinClickListener(DisablePasswordActivity activity, int pinLength) {
        this.activity = activity;
        this.pinLength = pinLength;
    }

    @Override
    public void onClick(View view) {
        StringBuilder pinBuffer = activity.pinBuffer;

        if (view.getId() == R.id.btn_del) {
            if (pinBuffer.length() > 0) {
                pinBuffer.deleteCharAt(pinBuffer.length() - 1);
                updatePinCircles();
            }
            return;
        }

        if (pinBuffer.length() >= pinLength) {
            return;
        }
        // The digit keys carry their digit as their label.
        pinBuffer.append(((Button) view).getText().toString());
        updatePinCircles();

        if (pinBuffer.length() == pinLength) {
            checkPin();
        }
    }

    public void updatePinCircles() {
        BaseActivity.showPinLength(activity.pinCircles, activity.pinBuffer.length());
    }

    public void checkPin() {
        DisablePasswordActivity activity = this.activity;
        String storedPassword = activity.prefs.getString("app_password", null);
        if (activity.pinBuffer.toString().equals(storedPassword)) {
            // Biometrics are only allowed with a password, so they go off together with it.
            activity.prefs.edit()
                    .remove("app_password")
                    .putBoolean("biometric_authentication_prompt", false)
                    .apply();
            Toast.makeText(activity, activity.getString(R.string.password_disabled_success), Toast.LENGTH_SHORT).show();
            activity.finish();
        } else {
            Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(500);
            }
            Toast.makeText(activity, activity.getString(R.string.incorrect_password), Toast.LENGTH_SHORT).show();
            activity.pinBuffer.setLength(0);
            updatePinCircles();
        }
    }
}

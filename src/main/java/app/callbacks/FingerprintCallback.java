/*
 * Reacts to BiometricPrompt results for LockActivity. A failed attempt only shows a toast. Success
 * records isAuthenticated in the activity's preferences, opens the activity class named by the
 * launching intent's redirectActivity extra (or MainActivity when that extra is absent), and
 * finishes the lock screen.
 */
package app.callbacks;

import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import androidx.biometric.BiometricPrompt;

import com.zalnerex.android.app.backgroundvideorecorder.LockActivity;
import com.zalnerex.android.app.backgroundvideorecorder.MainActivity;
import com.zalnerex.android.app.backgroundvideorecorder.R;

public final class FingerprintCallback extends BiometricPrompt.AuthenticationCallback {

    public final LockActivity lockActivity;

    public FingerprintCallback(LockActivity lockActivity) {
        super();
        this.lockActivity = lockActivity;
    }

    @Override
    public void onAuthenticationFailed() {
        String message = lockActivity.getString(R.string.authentication_failed_message);
        // Nothing else happens on failure, and the lock activity stays open.
        Toast.makeText(lockActivity.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
        Log.d("LockActivity", "Fingerprint authentication succeeded, unlocking app.");
        LockActivity lockActivity = this.lockActivity;
        SharedPreferences.Editor editor = lockActivity.prefs.edit();
        editor.putBoolean("isAuthenticated", true);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so the flag is already visible to the next activity.
        editor.apply();
        Intent intent = lockActivity.getIntent();
        if (intent.hasExtra("redirectActivity")) {
            String className = intent.getStringExtra("redirectActivity");
            try {
                // The redirect target is looked up by fully qualified class name at run time. If
                // no such class exists, the error is logged and no activity is started.
                Class nextActivity = Class.forName(className);
                Intent nextIntent = new Intent(lockActivity, nextActivity);
                lockActivity.startActivity(nextIntent);
            } catch (ClassNotFoundException e) {
                Log.e("LockActivity", "Target activity class not found: " + className, e);
            }
        } else {
            Intent mainIntent = new Intent(lockActivity, MainActivity.class);
            lockActivity.startActivity(mainIntent);
        }
        // finish runs on every success path, including a failed redirect lookup.
        lockActivity.finish();
    }
}

package app.callbacks;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;

import com.zalnerex.android.app.backgroundvideorecorder.PermissionActivity;

/**
 * Checked-change listeners for different widgets, dispatched by mode:
 * <ul>
 *   <li><b>MODE_PERMISSION</b> (0) — passes the change on to
 *       {@link PermissionActivity}.</li>
 *   <li><b>MODE_TERMS</b> (1) — the terms-acceptance checkbox, which persists
 *       the consent and refreshes the activity's state.</li>
 * </ul>
 */
public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

    static final int MODE_PERMISSION = 0;
    static final int MODE_TERMS = 1;

    public final int mode;
    /**
     * This must be a PermissionActivity.
     */
    public final KeyEvent.Callback target;

    public CheckedChangeListener(@NonNull KeyEvent.Callback target, int mode) {
        this.target = target;
        this.mode = mode;
    }

    @Override
    public void onCheckedChanged(CompoundButton btn, boolean checked) {
        switch (mode) {
            case MODE_PERMISSION:
                PermissionActivity.onSwitchCheckedChanged((PermissionActivity) target, btn, checked);
                break;
            case MODE_TERMS: {
                PermissionActivity activity = (PermissionActivity) target;
                SharedPreferences prefs = activity.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                // The checkbox value is stored as given, so unchecking records false.
                editor.putBoolean("termsAccepted", checked);
                editor.apply();
                // apply() updates the in-memory preferences at once, so refreshState already reads
                // the new value.
                activity.refreshState();
                break;
            }
        }
    }
}

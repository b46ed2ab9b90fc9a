/*
 * Handles a button press in a LockAndRecordActivity dialog, with the effect chosen by the action
 * given at construction. Action 0 opens the internal storage settings and closes the activity.
 * Action 1 asks the user to enable device admin for the activity's adminComponent. Any other value
 * shows a notice and closes the activity. Each branch dismisses the dialog first.
 */
package app.callbacks;

import android.app.admin.DevicePolicyManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.widget.Toast;

import com.zalnerex.android.app.backgroundvideorecorder.LockAndRecordActivity;
import com.zalnerex.android.app.backgroundvideorecorder.R;

public final class DeviceAdminClickListener implements DialogInterface.OnClickListener {
    public final int action;
    public final LockAndRecordActivity activity;

    public DeviceAdminClickListener(LockAndRecordActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int localAction = this.action;
        LockAndRecordActivity lockAndRecordActivity = this.activity;

        switch (localAction) {
            case 0:
                dialog.dismiss();
                Intent settingsIntent = new Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS);
                // resolveActivity returns null when no installed app handles the settings action,
                // and startActivity would then throw, so the screen opens only when a handler
                // exists; the activity finishes either way.
                if (settingsIntent.resolveActivity(lockAndRecordActivity.getPackageManager()) != null) {
                    lockAndRecordActivity.startActivity(settingsIntent);
                }
                lockAndRecordActivity.finish();
                break;
            case 1:
                dialog.dismiss();
                Intent adminIntent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
                adminIntent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, lockAndRecordActivity.adminComponent);
                adminIntent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION,
                        lockAndRecordActivity.getString(R.string.device_admin_explanation));
                // The activity is not finished here, so it stays alive to receive the outcome of
                // the admin request under request code 2.
                lockAndRecordActivity.startActivityForResult(adminIntent, 2);
                break;
            default:
                dialog.dismiss();
                Toast.makeText(lockAndRecordActivity,
                        lockAndRecordActivity.getString(R.string.admin_permission_required_message),
                        Toast.LENGTH_SHORT).show();
                lockAndRecordActivity.finish();
                break;
        }
    }
}

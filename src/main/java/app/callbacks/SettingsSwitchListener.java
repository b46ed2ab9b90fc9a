/*
 * Reacts to the settings switches by switch type. Types 0 and 1 both open SetPasswordActivity when
 * turned on and DisablePasswordActivity when turned off, leaving any saving to those screens. Type
 * 2 and any other type save the biometric preference but refuse to turn it on while appPassword is
 * empty, showing a toast and unchecking biometricSwitch; the default type also recolours that
 * switch's thumb and track to match.
 */
package app.callbacks;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.zalnerex.android.app.backgroundvideorecorder.DisablePasswordActivity;
import com.zalnerex.android.app.backgroundvideorecorder.R;
import com.zalnerex.android.app.backgroundvideorecorder.SetPasswordActivity;
import com.zalnerex.android.app.backgroundvideorecorder.SettingsActivity;

public final class SettingsSwitchListener implements CompoundButton.OnCheckedChangeListener {

    /**
     * 0 and 1 behave identically; 2 handles biometrics without tints; every other value handles
     * biometrics with tints.
     */
    public final int switchType;
    public final SettingsActivity activity;

    public SettingsSwitchListener(SettingsActivity activity, int switchType) {

        this.switchType = switchType;
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        SettingsActivity activity = this.activity;
        switch (switchType) {
            case 0:
                // Nothing is written to preferences here; the switch keeps its new checked state
                // while the launched screen runs.
                if (isChecked) {
                    activity.startActivity(new Intent(activity, SetPasswordActivity.class));
                    return;
                } else {
                    activity.startActivity(new Intent(activity, DisablePasswordActivity.class));
                    return;
                }
            case 1:
                if (isChecked) {
                    activity.startActivity(new Intent(activity, SetPasswordActivity.class));
                    return;
                } else {
                    activity.startActivity(new Intent(activity, DisablePasswordActivity.class));
                    return;
                }
            case 2:
                if (isChecked) {
                    // The empty-password check comes first, so saveBiometricPreference(true) runs
                    // only while a non-empty password value is held.
                    if (activity.appPassword.isEmpty()) {
                        Toast.makeText(activity, activity.getString(R.string.set_password_before_biometric), Toast.LENGTH_SHORT).show();
                        // If this listener is attached to biometricSwitch, setChecked(false) calls
                        // it again with isChecked false, and that call saves false.
                        activity.biometricSwitch.setChecked(false);
                    } else {
                        activity.saveBiometricPreference(true);
                    }
                } else {
                    // Turning the switch off is never refused; false is saved whatever appPassword
                    // holds.
                    activity.saveBiometricPreference(false);
                }
                return;
            default:
                if (isChecked) {
                    if (activity.appPassword.isEmpty()) {
                        Toast.makeText(activity, activity.getString(R.string.set_password_before_biometric), Toast.LENGTH_SHORT).show();
                        // Tints are set explicitly after setChecked(false), so the switch shows
                        // unchecked colours on this path even if a re-entered call has already set
                        // them.
                        activity.biometricSwitch.setChecked(false);
                        activity.biometricSwitch.setThumbTintList(ColorStateList.valueOf(activity.getResources().getColor(R.color.switch_thumb_unchecked)));
                        activity.biometricSwitch.setTrackTintList(ColorStateList.valueOf(activity.getResources().getColor(R.color.switch_track_unchecked)));
                        return;
                    }
                    // Thumb and track tints follow the saved value: checked colours with true
                    // here, unchecked colours with false below.
                    activity.saveBiometricPreference(true);
                    activity.biometricSwitch.setThumbTintList(ColorStateList.valueOf(activity.getResources().getColor(R.color.switch_thumb_checked)));
                    activity.biometricSwitch.setTrackTintList(ColorStateList.valueOf(activity.getResources().getColor(R.color.switch_track_checked)));
                } else {
                    activity.saveBiometricPreference(false);
                    activity.biometricSwitch.setThumbTintList(ColorStateList.valueOf(activity.getResources().getColor(R.color.switch_thumb_unchecked)));
                    activity.biometricSwitch.setTrackTintList(ColorStateList.valueOf(activity.getResources().getColor(R.color.switch_track_unchecked)));
                }
                return;
        }
    }
}

/*
 * Dispatches taps on settings rows by the action code it was built with. Code 0 opens the app's
 * store page in a viewer, code 1 composes a feedback email with app and device details, codes 2 to
 * 6 open an option dialog for camera, quick camera, resolution, recording duration or theme, and
 * any other code opens the language dialog. Each dialog call passes a title, a display array, a
 * second array and the TextView that shows the current choice.
 */
package app.callbacks;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import com.zalnerex.android.app.backgroundvideorecorder.R;
import com.zalnerex.android.app.backgroundvideorecorder.SettingsActivity;

// Click Listener for the settings rows
public final class SettingsRowClickListener implements View.OnClickListener {

    public final int action;
    public final SettingsActivity activity;

    public SettingsRowClickListener(SettingsActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        SettingsActivity activity = this.activity;
        switch (action) {
            case 0:
                // The store address is built from this app's package name, so it follows whatever
                // application id the build uses.
                String url = "https://play.google.com/store/apps/details?id=" + activity.getPackageName();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                activity.startActivity(intent);
                break;
            case 1:
                // Get app name and version
                String appName = activity.getString(R.string.app_name);
                String versionName;
                try {
                    // Flags 0 asks for no extra package details; only versionName is read.
                    PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
                    versionName = pInfo.versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    // If the lookup throws, the body is still built, reading "Version: Unknown".
                    versionName = "Unknown";
                }

                // Get device information
                String deviceModel = Build.MODEL;
                String androidVersion = Build.VERSION.RELEASE;

                // Construct subject and body
                String subject = "Feedback: " + appName;
                // The body puts App Name, Version, Device Model and Android Version each on its
                // own line, then a blank line, the feedback prompt, and a dashed separator
                // followed by two newlines.
                String body = "App Name: " + appName + "\nVersion: " + versionName + "\nDevice Model: " + deviceModel + "\nAndroid Version: " + androidVersion + "\n\n" + activity.getString(R.string.email_feedback_prompt) + "----------------------------------------\n\n";
                Intent intent2 = new Intent(Intent.ACTION_SEND);
                intent2.setType("text/plain");
                intent2.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@recorder.example"});
                intent2.putExtra(Intent.EXTRA_SUBJECT, subject);
                intent2.putExtra(Intent.EXTRA_TEXT, body);
                // Prefer the Gmail app
                intent2.setPackage("com.google.android.gm");
                // setPackage limits resolution to that one package; resolveActivity returns null
                // when it is not installed, which sends control to the chooser branch.
                if (intent2.resolveActivity(activity.getPackageManager()) != null) {
                    activity.startActivity(intent2);
                } else {
                    // Fallback to general email app chooser
                    activity.startActivity(Intent.createChooser(intent2, "Send email using..."));
                }
                break;
            case 2:
                // Cases 2 and 3 share both camera arrays and differ only in title and target view,
                // so both settings offer the same choices.
                SettingsActivity.showOptionDialog(activity, activity.getString(R.string.select_camera), activity.getResources().getStringArray(R.array.camera_options), activity.getResources().getStringArray(R.array.camera_options_en), activity.cameraSelectionText);
                break;
            case 3:
                SettingsActivity.showOptionDialog(activity, activity.getString(R.string.select_quick_recording_camera), activity.getResources().getStringArray(R.array.camera_options), activity.getResources().getStringArray(R.array.camera_options_en), activity.quickCameraSelectionText);
                break;
            case 4:
                SettingsActivity.showOptionDialog(activity, activity.getString(R.string.select_resolution), activity.getResources().getStringArray(R.array.video_quality_options), activity.getResources().getStringArray(R.array.video_quality_options_en), activity.resolutionSelectionText);
                break;
            case 5:
                SettingsActivity.showOptionDialog(activity, activity.getString(R.string.select_recording_duration), activity.getResources().getStringArray(R.array.recording_durations), activity.getResources().getStringArray(R.array.recording_durations_en), activity.recordingDurationSelectionText);
                break;
            case 6:
                SettingsActivity.showOptionDialog(activity, activity.getString(R.string.select_theme), activity.getResources().getStringArray(R.array.theme_options), activity.getResources().getStringArray(R.array.theme_options_en), activity.themeSelectionText);
                break;
            default:
                // The language dialog passes language_options as both arrays, so the saved value
                // is the displayed native-script name that OptionSelectListener matches on.
                SettingsActivity.showOptionDialog(activity, activity.getString(R.string.select_language), activity.getResources().getStringArray(R.array.language_options), activity.getResources().getStringArray(R.array.language_options), activity.languageSelectionText);
                break;
        }
    }
}

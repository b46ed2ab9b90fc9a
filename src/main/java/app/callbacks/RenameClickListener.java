/*
 * Renames the video shown in VideoPlaybackActivity to the trimmed text of nameInput plus .mp4,
 * keeping it in the same directory. An existing file with that name blocks the rename. On success
 * the activity's videoFile, videoPath, player source and action-bar title all move to the new
 * file. The dialog is dismissed whatever the outcome.
 */
package app.callbacks;

import android.net.Uri;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.zalnerex.android.app.backgroundvideorecorder.R;
import com.zalnerex.android.app.backgroundvideorecorder.VideoPlaybackActivity;

import java.io.File;

import androidx.appcompat.app.AlertDialog;

public final class RenameClickListener implements View.OnClickListener {

    public final AlertDialog dialog;

    public final EditText nameInput;

    public final VideoPlaybackActivity activity;

    public RenameClickListener(EditText nameInput, VideoPlaybackActivity activity, AlertDialog dialog) {
        super();
        this.activity = activity;
        this.nameInput = nameInput;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        VideoPlaybackActivity activity = this.activity;
        EditText nameInput = this.nameInput;
        AlertDialog dialog = this.dialog;
        Editable text = nameInput.getText();
        String newName = text.toString().trim() + ".mp4";
        File newFile = new File(activity.videoFile.getParent(), newName);
        // Checking first means renameTo is never asked to replace an existing file, since its
        // behaviour in that case varies by platform.
        if (newFile.exists()) {
            Toast.makeText(activity,
                    activity.getString(R.string.video_rename_exists, newName), Toast.LENGTH_SHORT).show();
        } else if (activity.videoFile.renameTo(newFile)) {
            // These updates keep file, path, player and title in step; the delete and save actions
            // read videoFile and videoPath, so a stale value would point them at the old name.
            activity.videoFile = newFile;
            activity.videoPath = newFile.getAbsolutePath();
            activity.videoView.setVideoURI(Uri.parse(activity.videoPath));
            activity.getSupportActionBar().setTitle(newFile.getName());
            Toast.makeText(activity,
                activity.getString(R.string.video_rename_success, newName), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, R.string.video_rename_failed, Toast.LENGTH_SHORT).show();
        }

        // Dismissal happens here because this listener replaces the button's default handling,
        // which would otherwise close the dialog.
        dialog.dismiss();
    }
}

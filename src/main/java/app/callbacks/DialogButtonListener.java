package app.callbacks;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import androidx.annotation.NonNull;

import com.zalnerex.android.app.backgroundvideorecorder.PermissionActivity;
import com.zalnerex.android.app.backgroundvideorecorder.VideoListActivity;

import java.io.File;
import java.util.ArrayList;

import base.BaseActivity;

/**
 * Dialog button listeners for {@link PermissionActivity} and {@link VideoListActivity}:
 * <ul>
 *   <li><b>MODE_OPEN_SETTINGS</b> (0) — opens the app's details page in the system
 *       settings.</li>
 *   <li>any other mode — deletes all checked videos and removes them
 *       from the list.</li>
 * </ul>
 */
public final class DialogButtonListener implements DialogInterface.OnClickListener {

    /**
     * Any other mode is the delete confirmation, and the host must then be a VideoListActivity.
     */
    static final int MODE_OPEN_SETTINGS    = 0;

    public final int mode;
    public final BaseActivity host;

    public DialogButtonListener(@NonNull BaseActivity host, int mode) {
        this.host = host;
        this.mode = mode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case MODE_OPEN_SETTINGS:  openSettings((PermissionActivity) host); break;
            default:                  confirmDelete((VideoListActivity) host); break;
        }
    }

    private static void openSettings(PermissionActivity activity) {
        // Open the app's details page in the system settings.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package" URI picks out this app for the details screen.
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        activity.startActivity(intent);
    }

    private static void confirmDelete(VideoListActivity activity) {
        // Items are collected first and removed after the loop, because removing during a for-each
        // throws ConcurrentModificationException.
        final ArrayList<VideoItem> toRemove = new ArrayList<>();
        for (VideoItem item : activity.videos) {
            if (item.checked) {
                File file = new File(item.path);
                // Only files that were actually deleted leave the list; those that failed stay
                // listed and checked.
                if (file.delete()) toRemove.add(item);
            }
        }
        activity.videos.removeAll(toRemove);
        // Notify the adapter's observers that the data changed
        activity.adapter.notifyDataSetChanged();
        // The empty-state layout is shown when the list empties; it is never hidden here.
        if (activity.videos.isEmpty()) activity.noVideosLayout.setVisibility(View.VISIBLE);
    }
}

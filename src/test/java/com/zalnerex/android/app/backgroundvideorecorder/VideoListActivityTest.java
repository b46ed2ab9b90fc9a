/*
 * Drives VideoListActivity under Robolectric against real files written into the app's external
 * Movies directory, checking which recordings are listed, their order and row texts, the
 * select-all and delete menu actions with their dialogs, and the size formatter. Each test writes
 * files with video(), then opens the screen with open(), which runs setup and drains the main
 * looper. Before reading rows, list() drains the looper again, so call it after every action that
 * changes the rows. Durations are registered with ShadowMediaMetadataRetriever by absolute path,
 * and the shadow answers only queries for that exact path.
 */
package com.zalnerex.android.app.backgroundvideorecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

@RunWith(RobolectricTestRunner.class)
public class VideoListActivityTest {

    /** A recording of the given size and age; a null duration leaves the file without metadata. */
    private static File video(String name, int bytes, String durationMs, long modified) throws IOException {
        // mkdirs makes sure the directory exists before FileOutputStream opens a file in it, which
        // would otherwise throw.
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        // The modified time is set explicitly so the list order follows the argument rather than
        // write timing; the tests space files 100 seconds apart.
        file.setLastModified(modified);
        // With no duration registered, the retriever has no duration for the file, as with
        // broken.mp4, which the list leaves out.
        if (durationMs != null) {
            ShadowMediaMetadataRetriever.addMetadata(file.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, durationMs);
        }
        return file;
    }

    private static VideoListActivity open() {
        // setup() drives the activity through create, start and resume before the looper is
        // drained.
        VideoListActivity activity = Robolectric.buildActivity(VideoListActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static RecyclerView list(VideoListActivity activity) {
        // Draining first lets adapter updates posted after a menu click or a deletion be laid out
        // before children are read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.findViewById(R.id.recycler_view);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Only meaningful if the action under test opened a new dialog, since it reads whichever
     * AlertDialog was shown last.
     */
    private static String latestDialogTitle() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
    }

    @Test
    public void listsRecordingsNewestFirstAndOpensTappedOne() throws IOException {
        // 3723000 ms is 3723 s, 62 min 3 s, and is expected as "62:03", so minutes are not folded
        // into hours; 125000 ms gives "02:05"; 1536 bytes gives "1.5 KB".
        File older = video("20240101_100000.mp4", 1536, "3723000", 1_700_000_000_000L);
        File newer = video("20240102_100000.mp4", 1024, "125000", 1_700_000_100_000L);
        // Both extra files are newer than the recordings, yet only two rows appear and the first
        // is the newer mp4: a .txt file and an mp4 without a duration are not listed.
        video("notes.txt", 10, "1000", 1_700_000_200_000L);
        video("broken.mp4", 10, null, 1_700_000_300_000L);

        VideoListActivity activity = open();
        RecyclerView list = list(activity);
        assertEquals(2, list.getChildCount());
        View first = list.getChildAt(0);
        assertEquals(newer.getName(), text(first, R.id.video_name));
        assertEquals("02:05", text(first, R.id.video_duration));
        assertEquals("1.0 KB", text(first, R.id.video_size));
        // The expected date uses the same pattern and default locale, so the check holds in any
        // time zone or locale.
        assertEquals(new SimpleDateFormat("hh:mm a MM/dd/yyyy", Locale.getDefault()).format(new Date(newer.lastModified())),
                text(first, R.id.video_date));
        View second = list.getChildAt(1);
        assertEquals(older.getName(), text(second, R.id.video_name));
        assertEquals("62:03", text(second, R.id.video_duration));
        assertEquals("1.5 KB", text(second, R.id.video_size));
        assertEquals(View.GONE, activity.findViewById(R.id.no_videos_layout).getVisibility());

        // A tap records an intent for VideoPlaybackActivity carrying the absolute path in
        // "videoPath"; getNextStartedActivity reads it without launching anything.
        second.performClick();
        Intent playback = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlaybackActivity.class.getName(), playback.getComponent().getClassName());
        assertEquals(older.getAbsolutePath(), playback.getStringExtra("videoPath"));
    }

    @Test
    public void selectAllTogglesAndDeleteRemovesCheckedAfterConfirmation() throws IOException {
        File older = video("a.mp4", 100, "1000", 1_700_000_000_000L);
        File newer = video("b.mp4", 100, "1000", 1_700_000_100_000L);
        VideoListActivity activity = open();

        // The first select-all checks every row and the second clears them, so the menu item
        // toggles.
        shadowOf(activity).clickMenuItem(R.id.action_select_all);
        RecyclerView list = list(activity);
        assertTrue(((CheckBox) list.getChildAt(0).findViewById(R.id.check_box)).isChecked());
        assertTrue(((CheckBox) list.getChildAt(1).findViewById(R.id.check_box)).isChecked());
        shadowOf(activity).clickMenuItem(R.id.action_select_all);
        list = list(activity);
        assertFalse(((CheckBox) list.getChildAt(0).findViewById(R.id.check_box)).isChecked());

        // With nothing checked, delete shows the no-videos-selected dialog instead of a
        // confirmation.
        shadowOf(activity).clickMenuItem(R.id.action_delete_selected);
        assertEquals(activity.getString(R.string.no_videos_selected_title), latestDialogTitle());

        // Rows are newest first, so index 1 is the older a.mp4, and only it gets checked.
        list.getChildAt(1).findViewById(R.id.check_box).performClick();
        shadowOf(activity).clickMenuItem(R.id.action_delete_selected);
        assertEquals(activity.getString(R.string.confirm_deletion_title), latestDialogTitle());
        // Nothing is deleted until the positive button is pressed; idling lets the list refresh
        // before the file and row checks.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(older.exists());
        assertTrue(newer.exists());
        list = list(activity);
        assertEquals(1, list.getChildCount());
        assertEquals("b.mp4", text(list.getChildAt(0), R.id.video_name));
    }

    @Test
    public void emptyListShowsEmptyStateAndDialogs() {
        VideoListActivity activity = open();
        // With no recordings, the empty-state layout is shown, and both menu actions answer with a
        // dialog instead of acting.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_videos_layout).getVisibility());
        shadowOf(activity).clickMenuItem(R.id.action_select_all);
        assertEquals(activity.getString(R.string.no_videos_title), latestDialogTitle());
        shadowOf(activity).clickMenuItem(R.id.action_delete_selected);
        assertEquals(activity.getString(R.string.no_videos_selected_title), latestDialogTitle());
    }

    @Test
    public void fileSizesUseBinaryUnitsWithOneDecimal() {
        VideoListActivity activity = open();
        // Zero is the only value shown without a decimal. The unit is chosen before rounding:
        // 1048575 bytes is 1023.999 KB, which rounds to "1024.0 KB", not "1.0 MB". 1572864 is 1.5
        // × 1048576.
        assertEquals("0 B", activity.formatFileSize(0));
        assertEquals("1.0 B", activity.formatFileSize(1));
        assertEquals("1023.0 B", activity.formatFileSize(1023));
        assertEquals("1.0 KB", activity.formatFileSize(1024));
        assertEquals("1024.0 KB", activity.formatFileSize(1024 * 1024 - 1));
        assertEquals("1.0 MB", activity.formatFileSize(1024 * 1024));
        assertEquals("1.5 MB", activity.formatFileSize(1572864));
        assertEquals("1.0 GB", activity.formatFileSize(1024L * 1024 * 1024));
    }
}

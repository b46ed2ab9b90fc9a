/*
 * Opens VideoPlaybackActivity on a file path passed in the "videoPath" extra and checks playback,
 * the details, rename, delete and save menu actions, and the missing-file error.
 * VideoSaveServiceTest also calls the static helpers, so changes to them affect both classes.
 * open() records each controller in the static opened list, and any class that uses it must call
 * closeAll() after each test. Dialog buttons are pressed through click(), which drains the main
 * looper before and after, so the dialog is shown and the button's effects have run by the time it
 * returns.
 */
package com.zalnerex.android.app.backgroundvideorecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VideoPlaybackActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    static File video(String name, int size) throws IOException {
        // Files go in the root of the app's external files directory, not a Movies subfolder.
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    /** Screens a test opened; closed after it, or a later night-mode change would recreate them. */
    static final List<ActivityController<?>> opened = new ArrayList<>();

    static VideoPlaybackActivity open(String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlaybackActivity.class)
                .putExtra("videoPath", path);
        // The controller is kept, not just the activity, so closeAll() can later take the screen
        // through its teardown.
        ActivityController<VideoPlaybackActivity> controller = Robolectric.buildActivity(VideoPlaybackActivity.class, intent).setup();
        opened.add(controller);
        // The ad SDK classes on the test classpath post their load and initialization callbacks to
        // the main looper, so idling here runs them, along with any error dialog, before the test
        // looks at the screen.
        idle();
        return controller.get();
    }

    @After
    public void closeOpened() {
        closeAll();
    }

    static void closeAll() {
        // Clearing afterwards stops the list from growing across tests, so an already closed
        // controller is not closed a second time.
        for (ActivityController<?> controller : opened) controller.close();
        opened.clear();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks a button of the latest dialog as the user would. */
    static AlertDialog click(int which) {
        // Idling first makes sure a dialog requested by the last action is shown. The cast assumes
        // the latest dialog is an androidx AlertDialog; a platform dialog would throw
        // ClassCastException.
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(which).performClick();
        idle();
        return dialog;
    }

    static <T extends View> T find(View root, Class<T> type) {
        // Depth-first search in pre-order that counts the root itself, returns the first view of
        // the type, and returns null when none is found.
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void playsShowsDetailsAndControlsOnTouch() throws IOException {
        File file = video("clip.mp4", 5 * 1024 * 1024);
        VideoPlaybackActivity activity = open(file.getPath());

        // The path from the extra reaches the video view unchanged as its URI string.
        assertEquals(file.getPath(), shadowOf(activity.videoView).getVideoURIString());
        assertEquals("clip.mp4", activity.getSupportActionBar().getTitle().toString());

        shadowOf(activity).clickMenuItem(R.id.action_details);
        AlertDialog details = (AlertDialog) ShadowDialog.getLatestDialog();
        // The details text sits somewhere inside the dialog's custom panel, so it is found by type
        // rather than by id.
        String text = find(details.findViewById(R.id.custom), TextView.class).getText().toString();
        assertTrue(text, text.contains("Name: clip.mp4"));
        assertTrue(text, text.contains("Path: " + file.getAbsolutePath()));
        // 5 × 1024 × 1024 = 5242880 bytes, shown as "5.0 MB".
        assertTrue(text, text.contains("Size: 5.0 MB"));

        // VideoView hands itself to the controller once its surface exists, which never happens here.
        activity.mediaController.setMediaPlayer(activity.videoView);
        assertFalse(activity.mediaController.isShowing());
        // A single ACTION_DOWN on the video view is enough to show the controller.
        activity.videoView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(activity.mediaController.isShowing());
    }

    @Test
    public void renameRenamesFileButNeverOverwrites() throws IOException {
        File file = video("clip.mp4", 10);
        File taken = video("taken.mp4", 3);
        VideoPlaybackActivity activity = open(file.getPath());

        shadowOf(activity).clickMenuItem(R.id.action_rename);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText input = find(dialog.getWindow().getDecorView(), EditText.class);
        // The field starts with the name minus ".mp4". " taken " is trimmed and given the
        // extension, which collides with the existing taken.mp4.
        assertEquals("clip", input.getText().toString());
        input.setText(" taken ");
        click(DialogInterface.BUTTON_POSITIVE);
        // A clash is refused: the toast names it, the original stays, taken.mp4 keeps its 3 bytes,
        // and the dialog still closes.
        assertEquals("A video named taken.mp4 already exists.", ShadowToast.getTextOfLatestToast());
        assertTrue(file.exists());
        assertEquals(3, taken.length());
        assertFalse(dialog.isShowing());

        shadowOf(activity).clickMenuItem(R.id.action_rename);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        find(dialog.getWindow().getDecorView(), EditText.class).setText("holiday");
        click(DialogInterface.BUTTON_POSITIVE);
        // The new file is in the same directory and keeps the 10 bytes, so the content was moved,
        // not recreated.
        File renamed = new File(file.getParent(), "holiday.mp4");
        assertFalse(file.exists());
        assertEquals(10, renamed.length());
        assertEquals("Video renamed to holiday.mp4", ShadowToast.getTextOfLatestToast());
        assertEquals("holiday.mp4", activity.getSupportActionBar().getTitle().toString());
        // After a rename, the title and the video view both point at the new file.
        assertEquals(renamed.getAbsolutePath(), shadowOf(activity.videoView).getVideoURIString());
    }

    @Test
    public void deleteAfterConfirmationRemovesFileAndCloses() throws IOException {
        File file = video("clip.mp4", 10);
        VideoPlaybackActivity activity = open(file.getPath());

        shadowOf(activity).clickMenuItem(R.id.action_delete);
        click(DialogInterface.BUTTON_POSITIVE);

        assertFalse(file.exists());
        assertEquals("Video deleted", ShadowToast.getTextOfLatestToast());
        // A confirmed delete also finishes the screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void saveStartsSaveServiceAndShowsRewardedAd() throws IOException {
        File file = video("clip.mp4", 10);
        VideoPlaybackActivity activity = open(file.getPath());

        shadowOf(activity).clickMenuItem(R.id.action_save);
        click(DialogInterface.BUTTON_POSITIVE);

        // Confirming save only records a start of VideoSaveService with the same path; the service
        // itself does not run here.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(VideoSaveService.class.getName(), service.getComponent().getClassName());
        assertEquals(file.getPath(), service.getStringExtra("videoPath"));
        boolean rewardLogged = false;
        // RewardedAd.show on the test classpath calls the reward listener at once, so the log line
        // appears with no user action, and the screen stays open.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("VideoPlaybackActivity")) {
            rewardLogged |= item.msg.startsWith("User earned reward");
        }
        assertTrue(rewardLogged);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void missingFileShowsErrorAndOkCloses() {
        // This file is never created, so the screen shows an error dialog and stays open until OK
        // is pressed.
        VideoPlaybackActivity activity = open(new File(app.getFilesDir(), "gone.mp4").getPath());

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.error_message_no_video), message.getText().toString());
        assertFalse(activity.isFinishing());
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }
}

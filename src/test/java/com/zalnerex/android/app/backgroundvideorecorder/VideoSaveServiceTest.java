/*
 * Runs VideoSaveService on the intent that the playback screen's save action starts, and checks
 * what goes through the ContentResolver: a pending MediaStore video entry under Movies, the copied
 * bytes, the update that clears pending, and the toast for success or each failure. save() drives
 * the menu and dialog, builds and starts the service by hand, then polls the main looper until a
 * new toast appears. Free space is set per test with ShadowStatFs on external storage.
 */
package com.zalnerex.android.app.backgroundvideorecorder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VideoSaveServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    // Robolectric's resolver answers the first insert with the collection uri plus id 1.
    private final Uri entry = Uri.parse(MediaStore.Video.Media.EXTERNAL_CONTENT_URI + "/1");

    /** Saves from the playback screen as the user does, runs the started service and waits for its result. */
    private void save(VideoPlaybackActivity screen) throws InterruptedException {
        shadowOf(screen).clickMenuItem(R.id.action_save);
        VideoPlaybackActivityTest.click(DialogInterface.BUTTON_POSITIVE);
        // getNextStartedService takes the oldest recorded start, so a second save in the same test
        // gets its own intent.
        Intent intent = shadowOf(app).getNextStartedService();
        // The current toast count is the baseline; the loop waits until one more toast has been
        // shown.
        int toasts = ShadowToast.shownToastCount();
        VideoSaveService service = Robolectric.buildService(VideoSaveService.class, intent).create().startCommand(0, 1).get();
        // The copy thread's broadcast is delivered on the main looper, so it is run while waiting.
        for (int i = 0; i < 500 && ShadowToast.shownToastCount() == toasts; i++) {
            VideoPlaybackActivityTest.idle();
            // At most 500 rounds of 10 ms, about five seconds; if no toast arrives, the loop just
            // ends and the assertions after it fail.
            Thread.sleep(10);
        }
        // The service stops itself after a success and after each failure alike.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @After
    public void closeOpened() {
        VideoPlaybackActivityTest.closeAll();
    }

    private static void registerFreeBlocks(int blocks) {
        // ShadowStatFs uses 4096-byte blocks, so 2 free blocks is 8192 bytes, less than the
        // 12288-byte clip, while 1000 blocks is 4096000 bytes.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), blocks, blocks, blocks);
    }

    @Test
    public void copiesIntoMoviesAndPlaybackScreenShowsResult() throws Exception {
        registerFreeBlocks(1000);
        File file = VideoPlaybackActivityTest.video("clip.mp4", 10_000);
        ByteArrayOutputStream copied = new ByteArrayOutputStream();
        ShadowContentResolver resolver = shadowOf(app.getContentResolver());
        // Bytes the service writes to the new entry's uri land in copied.
        resolver.registerOutputStream(entry, copied);
        VideoPlaybackActivity screen = VideoPlaybackActivityTest.open(file.getPath());

        save(screen);

        List<ShadowContentResolver.InsertStatement> inserts = resolver.getInsertStatements();
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, inserts.get(0).getUri());
        ContentValues values = inserts.get(0).getContentValues();
        assertEquals("clip.mp4", values.getAsString(MediaStore.Video.Media.DISPLAY_NAME));
        assertEquals("Movies", values.getAsString(MediaStore.Video.Media.RELATIVE_PATH));
        // The entry is inserted as pending and published only by the later update that sets
        // IS_PENDING to 0 on the same uri.
        assertEquals(1, (int) values.getAsInteger(MediaStore.Video.Media.IS_PENDING));
        assertArrayEquals(new byte[10_000], copied.toByteArray());
        ShadowContentResolver.UpdateStatement published = resolver.getUpdateStatements().get(0);
        assertEquals(entry, published.getUri());
        assertEquals(0, (int) published.getContentValues().getAsInteger(MediaStore.Video.Media.IS_PENDING));
        assertEquals("Video saved to gallery", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reportsLowSpaceAndFailedWrites() throws Exception {
        registerFreeBlocks(2);
        File file = VideoPlaybackActivityTest.video("clip.mp4", 3 * 4096);
        ShadowContentResolver resolver = shadowOf(app.getContentResolver());
        VideoPlaybackActivity screen = VideoPlaybackActivityTest.open(file.getPath());

        save(screen);
        // With too little space, the service inserts nothing and reports the reason.
        assertTrue(resolver.getInsertStatements().isEmpty());
        assertEquals("Failed to save video: Not enough storage space.", ShadowToast.getTextOfLatestToast());

        // With room, a write the storage refuses is reported by its cause.
        registerFreeBlocks(1000);
        // The low-space save made no insert, so this save's insert is still the resolver's first
        // and gets the /1 entry this failing stream is registered for.
        resolver.registerOutputStream(entry, new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                throw new IOException("write failed: EACCES (Permission denied)");
            }
        });
        save(screen);
        // An EACCES write error is reported with the permission-denied string, and no update
        // follows, so the entry is never published.
        assertEquals("Failed to save video: " + app.getString(R.string.error_permission_denied),
                ShadowToast.getTextOfLatestToast());
        assertTrue(resolver.getUpdateStatements().isEmpty());
    }
}

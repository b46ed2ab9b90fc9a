/*
 * Plays one video file whose path arrives in the launching intent's "videoPath" extra, with a
 * MediaController and touch handling, or shows an error dialog when the file is missing. The
 * options menu opens dialogs for details, rename, save and delete. The rename, save, delete and
 * error-OK actions each pass to a callback object that holds this activity, so the work they start
 * happens in those classes. A rewarded ad begins loading during onCreate through
 * RewardedLoadCallback. A receiver for the app's save-complete broadcast is registered in onStart
 * and removed in onStop, so it only hears broadcasts while the activity is visible.
 */
package com.zalnerex.android.app.backgroundvideorecorder;

import receivers.SaveCompleteReceiver;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import app.callbacks.ActionClickListener;
import app.callbacks.AdInitListener;
import app.callbacks.RenameDialogShowListener;
import app.callbacks.RewardedLoadCallback;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.rewarded.RewardedAd;

import androidx.appcompat.app.AlertDialog;

import base.BaseActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import listeners.VideoTouchListener;

public class VideoPlaybackActivity extends BaseActivity {
    /**
     * Built in onCreate from videoPath and read by every menu action, even when the file does not
     * exist.
     */
    public File videoFile;
    public String videoPath;
    public RewardedAd rewardedAd;
    public VideoView videoView;
    public MediaController mediaController;

    // Applies the language stored in the preferences before the activity is created
    @Override
    public final void attachBaseContext(Context newBase) {
        SharedPreferences prefs = newBase.getSharedPreferences("MyPrefs", MODE_PRIVATE);
        String language = prefs.getString("language", "System Default");
        Locale locale;
        // An unlisted or default label falls through to the device locale from the system
        // configuration.
        switch (language) {
            case "English":
                locale = new Locale("en");
                break;
            case "Español":
                locale = new Locale("es");
                break;
            case "简体中文":
                locale = new Locale("zh");
                break;
            case "日本語":
                locale = new Locale("ja");
                break;
            case "Português":
                locale = new Locale("pt");
                break;
            case "العربية":
                locale = new Locale("ar");
                break;
            case "Русский":
                locale = new Locale("ru");
                break;
            case "Français":
                locale = new Locale("fr");
                break;
            case "हिन्दी":
                locale = new Locale("hi");
                break;
            case "Deutsch":
                locale = new Locale("de");
                break;
            case "System Default":
            default:
                locale = Resources.getSystem().getConfiguration().locale;
                break;
        }
        // The JVM default set here is also the locale String.format and SimpleDateFormat use later
        // in this activity.
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.setLocale(locale);
        Context context = newBase.createConfigurationContext(config);
        super.attachBaseContext(context);
    }

    @Override
    public final boolean onSupportNavigateUp() {
        // Up navigation behaves exactly like Back, returning to whatever screen is below rather
        // than a declared parent.
        onBackPressed();
        return true;
    }

    /**
     * Starts an asynchronous load for the ad unit ID held in resources; RewardedLoadCallback
     * receives this activity and the load result.
     */
    public final void loadRewardedAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(this, getString(R.string.rewarded_ad_for_saving_video_to_gallery), adRequest,
                new RewardedLoadCallback(this));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_playback);
        MobileAds.initialize(this, new AdInitListener());
        // The load starts right after initialize is called and does not wait for its completion
        // callback.
        loadRewardedAd();
        videoView = findViewById(R.id.video_view);
        // The launching intent must carry this extra, since new File(null) throws
        // NullPointerException.
        videoPath = getIntent().getStringExtra("videoPath");
        videoFile = new File(videoPath);
        // A path to a missing file skips all player setup, and the activity stays open behind the
        // error dialog until its OK listener runs.
        if (videoFile.exists()) {
            videoView.setVideoURI(Uri.parse(videoPath));
            String videoName = videoFile.getName();
            // Called without a null check, so the theme must supply an action bar.
            getSupportActionBar().setTitle(videoName);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            mediaController = new MediaController(this);
            mediaController.setAnchorView(videoView);
            videoView.setMediaController(mediaController);
            // Touches on the video are handled by VideoTouchListener, which holds this activity.
            videoView.setOnTouchListener(new VideoTouchListener(this, 1));
            videoView.start();
        } else {
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this, R.style.CustomAlertDialog);
            builder.setTitle(R.string.error_title);
            builder.setMessage(R.string.error_message_no_video);
            ActionClickListener okListener = new ActionClickListener(this, 2);
            builder.setPositiveButton(android.R.string.ok, okListener);
            AlertDialog dialog = builder.create();
            dialog.show();
            // Coloring has to follow show(), because the dialog's buttons are only created when it
            // is shown.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.button_confirm));
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_video_playback, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_details) {
            // For a missing file, length() returns 0, so the size below becomes "0 B".
            String fileName = videoFile.getName();
            String filePath = videoFile.getAbsolutePath();
            String fileSize;
            long length = videoFile.length();
            if (length <= 0) {
                fileSize = "0 B";
            } else {
                String[] units = getResources().getStringArray(R.array.file_size_units);
                // Same base-1024 scaling as the list screen: 5242880 bytes gives a ratio of about
                // 2.23, so group 2, and 5242880/1048576 = 5.0 printed with units[2].
                int digitGroups = (int) (Math.log10(length) / Math.log10(1024));
                fileSize = String.format("%.1f %s", length / Math.pow(1024, digitGroups), units[digitGroups]);
            }
            // Uses a 24-hour year-first format, unlike the 12-hour format on the list screen.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            String lastModified = sdf.format(new Date(videoFile.lastModified()));

            String details = getString(R.string.video_name_label) + ": " + fileName + "\n\n" +
                    getString(R.string.video_path_label) + ": " + filePath + "\n\n" +
                    getString(R.string.video_size_label) + ": " + fileSize + "\n\n" +
                    getString(R.string.video_last_modified_label) + ": " + lastModified;

            TextView tv = new TextView(this);
            tv.setText(details);
            // Padding is in raw pixels, not dp, so it looks smaller on dense screens.
            tv.setPadding(32, 32, 32, 32);
            tv.setTextColor(getResources().getColor(R.color.text_primary));

            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this, R.style.CustomAlertDialog);
            builder.setTitle(R.string.video_details_title);
            builder.setView(tv);
            builder.setPositiveButton(R.string.ok, null);
            AlertDialog dialog = builder.create();
            dialog.show();
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.text_primary));
            return true;
        } else if (id == R.id.action_rename) {
            final EditText input = new EditText(this);
            // Strips only the last extension: "clip.mp4" becomes "clip" and "a.b.mp4" becomes
            // "a.b".
            input.setText(videoFile.getName().replaceFirst("[.][^.]+$", ""));
            input.setBackgroundResource(R.drawable.edit_text_border);
            // Despite the name, the value is whatever pixel size the dialog_padding dimension
            // resolves to.
            int dp16 = getResources().getDimensionPixelSize(R.dimen.dialog_padding);
            input.setPadding(dp16, dp16, dp16, dp16);

            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this, R.style.CustomAlertDialog);
            builder.setView(input);
            // Both buttons get no listener here; RenameDialogShowListener receives the input, this
            // activity and the dialog once the dialog is shown.
            builder.setPositiveButton(getString(R.string.rename), null);
            builder.setNegativeButton(getString(R.string.cancel), null);
            AlertDialog dialog = builder.create();

            // The show listener must be set before show(), or it would not fire for this showing.
            dialog.setOnShowListener(new RenameDialogShowListener(input, this, dialog));
            dialog.show();
            return true;
        } else if (id == R.id.action_save) {
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this, R.style.CustomAlertDialog);
            builder.setTitle(getString(R.string.save_video_title));
            builder.setMessage(getString(R.string.save_video_message));
            // Pressing OK runs ActionClickListener with this activity; Cancel only dismisses.
            builder.setPositiveButton(getString(R.string.ok), new ActionClickListener(this, 1));
            builder.setNegativeButton(getString(R.string.cancel), null);
            AlertDialog dialog = builder.create();
            dialog.show();
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.button_confirm));
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.button_cancel));
            return true;
        } else if (id == R.id.action_delete) {
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this, R.style.CustomAlertDialog);
            builder.setTitle(getString(R.string.delete_video_title));
            builder.setMessage(getString(R.string.delete_video_message));
            // Pressing Delete runs ActionClickListener with this activity; No only dismisses.
            builder.setPositiveButton(getString(R.string.delete), new ActionClickListener(this, 0));
            builder.setNegativeButton(getString(R.string.no), null);
            AlertDialog dialog = builder.create();
            dialog.show();
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.text_delete));
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.text_secondary));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Created once with the activity and reused across each onStart/onStop pair.
     */
    public final SaveCompleteReceiver saveCompleteReceiver = new SaveCompleteReceiver(this, 3);

    @Override
    public final void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter("com.zalnerex.android.app.VIDEO_SAVE_COMPLETE");
        // From Tiramisu on, the flagged overload marks the receiver as not exported, so only
        // broadcasts from within the app reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(saveCompleteReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(saveCompleteReceiver, filter);
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Pairs with the registration in onStart; unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered, so the two must stay
        // matched.
        unregisterReceiver(saveCompleteReceiver);
    }
}

/*
 * Builds a list of the app's recorded .mp4 files from its private Movies directory and shows them
 * in a RecyclerView, or a placeholder layout when there are none. The base context is wrapped with
 * the language saved in preferences before onCreate runs, so the size and date strings built
 * during the scan follow that choice. The videos list is shared with the adapter by reference. The
 * select-all menu action therefore edits the same VideoItem objects the adapter draws, then asks
 * it to redraw. Delete-selected only checks that something is checked, then shows a confirmation
 * dialog whose Delete button goes to a DialogButtonListener holding this activity.
 */
package com.zalnerex.android.app.backgroundvideorecorder;

import sorting.FileComparator;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.BannerAdInitializer;
import app.callbacks.DialogButtonListener;
import app.callbacks.VideoItem;
import app.callbacks.VideoListAdapter;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import base.BaseActivity;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

public class VideoListActivity extends BaseActivity {
    public RecyclerView recyclerView;
    public LinearLayout noVideosLayout;
    /**
     * Backing list for the adapter; onCreate swaps in the scanned list and hands the same instance
     * to the adapter, so edits to its items appear after notifyDataSetChanged.
     */
    public ArrayList<VideoItem> videos = new ArrayList<>();
    /**
     * Last state chosen by Select All; each press flips it and copies it into every item's checked
     * flag, overwriting items checked one by one.
     */
    public boolean allSelected = false;
    public AdView adView;
    /**
     * Set only when onCreate finds at least one video and stays null otherwise, which is why the
     * select-all path checks videos.isEmpty() before touching it.
     */
    public VideoListAdapter adapter;

    // Applies the language stored in the preferences before the activity is created
    @Override
    public final void attachBaseContext(Context newBase) {
        SharedPreferences prefs = newBase.getSharedPreferences("MyPrefs", MODE_PRIVATE);
        String language = prefs.getString("language", "System Default");
        Locale locale;
        // The stored label must match exactly; any other value, including the default "System
        // Default", falls through to the device locale.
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
                // Resources.getSystem() reports the device configuration rather than this app's,
                // so this yields the phone's own language.
                locale = Resources.getSystem().getConfiguration().locale;
                break;
        }
        // Changing the JVM default also changes the locale that String.format and SimpleDateFormat
        // use later in this activity.
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.setLocale(locale);
        // Resources looked up through this context use the chosen locale; it has to reach super
        // before the activity reads any string.
        Context context = newBase.createConfigurationContext(config);
        super.attachBaseContext(context);
    }

    /**
     * Picks the largest power of 1024 not above the size via a base-1024 logarithm and prints one
     * decimal. Example: 1536 bytes gives log10(1536)/log10(1024) ≈ 1.06, so group 1, and 1536/1024
     * = 1.5 printed with units[1]. The file_size_units array needs an entry for every group index
     * reached; zero and negative sizes return early because their logarithm is undefined.
     */
    public final String formatFileSize(long sizeInBytes) {
        if (sizeInBytes <= 0) return "0 B";
        String[] units = getResources().getStringArray(R.array.file_size_units);
        int digitGroups = (int) (Math.log10(sizeInBytes) / Math.log10(1024));
        return String.format("%.1f %s", sizeInBytes / Math.pow(1024, digitGroups), units[digitGroups]);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.video_list_title));
        }

        recyclerView = findViewById(R.id.recycler_view);
        noVideosLayout = findViewById(R.id.no_videos_layout);

        // The directory scan runs only while the list is still empty.
        if (videos.isEmpty()) {
            ArrayList<VideoItem> videoList = new ArrayList<>();
            // getExternalFilesDir may return null when shared storage is unavailable, so both null
            // and a missing directory leave the list empty.
            File videoDir = getExternalFilesDir(Environment.DIRECTORY_MOVIES);
            if (videoDir != null && videoDir.exists()) {
                File[] files = videoDir.listFiles();
                if (files != null) {
                    for (File file : files) {
                        // The suffix test is case-sensitive, so only names ending in lowercase
                        // ".mp4" are read.
                        if (file.isFile() && file.getName().endsWith(".mp4")) {
                            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                            try {
                                retriever.setDataSource(file.getAbsolutePath());
                                String durationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                                // A file with no duration tag gives null here, parseLong then
                                // throws NumberFormatException, and the catch below skips that
                                // file.
                                long durationMs = Long.parseLong(durationStr);
                                // Minutes are not capped at 60: 125000 ms gives "02:05" and
                                // 3700000 ms gives "61:40".
                                String formattedDuration = String.format("%02d:%02d", durationMs / 1000 / 60, (durationMs / 1000) % 60);
                                SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a MM/dd/yyyy", Locale.getDefault());
                                String formattedDate = sdf.format(new Date(file.lastModified()));
                                String formattedSize = formatFileSize(file.length());
                                String filePath = file.getAbsolutePath();
                                String fileName = file.getName();
                                VideoItem item = new VideoItem();
                                item.name = fileName;
                                item.duration = formattedDuration;
                                item.size = formattedSize;
                                item.date = formattedDate;
                                item.path = filePath;
                                item.checked = false;
                                videoList.add(item);
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                // Runs whether or not the file could be read, so each retriever is
                                // released; release declares IOException, which is caught on its
                                // own.
                                try {
                                    retriever.release();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    Collections.sort(videoList, new FileComparator(3));
                }
            }
            // Assigned even when nothing was found, leaving an empty list that makes the
            // placeholder visible below.
            videos = videoList;
        }

        if (videos.isEmpty()) {
            noVideosLayout.setVisibility(LinearLayout.VISIBLE);
        } else {
            noVideosLayout.setVisibility(LinearLayout.GONE);
            // The layout manager and adapter are installed only in the non-empty branch, so an
            // empty screen has no adapter.
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            VideoListAdapter listAdapter = new VideoListAdapter();
            listAdapter.videos = videos;
            adapter = listAdapter;
            recyclerView.setAdapter(listAdapter);
        }
        // The BannerAdInitializer callback runs once the ads SDK reports initialization complete.
        MobileAds.initialize(this, new BannerAdInitializer(this, 1));
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_video_list, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        if (id == R.id.action_select_all) {
            // With no videos there is no adapter to refresh, so a dialog is shown instead of
            // toggling.
            if (videos.isEmpty()) {
                Button buttonPositive = new AlertDialog.Builder(this, R.style.CustomAlertDialog)
                        .setTitle(R.string.no_videos_title)
                        .setMessage(R.string.no_videos_message)
                        .setPositiveButton(android.R.string.ok, null)
                        .show()
                        .getButton(AlertDialog.BUTTON_POSITIVE);
                // The button is read only after show(), because an AlertDialog's buttons do not
                // exist before it has been shown.
                buttonPositive.setTextColor(getResources().getColor(R.color.text_primary));
            } else {
                allSelected = !allSelected;
                for (VideoItem video : videos) {
                    video.checked = allSelected;
                }
                adapter.notifyDataSetChanged();
                // The title reflects the state just applied, so the next press reverses it.
                item.setTitle(allSelected ? "Deselect All" : "Select All");
            }
            return true;
        }
        if (id == R.id.action_delete_selected) {
            // Stops at the first checked item; the confirmation appears only if at least one
            // exists.
            boolean hasSelected = false;
            for (VideoItem video : videos) {
                if (video.checked) {
                    hasSelected = true;
                    break;
                }
            }
            if (hasSelected) {
                // Pressing Delete runs the DialogButtonListener holding this activity; Cancel has
                // no listener and only dismisses.
                AlertDialog dialog = new AlertDialog.Builder(this, R.style.CustomAlertDialog)
                        .setTitle(R.string.confirm_deletion_title)
                        .setMessage(R.string.confirm_deletion_message)
                        .setPositiveButton(R.string.delete, new DialogButtonListener(this, 1))
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.text_delete));
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.text_secondary));
            } else {
                Button buttonPositive = new AlertDialog.Builder(this, R.style.CustomAlertDialog)
                        .setTitle(R.string.no_videos_selected_title)
                        .setMessage(R.string.no_videos_selected_message)
                        .setPositiveButton(android.R.string.ok, null)
                        .show()
                        .getButton(AlertDialog.BUTTON_POSITIVE);
                buttonPositive.setTextColor(getResources().getColor(R.color.text_primary));
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onDestroy() {
        // Destroys the banner view, if one was set, before the activity is torn down.
        if (adView != null) adView.destroy();
        super.onDestroy();
    }
}

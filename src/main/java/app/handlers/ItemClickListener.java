package app.handlers;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.zalnerex.android.app.backgroundvideorecorder.VideoPlaybackActivity;

import app.callbacks.VideoItem;

// A tap on a row of the video list opens that video for playback.
public final class ItemClickListener implements View.OnClickListener {

    public final VideoItem item;
    public final int mode;

    public ItemClickListener(VideoItem item, int mode) {
        this.item = item;
        this.mode = mode;
    }

    @Override
    public void onClick(View view) {
        Context context = view.getContext();
        Intent intent = new Intent(context, VideoPlaybackActivity.class);
        intent.putExtra("videoPath", item.path);
        context.startActivity(intent);
    }
}

/*
 * Feeds a RecyclerView with video rows. onCreateViewHolder inflates list_item_video and caches its
 * thumbnail, four text views and checkbox in a VideoViewHolder. onBindViewHolder fills those views
 * from the VideoItem at that position, sets and tints the checkbox from the item's checked flag,
 * loads the thumbnail with Glide, and attaches fresh checkbox and row listeners.
 */
package app.callbacks;

import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalnerex.android.app.backgroundvideorecorder.R;

import java.util.List;

import app.handlers.ItemClickListener;
import androidx.recyclerview.widget.RecyclerView.Adapter;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

/**
 * Binds the entries of videos, each a VideoItem, into VideoViewHolder rows. videos must be
 * set before the list is shown.
 */
public final class VideoListAdapter extends Adapter {
    public List<VideoItem> videos;

    @Override
    public final int getItemCount() {
        return this.videos.size();
    }

    @Override
    public final void onBindViewHolder(ViewHolder holder, int position) {
        VideoViewHolder viewHolder = (VideoViewHolder) holder;
        VideoItem videoItem = this.videos.get(position);
        viewHolder.title.setText(videoItem.name);
        viewHolder.subtitle.setText(videoItem.duration);
        viewHolder.valueText.setText(videoItem.size);
        viewHolder.detailText.setText(videoItem.date);
        boolean checked = videoItem.checked;
        CompoundButton checkBox = viewHolder.checkBox;
        // State and tint are set before the new CheckBoxListener is attached, so restoring
        // videoItem.checked here does not notify this item's listener.
        checkBox.setChecked(checked);
        View itemView = viewHolder.itemView;
        // The tint is computed only at bind time, from the state just restored.
        if (checkBox.isChecked()) {
            checkBox.setButtonTintList(
                ColorStateList.valueOf(itemView.getContext().getResources()
                    .getColor(R.color.checkbox_checked)));
        } else {
            checkBox.setButtonTintList(
                ColorStateList.valueOf(itemView.getContext().getResources()
                    .getColor(R.color.checkbox_unchecked)));
        }
        // Holders are recycled across positions, so both listeners are rebuilt on each bind to
        // point at the current VideoItem instead of one bound earlier.
        checkBox.setOnCheckedChangeListener(new CheckBoxListener(videoItem, viewHolder));
        // Loads videoItem.path as a Drawable into the thumbnail, with ic_no_videos as placeholder.
        Glide.with(itemView.getContext()).load(videoItem.path).placeholder(R.drawable.ic_no_videos).into(viewHolder.icon);
        itemView.setOnClickListener(new ItemClickListener(videoItem, 9));
    }

    @Override
    public final ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; parent is still passed
        // so the layout's params are applied.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_video, parent, false);
        VideoViewHolder viewHolder = new VideoViewHolder(view);
        // Views are looked up once per holder here, so binding only has to set values.
        viewHolder.icon = (ImageView)view.findViewById(R.id.video_thumbnail);
        viewHolder.title = (TextView)view.findViewById(R.id.video_name);
        viewHolder.subtitle = (TextView)view.findViewById(R.id.video_duration);
        viewHolder.valueText = (TextView)view.findViewById(R.id.video_size);
        viewHolder.detailText = (TextView)view.findViewById(R.id.video_date);
        viewHolder.checkBox = (CheckBox)view.findViewById(R.id.check_box);
        return viewHolder;
    }
}

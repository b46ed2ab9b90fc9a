package app.callbacks;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnerex.android.app.backgroundvideorecorder.R;

import java.util.List;

import app.bitmap.CenterCrop;
import app.bitmap.CenterInside;
import app.bitmap.Downsampling;
import app.bitmap.FitCenter;
import app.checks.Preconditions;
import app.checks.Threads;
import app.handlers.ItemClickListener;
import app.recycler.Adapter;
import app.recycler.ViewHolder;
import app.request.RequestOptionsBase;
import app.target.ImageTarget;

/**
 * Binds the entries of videos, each an OptionItem, into SettingsViewHolder rows. videos must be
 * set before the list is shown.
 */
public final class VideoListAdapter extends Adapter {
    public List videos;

    @Override
    public final int getItemCount() {
        return this.videos.size();
    }

    @Override
    public final void onBindViewHolder(ViewHolder holder, int position) {
        // Holders come from onCreateViewHolder, so this cast holds.
        SettingsViewHolder viewHolder = (SettingsViewHolder) holder;
        OptionItem videoItem = (OptionItem) this.videos.get(position);
        viewHolder.title.setText(videoItem.label);
        viewHolder.subtitle.setText(videoItem.value);
        viewHolder.valueText.setText(videoItem.summary);
        viewHolder.detailText.setText(videoItem.iconName);
        boolean checked = videoItem.checked;
        CompoundButton checkBox = viewHolder.checkBox;
        checkBox.setChecked(checked);
        View itemView = viewHolder.itemView;
        // The tint follows the checkbox state just applied.
        if (checkBox.isChecked()) {
            checkBox.setButtonTintList(
                ColorStateList.valueOf(itemView.getContext().getResources()
                    .getColor(R.color.checkbox_checked)));
        } else {
            checkBox.setButtonTintList(
                ColorStateList.valueOf(itemView.getContext().getResources()
                    .getColor(R.color.checkbox_unchecked)));
        }
        // A fresh listener on each bind ties a recycled row to the item it now shows.
        checkBox.setOnCheckedChangeListener(new VideoCheckedChangeListener(videoItem, viewHolder));
        // Loads videoItem.tag as a Drawable into the thumbnail, with ic_no_videos as placeholder.
        com.bumptech.glide.l_2 requestManager = com.bumptech.glide.b_2.d(itemView.getContext());
        com.bumptech.glide.j_2 request = (com.bumptech.glide.j_2) new com.bumptech.glide.j_2(requestManager.l,
            requestManager, Drawable.class, requestManager.m)
            .z(videoItem.tag).placeholder(R.drawable.ic_no_videos);
        // Must run on the main thread because the ImageView is touched.
        Threads.assertMainThread();
        ImageView imageView = viewHolder.icon;
        Preconditions.checkNotNull(imageView);
        RequestOptionsBase thumbnailOptions;
        // Apply a scale-only transformation matching the view's scale type unless one is already set
        if (!RequestOptionsBase.isSet(request.fields, 2048) && request.transformationAllowed
                && imageView.getScaleType() != null) {
            switch (imageView.getScaleType()) {
                case CENTER_CROP:
                    // Transforms are applied to a clone, leaving request itself unchanged. Only
                    // CENTER_CROP is not marked scale-only.
                    thumbnailOptions = request.clone().optionalTransform(Downsampling.CENTER_OUTSIDE, new CenterCrop());
                    break;
                case CENTER_INSIDE:
                    thumbnailOptions = request.clone().optionalTransform(Downsampling.CENTER_INSIDE, new CenterInside());
                    thumbnailOptions.scaleOnlyTransform = true;
                    break;
                case FIT_CENTER:
                case FIT_START:
                case FIT_END:
                    thumbnailOptions = request.clone().optionalTransform(Downsampling.FIT_CENTER, new FitCenter());
                    thumbnailOptions.scaleOnlyTransform = true;
                    break;
                // FIT_XY uses the same transform as CENTER_INSIDE.
                case FIT_XY:
                    thumbnailOptions = request.clone().optionalTransform(Downsampling.CENTER_INSIDE, new CenterInside());
                    thumbnailOptions.scaleOnlyTransform = true;
                    break;
                default:
                    thumbnailOptions = request;
                    break;
            }
        } else {
            thumbnailOptions = request;
        }
        Class nextClass = request.N;
        ImageTarget target;
        // The target is picked by resource class: Bitmap must match exactly, while any Drawable
        // subclass is accepted. Any other class throws.
        if (Bitmap.class.equals(nextClass)) {
            target = new ImageTarget(imageView, 0);
        } else if (Drawable.class.isAssignableFrom(nextClass)) {
            target = new ImageTarget(imageView, 1);
        } else {
            StringBuilder sb = new StringBuilder( "Unhandled class: ");
            sb.append(nextClass);
            sb.append(", try .as*(Class).transcode(ResourceTranscoder)");
            throw new IllegalArgumentException(sb.toString());
        }
        request.y(target, thumbnailOptions);
        itemView.setOnClickListener(new ItemClickListener(videoItem, 9));
    }

    @Override
    public final ViewHolder onCreateViewHolder(ViewGroup parent) {
        // With attachToRoot false the view takes parent's layout params but is not added to
        // parent.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_video, parent, false);
        SettingsViewHolder viewHolder = new SettingsViewHolder(view);
        // Views are looked up once here and kept in the holder, so binding does no lookups.
        viewHolder.icon = (ImageView)view.findViewById(R.id.video_thumbnail);
        viewHolder.title = (TextView)view.findViewById(R.id.video_name);
        viewHolder.subtitle = (TextView)view.findViewById(R.id.video_duration);
        viewHolder.valueText = (TextView)view.findViewById(R.id.video_size);
        viewHolder.detailText = (TextView)view.findViewById(R.id.video_date);
        viewHolder.checkBox = (CheckBox)view.findViewById(R.id.check_box);
        return viewHolder;
    }
}

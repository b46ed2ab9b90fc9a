/*
 * Keeps a list row's data item in step with its checkbox: each check change copies the new state
 * into the item's checked flag and tints the box with the checked or unchecked colour from
 * resources, using the holder's row view for the context.
 */
package app.callbacks;

import android.content.res.ColorStateList;
import android.widget.CompoundButton;

import com.zalnerex.android.app.backgroundvideorecorder.R;

// Listener for custom checkbox state changes
public final class CheckBoxListener implements CompoundButton.OnCheckedChangeListener {

    public final VideoItem item;
    public final VideoViewHolder holder;

    public CheckBoxListener(VideoItem item, VideoViewHolder holder) {
        this.item = item;
        this.holder = holder;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        item.checked = isChecked;

        // Checkbox color logic
        if (isChecked) {
            buttonView.setButtonTintList(ColorStateList.valueOf(
                    holder.itemView.getContext().getResources().getColor(R.color.checkbox_checked)
            ));
        } else {
            buttonView.setButtonTintList(ColorStateList.valueOf(
                    holder.itemView.getContext().getResources().getColor(R.color.checkbox_unchecked)
            ));
        }
    }
}

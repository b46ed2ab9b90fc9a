package app.callbacks;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

// ViewHolder for a list row with an image, four text fields and a checkbox
public final class VideoViewHolder extends RecyclerView.ViewHolder {

    /**
     * The constructor assigns none of these views, so each stays null until it is set after
     * inflation.
     */
    public CheckBox checkBox;
    public ImageView icon;
    public TextView title;
    public TextView subtitle;
    public TextView valueText;
    public TextView detailText;

    public VideoViewHolder(View itemView) {
        super(itemView);
    }
}

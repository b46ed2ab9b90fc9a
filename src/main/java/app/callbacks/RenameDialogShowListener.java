/*
 * Prepares the rename dialog for VideoPlaybackActivity once it is shown. It colours the positive
 * and negative buttons, then replaces their click listeners. The positive button runs a
 * RenameClickListener that shares the same input field, activity and dialog, and the negative
 * button runs a DialogDismissListener with mode 2.
 */
package app.callbacks;

import android.content.DialogInterface;
import android.widget.Button;
import android.widget.EditText;

import com.zalnerex.android.app.backgroundvideorecorder.R;
import com.zalnerex.android.app.backgroundvideorecorder.VideoPlaybackActivity;

import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AlertDialog;

public final class RenameDialogShowListener implements DialogInterface.OnShowListener {
    public final AlertDialog dialog;

    public final EditText nameInput;

    public final VideoPlaybackActivity activity;

    public RenameDialogShowListener(EditText nameInput, VideoPlaybackActivity activity, AlertDialog dialog) {
        super();
        this.activity = activity;
        this.dialog = dialog;
        this.nameInput = nameInput;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        VideoPlaybackActivity playbackActivity = this.activity;
        AlertDialog dialog = this.dialog;
        EditText nameInput = this.nameInput;
        Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        positiveButton.setTextColor(ContextCompat.getColor(playbackActivity, R.color.button_confirm));
        negativeButton.setTextColor(ContextCompat.getColor(playbackActivity, R.color.button_cancel));
        // Setting listeners on the Button views after show replaces AlertDialog's own handler,
        // which dismisses on every press, so RenameClickListener decides when the dialog closes.
        positiveButton.setOnClickListener(new RenameClickListener(nameInput, playbackActivity, dialog));
        negativeButton.setOnClickListener(new DialogDismissListener(dialog, 2));
    }
}

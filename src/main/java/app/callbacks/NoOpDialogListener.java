package app.callbacks;

import android.content.DialogInterface;

import com.zalnerex.android.app.backgroundvideorecorder.PermissionActivity;

/** No-op dialog button listener for {@link PermissionActivity}. */
public final class NoOpDialogListener implements DialogInterface.OnClickListener {

    /**
     * Does nothing; the button only lets the dialog close without any action.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}

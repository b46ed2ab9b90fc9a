/*
 * Colours the buttons of a LockAndRecordActivity AlertDialog once it is shown, using the dialog
 * captured at construction rather than the one passed to onShow. Mode 0 recolours only the
 * positive button with button_confirm. Any other mode also gives the negative button
 * button_cancel.
 */
package app.callbacks;

import android.content.DialogInterface;

import com.zalnerex.android.app.backgroundvideorecorder.LockAndRecordActivity;
import com.zalnerex.android.app.backgroundvideorecorder.R;

import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AlertDialog;

public final class LockDialogShowListener implements DialogInterface.OnShowListener {
    public final int mode;
    public final LockAndRecordActivity activity;
    public final AlertDialog dialog;

    public LockDialogShowListener(LockAndRecordActivity activity, AlertDialog dialog, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        int localMode = this.mode;
        LockAndRecordActivity lockAndRecordActivity = this.activity;
        AlertDialog dialog = this.dialog;

        switch (localMode) {
            case 0:
                // Colouring happens in onShow because AlertDialog creates its buttons when it is
                // shown, and getButton returns null before then.
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(
                        ContextCompat.getColor(lockAndRecordActivity, R.color.button_confirm));
                break;
            default:
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(lockAndRecordActivity, R.color.button_confirm));
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(lockAndRecordActivity, R.color.button_cancel));
                break;
        }
    }
}

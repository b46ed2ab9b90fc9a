/*
 * Click handler that closes the AlertDialog it was built with; the action code picks a switch
 * branch, and every branch, including any unlisted code, ends in the same dismiss call.
 */
package app.callbacks;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

// Generic dismiss listener for various dialogs
public final class DialogDismissListener implements View.OnClickListener {

    public final int action;
    public final AlertDialog dialog;

    public DialogDismissListener(AlertDialog dialog, int action) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        AlertDialog dialog = this.dialog;
        switch (this.action) {
            case 0:
                dialog.dismiss();
                break;

            case 1:
                dialog.dismiss();
                break;

            default:
                dialog.dismiss();
                break;
        }
    }
}

package app.callbacks;

import android.view.View;

// Generic dismiss listener for various dialogs
public final class DialogDismissListener implements View.OnClickListener {

    /**
     * All action values currently just dismiss the dialog.
     */
    public final int action;
    public final f.f_2 dialog;

    public DialogDismissListener(f.f_2 dialog, int action) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        f.f_2 dialog = this.dialog;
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

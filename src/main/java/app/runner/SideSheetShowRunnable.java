/*
 * Defers a single call that takes an integer offset: kind 0 passes it to the owner's g method,
 * while every other kind forwards it, together with the sheet's view, to a SideSheetBehavior's t
 * method.
 */
package app.runner;

import android.view.View;

import com.google.android.material.sidesheet.SideSheetBehavior;

import A.b_2;

public final class SideSheetShowRunnable implements Runnable {
    public final int kind;
    public final Object owner;
    public final int offset;

    public SideSheetShowRunnable(Object owner, int offset, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.offset = offset;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                ((b_2) owner).g(offset);
                return;
            default:
                // Any nonzero kind takes this branch, so the owner must then be a
                // SideSheetBehavior or the cast throws ClassCastException.
                SideSheetBehavior sideSheetBehavior = (SideSheetBehavior) owner;
                // Only act while the sheet's view is still alive
                View view = (View) sideSheetBehavior.p.get();
                if (view != null) {
                    sideSheetBehavior.t(view, false, offset);
                    return;
                }
                return;
        }
    }
}

/*
 * Clickable text span that opens one of two legal web pages from PermissionActivity: the stored
 * link index picks the page, and the activity launches an ACTION_VIEW intent for its address,
 * leaving the choice of viewer to the system.
 */
package app.callbacks;

import android.content.Intent;
import android.net.Uri;
import android.text.style.ClickableSpan;
import android.view.View;

import com.zalnerex.android.app.backgroundvideorecorder.PermissionActivity;

// Custom ClickableSpan to handle click events on the terms and policy text in PermissionActivity
public final class LegalLinkSpan extends ClickableSpan {

    public final int linkIndex;
    public final PermissionActivity activity;

    public LegalLinkSpan(PermissionActivity activity, int linkIndex) {
        this.linkIndex = linkIndex;
        this.activity = activity;
    }
    @Override
    public void onClick(View widget) {
        switch (this.linkIndex) {
            case 0:
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://recorder.example/terms")));
                break;

            // Any index other than 0, negative ones included, opens the privacy policy page.
            default:
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://recorder.example/privacy-policy")));
                break;
        }
    }
}

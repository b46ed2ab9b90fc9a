package app.callbacks;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.zalnerex.android.app.backgroundvideorecorder.VideoPlaybackActivity;

/**
 * The initialization status is ignored; nothing runs when it completes.
 */
public final class AdInitListener implements OnInitializationCompleteListener {
   @Override
   public final void onInitializationComplete(InitializationStatus status) {
      int flag = VideoPlaybackActivity.ZERO;
   }
}

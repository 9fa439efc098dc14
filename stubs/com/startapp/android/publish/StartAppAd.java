// Stand-in for the StartApp SDK: only what the app calls; nothing goes to a network.
package com.startapp.android.publish;

import android.content.Context;
import android.util.Log;

public class StartAppAd {
    private boolean ready;

    public StartAppAd(Context context) {
    }

    public void loadAd() {
        // Ready at once, unlike the SDK.
        ready = true;
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd() {
        Log.i("Ads", "StartApp interstitial");
        ready = false;
    }
}

// Stand-in for the StartApp SDK: only what the app calls; nothing goes to a network.
package com.startapp.android.publish;

import android.content.Context;

public class StartAppSDK {
    public static void init(Context context, String developerId, String appId, boolean returnAds) {
    }
}

// Stand-in for the Millennial Media SDK: only what the app calls; nothing goes to a network.
package com.millennialmedia.android;

import android.content.Context;
import android.view.View;

public class MMAdView extends View {
    private String apid;
    private MMRequest request;

    public MMAdView(Context context) {
        super(context);
    }

    public void setApid(String apid) {
        this.apid = apid;
    }

    public void setMMRequest(MMRequest request) {
        this.request = request;
    }
}

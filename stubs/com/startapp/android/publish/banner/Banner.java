// Stand-in for the StartApp SDK: only what the app calls; nothing goes to a network.
package com.startapp.android.publish.banner;

import android.content.Context;
import android.view.View;

public class Banner extends View {
    public Banner(Context context) {
        super(context);
    }
}

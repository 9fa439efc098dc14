// Stand-in for the Google Mobile Ads SDK: only what the app calls; nothing goes to a network.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}

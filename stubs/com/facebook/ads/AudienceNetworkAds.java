// Stand-in for the Audience Network SDK (ad service not rebuilt): only the members the app calls.
package com.facebook.ads;

import android.content.Context;

/** Nothing to start: the stand-in has no network. */
public class AudienceNetworkAds {
    public static void initialize(Context context) {
    }
}

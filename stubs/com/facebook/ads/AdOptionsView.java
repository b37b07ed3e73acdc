// Stand-in for the Audience Network SDK (ad service not rebuilt): only the members the app calls.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/** A plain view in the place of the ad's choices icon. */
public class AdOptionsView extends View {
    public AdOptionsView(Context context, NativeAd ad, NativeAdLayout layout) {
        super(context);
    }
}

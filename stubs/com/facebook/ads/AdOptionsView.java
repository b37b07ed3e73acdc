// Stand-in for the Audience Network SDK (ad service not rebuilt): only the members the app calls.
package com.facebook.ads;

import android.content.Context;
import android.widget.TextView;

/** A small label in the place of the ad's choices icon. */
public class AdOptionsView extends TextView {
    public AdOptionsView(Context context, NativeAd ad, NativeAdLayout layout) {
        super(context);
        setText("AdChoices");
        setTextSize(10);
    }
}

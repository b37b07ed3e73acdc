// Stand-in for the Audience Network SDK (ad service not rebuilt): only the members the app calls.
package com.facebook.ads;

/** An ad the app shows. */
public interface Ad {
}

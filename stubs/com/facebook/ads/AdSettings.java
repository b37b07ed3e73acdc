// Stand-in for the Audience Network SDK (ad service not rebuilt): only the members the app calls.
package com.facebook.ads;

/** Test devices matter only to the real service; the stand-in serves the same house ad to all. */
public class AdSettings {
    public static void addTestDevice(String deviceHash) {
    }

    public static void clearTestDevices() {
    }
}

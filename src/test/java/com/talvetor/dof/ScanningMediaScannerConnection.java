package com.talvetor.dof;

import android.content.ContentUris;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.io.File;
import java.util.concurrent.atomic.AtomicLong;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowMediaScannerConnection;

/**
 * Plays the media scanner's part: Robolectric's own ShadowMediaScannerConnection only records the
 * paths and MIME types and never calls the OnScanCompletedListener. This shadow records them too
 * (via the superclass) and then calls back on the main looper with a MediaStore content Uri
 * (null for a file that does not exist, as the real scanner does).
 * Use it with @Config(shadows = ScanningMediaScannerConnection.class).
 */
@Implements(MediaScannerConnection.class)
public class ScanningMediaScannerConnection extends ShadowMediaScannerConnection {
    private static final AtomicLong nextId = new AtomicLong(1);

    @Implementation
    protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                   MediaScannerConnection.OnScanCompletedListener callback) {
        ShadowMediaScannerConnection.scanFile(context, paths, mimeTypes, callback); // keep getSavedPaths() working
        if (paths == null || callback == null) return;
        Handler main = new Handler(Looper.getMainLooper());
        for (int i = 0; i < paths.length; i++) {
            String path = paths[i];
            String mime = mimeTypes != null && i < mimeTypes.length && mimeTypes[i] != null ? mimeTypes[i] : "";
            Uri uri = new File(path).isFile() ? ContentUris.withAppendedId(collection(mime), nextId.getAndIncrement()) : null;
            main.post(() -> callback.onScanCompleted(path, uri));
        }
    }

    static Uri collection(String mime) {
        if (mime.startsWith("image/")) return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        if (mime.startsWith("video/")) return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        if (mime.startsWith("audio/")) return MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        return MediaStore.Files.getContentUri("external");
    }

    @Resetter
    public static void reset() {
        nextId.set(1);
        ShadowMediaScannerConnection.reset();
    }
}

package app.media;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.DisplayMetrics;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Storage and bitmap helpers shared by the editors, the gallery and the save task.
 */
public class StorageUtil {

    /** The working photo size never drops below this, whatever the screen. */
    private static final int MIN_PHOTO_SIZE = 720;
    /** ...and never grows past this, which keeps the blur layers within memory. */
    private static final int MAX_PHOTO_SIZE = 2048;

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * The long side of the working photo: the screen's long side, kept between 720 and 2048 px.
     */
    public static int getMaxPhotoSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int screen = Math.max(metrics.widthPixels, metrics.heightPixels);
        return Math.min(MAX_PHOTO_SIZE, Math.max(MIN_PHOTO_SIZE, screen));
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * Decodes a photo file scaled to the given width, keeping its aspect ratio. Large photos are
     * subsampled while decoding, so a 4000x3000 JPEG never sits in memory at full size. The result
     * carries alpha even for a JPEG, so the editors' layers can be cut away. Returns null when the
     * file is no image.
     */
    public static Bitmap decodeBitmap(File file, int width) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (options.outWidth / (options.inSampleSize * 2) >= width) {
            options.inSampleSize *= 2;
        }
        Bitmap decoded = BitmapFactory.decodeFile(file.getPath(), options);
        decoded.setHasAlpha(true);
        int height = Math.max(1, Math.round((float) decoded.getHeight() * width / decoded.getWidth()));
        if (decoded.getWidth() == width && decoded.getHeight() == height) {
            return decoded;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(decoded, width, height, true);
        decoded.recycle();
        return scaled;
    }

    public static boolean isExternalStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Asks for storage access when it is not granted yet. The answer arrives in the activity's
     * onRequestPermissionsResult with request code 1.
     */
    public static void checkPermission(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }
}

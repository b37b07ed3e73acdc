package app.common.media;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import java.io.InputStream;

/**
 * Asks the system for a photo and reads the one the user picked.
 */
public class ImagePicker {

    public static Intent getPickImageIntent(Context context) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        return intent;
    }

    /** The picked image's Uri, or null when the pick was cancelled. */
    public static Uri getImageUriFromResult(Context context, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null) {
            return null;
        }
        return data.getData();
    }

    /** The picked image decoded, or null when the pick was cancelled or is no image. */
    public static Bitmap getImageFromResult(Context context, int resultCode, Intent data) {
        Uri uri = getImageUriFromResult(context, resultCode, data);
        if (uri == null) {
            return null;
        }
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            Log.w("ImagePicker", "getImageFromResult " + uri, e);
            return null;
        }
    }
}

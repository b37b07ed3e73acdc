/*
 * Saves a Bitmap as a PNG on a background thread, then asks the media scanner to index the file
 * and hands the resulting Uri to the listener. `execute` takes three parameters in order: the
 * Bitmap, a directory string and a file name string. `getFile` uses the public Pictures directory
 * when `StorageUtil` reports external storage and the app's internal files directory otherwise.
 * The result is true when the file was written, even before the scan finishes.
 */
package app.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SaveImageTask extends AsyncTask<Object, Void, Boolean> {
    private final OnImageSavedListener listener;
    private final Handler handler;
    private Context context;

    public interface OnImageSavedListener {
        void onImageSaved(Uri uri);
    }

    public SaveImageTask(Context context, OnImageSavedListener listener) {
        this.context = context;
        this.listener = listener;
        // `Handler()` binds to the looper of the constructing thread, so the task must be created
        // on a looper thread such as the main thread. Scanner callbacks are posted back to that
        // thread.
        this.handler = new Handler();
    }

    public File getFile(String path, String name) {
        File root;
        if (StorageUtil.isExternalStorageAvailable()) {
            root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        } else {
            root = context.getFilesDir();
        }
        // Example: path "albums/trip" and name "beach" give root/albums/trip/beach.png.
        return new File(root, path + "/" + name + ".png");
    }

    @Override
    protected Boolean doInBackground(Object... params) {
        // Parameters of the wrong type or order throw ClassCastException on the worker thread.
        Bitmap bitmap = (Bitmap) params[0];
        String directory = (String) params[1];
        String name = (String) params[2];

        return saveBitmap(directory, name, bitmap);
    }

    public Boolean saveBitmap(String directory, String name, Bitmap bitmap) {
        File file;
        file = getFile(directory, name);
        try {
            File parentDirectory = file.getParentFile();
            // The result of `mkdirs` is ignored. If the directory cannot be made, opening the
            // stream throws FileNotFoundException, an IOException, and the method returns false.
            parentDirectory.mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality value has no effect. Try-with-resources closes
                // the stream even if `compress` throws.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // The scan runs asynchronously. Passing null for the MIME types lets the scanner infer
            // the type from the extension.
            MediaScannerConnection.scanFile(context, new String[]{file.toString()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, final Uri uri) {
                            if (listener != null) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onImageSaved(uri);
                                    }
                                });
                            }
                        }
                    });
        } catch (IOException e) {
            e.printStackTrace();
            // Only a failure to open or write the file returns false.
            return false;
        }
        return true;
    }
}

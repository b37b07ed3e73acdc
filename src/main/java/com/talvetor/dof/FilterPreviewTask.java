/*
 * Loads the filters of an asset folder once, in the constructor, and at once fills the container
 * with whatever preview PNGs already exist. Running the task applies every filter to the first
 * bitmap passed to execute and writes each result to a PNG named after the filter. When it
 * finishes, the listener is told and the strip is rebuilt from those files. Both the writing and
 * the reading side compute the same folder from the preview folder name and the storage state.
 * Tapping a thumbnail reports its filter to the listener.
 */
package com.talvetor.dof;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvetor.filters.Filter;

import app.media.StorageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Renders one preview PNG per filter found in an asset folder ("effects" unless given), then
 * rebuilds the thumbnail strip in the container from those files. The preview files persist
 * between runs, so the strip can show older results until this task finishes.
 */
public class FilterPreviewTask extends AsyncTask<Bitmap, Void, Void> {
	/**
	 * Emptied and refilled on every refreshPreviews call.
	 */
	private ViewGroup container;
	private OnEffectTaskListener listener;	
	private Activity activity;
	/**
	 * Fixed at construction; click handlers index into this array.
	 */
	private Filter[] filters;
	/**
	 * Name of the subfolder that holds the preview PNGs.
	 */
	private String previewFolder;

	/**
	 * onStarted is called from doInBackground, so it runs on the worker thread; onFinished and
	 * onFilterSelected run on the UI thread.
	 */
	public interface OnEffectTaskListener {
		void onStarted();
		void onFinished();
		void onFilterSelected(Filter filter);
	}

	public FilterPreviewTask(Activity activity, ViewGroup container) {
		// Defaults: assets folder "effects" and preview subfolder "filters".
		this(activity, container, "effects", "filters");
	}

	public FilterPreviewTask(Activity activity, ViewGroup container, String folder, String previewFolder) { 
		this.activity = activity;
		this.container = container;
		this.previewFolder = previewFolder;
		this.filters = Filter.listFilters(activity, folder).toArray(new Filter[0]);
		// The constructor touches the container's views, so it must be called on the UI thread.
		refreshPreviews();
	}
	
	/**
	 * Handlers read the listener when they fire, so a listener set after the strip is built still
	 * gets clicks.
	 */
	public void setListener(OnEffectTaskListener listener) {
		this.listener = listener;
	}
	
	@Override
	protected Void doInBackground(Bitmap... bitmaps) {
		if(listener != null) {
			listener.onStarted();
		}
		
		// At least one bitmap must be passed to execute; any further bitmaps are ignored.
		Bitmap orig = bitmaps[0];
		
		for(int i = 0; i < filters.length; i ++) {
			Filter filter = filters[i];
			// Filter.apply returns the input bitmap itself when it fails, so this may be orig.
			Bitmap bitmap = filter.apply(orig);
			// Creates the folder and an empty file if they are missing; the stream below truncates
			// and overwrites it.
			File previewFile = getFilterFile(filter.getFilename());
			
			try (OutputStream out = new FileOutputStream(previewFile)) {
				// PNG is lossless, so the quality value has no effect.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.flush();
				out.close();
			} catch (IOException e) {
				// A failed write is only logged and the loop moves on.
				e.printStackTrace();
			}
		}
		
		return null;
	}
	
	/**
	 * Builds the preview path under Android/data/<package>/<previewFolder> on external storage, or in
	 * the app's private files otherwise. refreshPreviews must build the same path, or the previews will
	 * not be found.
	 */
	private File getFilterFile(String basename) {
		if (StorageUtil.isExternalStorageAvailable()) {
			File previewDir = new File(Environment.getExternalStorageDirectory()+File.separator+"Android"+File.separator+"data"+File.separator+activity.getPackageName()+File.separator+previewFolder);
			if (!previewDir.exists()) {
				// The result of mkdirs is not checked; a failure shows up later as an IOException
				// on write.
				previewDir.mkdirs();
			}
			
			File previewFile = new File(previewDir, basename+".png");
			try {
				// Returns false without harm when the file already exists.
				previewFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			return previewFile;
		} else {
			// Falls back to the app's private files folder.
			File previewDir = new File(activity.getFilesDir()+File.separator+previewFolder);
			if (!previewDir.exists()) {
				previewDir.mkdirs();
			}
			
			File previewFile = new File(previewDir, basename+".png");
			try {
				previewFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			return previewFile;
		}		
	}
	
	@Override
	protected void onProgressUpdate(Void... progress) {
		
	}
	
	@Override
	protected void onPostExecute(Void result) {
		// The listener is told before the strip is rebuilt.
		if(listener != null) {
			listener.onFinished();
		}
		
		refreshPreviews();
	}

	public void refreshPreviews() {
		// Clearing first keeps repeated refreshes from stacking duplicate thumbnails.
		container.removeAllViews();

		DisplayMetrics displayMetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// Each thumbnail is a quarter of the screen width, e.g. 1080 px gives 270.
		final int width = displayMetrics.widthPixels / 4;

		for (int i = 0; i < filters.length; ++i) {
			ImageView view = new ImageView(activity);
			view.setBackgroundResource(R.drawable.shadow);

			Bitmap bitmap;

			if (StorageUtil.isExternalStorageAvailable()) {
				File previewDir = new File(Environment.getExternalStorageDirectory()+File.separator+"Android"+File.separator+"data"+File.separator+activity.getPackageName()+File.separator+previewFolder);
				File previewFile = new File(previewDir, filters[i].getFilename()+".png");
				// decodeFile returns null for a missing or empty file, such as one created but
				// never written.
				bitmap = BitmapFactory.decodeFile(previewFile.getAbsolutePath());
			} else {
				File previewDir = new File(activity.getFilesDir()+File.separator+previewFolder);
				File previewFile = new File(previewDir, filters[i].getFilename()+".png");
				bitmap = BitmapFactory.decodeFile(previewFile.getAbsolutePath());
			}

			LinearLayout layout = new LinearLayout(activity);
			layout.setOrientation(LinearLayout.VERTICAL);
			new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

			// Without a bitmap the thumbnail gets no size and no click handler, so that filter
			// cannot be selected.
			if (bitmap != null) {
				view.setImageBitmap(bitmap);
				// Keeps the aspect ratio in integer math: width 270 and an 800x600 preview give
				// 270*600/800 = 202.
				view.setLayoutParams(new LinearLayout.LayoutParams(width, width * bitmap.getHeight() / bitmap.getWidth()));

				// A final copy of i is needed because the anonymous listener captures it.
				final int idx = i;
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.d("FilterPreviewTask", "select filter "+filters[idx].getFilename());
                        if(listener != null) {
        					listener.onFilterSelected(filters[idx]);
        				}
                    }
                });
			}

			// place the filter image view on top, keeping the size set above
			LinearLayout.LayoutParams params = bitmap != null ? (LinearLayout.LayoutParams) view.getLayoutParams()
					: new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// The cast holds only because the bitmap branch set LinearLayout.LayoutParams on the
			// view.
			params.gravity = Gravity.NO_GRAVITY;
			view.setLayoutParams(params);
			layout.addView(view);

			// filter name text view positioned below the view
			TextView text = new TextView(activity);
			// The identifier is null when the JSON failed to parse, so the file name is shown
			// instead.
			text.setText(filters[i].getIdentifier() != null ? filters[i].getIdentifier() : filters[i].getFilename());
			// The size is in sp.
			text.setTextSize(8);
			LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			textParams.gravity = Gravity.CENTER_HORIZONTAL;
			text.setLayoutParams(textParams);
			layout.addView(text);

			// One vertical column is added per filter, in the order the asset listing returned
			// them.
			container.addView(layout);
		}
	}
}

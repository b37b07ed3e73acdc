/*
 * A photo is either shared into the app through ACTION_SEND or taken from a temp file in the
 * workspace, and it is shown in a SpotDrawView. The user can adjust spot color, radius, blur and a
 * filter, then save or share the result. When the "ART" extra is present, the matching Art
 * supplies the starting settings of the draw view. Every control tap sets exitPending, so leaving
 * with back takes two presses in a row. progressDialog is a single shared slot: whoever opens a
 * dialog first dismisses the old one, and whoever finishes dismisses and clears it. Sharing works
 * by saving the current drawing and handing its Uri to the ShareActionProvider.
 */
package com.talvetor.dof;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ShareActionProvider;
import androidx.appcompat.widget.Toolbar;

import androidx.core.view.LayoutInflaterCompat;
import androidx.core.view.MenuItemCompat;

import com.talvetor.arts.Art;
import com.talvetor.arts.ArtManager;
import com.talvetor.filters.Filter;
import com.mikepenz.iconics.IconicsColor;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.IconicsSize;
import com.mikepenz.iconics.context.IconicsLayoutInflater2;
import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial;
import com.mikepenz.iconics.typeface.library.googlematerial.GoogleMaterial;

import app.media.SaveImageTask;
import app.media.StorageUtil;

import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.UUID;

public class SpotHomeActivity extends AppCompatActivity implements StatusListener, FilterPreviewTask.OnEffectTaskListener {
    /**
     * Starts as black and is replaced by the Art's color when one is loaded.
     * SpotColorChangeListener writes it, and SpotColorClickListener reads it as the picker's
     * starting color.
     */
    int spotColor = Color.BLACK;
    boolean exitPending = true;
    private ShareActionProvider shareProvider;
    /**
     * The width photos are decoded at: the screen width, raised to at least 720. For example, 1080
     * stays 1080 and 600 becomes 720.
     */
    int targetWidth;
    /**
     * Set only by PhotoLoadTask, from the decoded photo's aspect ratio.
     */
    int targetHeight;
    private LinearLayout filterCarousel;
    private LinearLayout filterControl;
    private LinearLayout radiusControl;
    private LinearLayout blurControl;
    private Animation carouselAnimation;
    /**
     * Replaced with whatever saveToFile returns on each save.
     */
    private String sharedFileName = "shared.png";
    SpotDrawView drawView;
    /**
     * The decoded photo. It is null until loading succeeds, and while it is null the filter button
     * does nothing.
     */
    Bitmap bitmap;
    /**
     * Fixed name in the workspace: each shared image overwrites it, and a later launch without a
     * share reloads it.
     */
    File tempFile;
    MaterialDialog progressDialog;
    private Art art;

    /**
     * Together with filterRunning, this stops thumbnails from being built twice or two builds from
     * running at once.
     */
    private boolean filterApplied;
    private boolean filterRunning;

    public void onBackPressed() {

        // The first press only warns; a second press in a row exits.
        if (exitPending) {
            exitPending = false;
            Toast.makeText(this, R.string.warn_exit, Toast.LENGTH_SHORT).show();
        } else {
            recordExitTime();
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LayoutInflater inflater = getLayoutInflater();
        // Installed before super.onCreate and setContentView so it is in place before anything is
        // inflated. Wrapping the AppCompat delegate keeps AppCompat's view substitution while
        // adding icon support.
        LayoutInflaterCompat.setFactory2(inflater, new IconicsLayoutInflater2(getDelegate()));

        super.onCreate(savedInstanceState);
        if (getIntent().hasExtra("ART")) {
            String path = getIntent().getStringExtra("ART");
            // The extra holds a path that ArtManager resolves to a stored Art.
            art = ArtManager.getInstance(this).loadArt(path);
        }

        setContentView(R.layout.ac_spothome);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        targetWidth = StorageUtil.getScreenWidth(this);
        if (targetWidth <= 720) {
            targetWidth = 720;
        }

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        drawView = findViewById(R.id.drawView);
        if (art != null){
            // The Art's value must be an Art.Spot here, or the cast throws.
            Art.Spot spot =       (Art.Spot) art.getValue();
            drawView.setFaceDetect( spot.getFaceDetect() );
            drawView.setColor( spot.getColor());
            // Read back from the view so that the color button and the picker start from the value
            // the view actually holds.
            this.spotColor = drawView.getColor();
            drawView.setRadius( spot.getRadius().intValue() );
            drawView.setBlurFactor( spot.getBlurFactor() );
            drawView.setFilter( spot.getFilter());
        }
        // The activity receives the draw view's process callbacks, which open and close the
        // progress dialog.
        drawView.setProcessListener(this);

        filterControl = findViewById(R.id.filterControl);
        filterCarousel = findViewById(R.id.filterCarousel);
        radiusControl = findViewById(R.id.radiusControl);
        blurControl = findViewById(R.id.blurControl);

        ImageButton pickEffect = findViewById(R.id.pickEffect);
        IconicsDrawable filterIcon = new IconicsDrawable(this);
        filterIcon.icon(GoogleMaterial.Icon.gmd_photo_filter);
        filterIcon.color(IconicsColor.colorInt(Color.WHITE));
        filterIcon.size(IconicsSize.dp(24));
        pickEffect.setImageDrawable(filterIcon);

        pickEffect.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                exitPending = true;
                // Nothing to filter until the photo is loaded, since its size sets the thumbnail
                // height.
                if (bitmap == null) {
                    return;
                }
                // Thumbnails are built at most once per activity.
                if (!filterApplied && !filterRunning) {
                    filterRunning = true;
                    // The click runs on the UI thread, so this runnable runs immediately and the
                    // dialog shows before the thumbnail task starts.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            MaterialDialog.Builder builder = new MaterialDialog.Builder(SpotHomeActivity.this);
                            builder.title(R.string.gen_filter_thumb);
                            builder.content(R.string.wait);
                            builder.progress(true, 0);
                            progressDialog = builder.build();
                            progressDialog.show();
                        }
                    });

                    DisplayMetrics outMetrics = new DisplayMetrics();
                    Display display = getWindowManager().getDefaultDisplay();
                    display.getMetrics(outMetrics);

                    int filterWidth = outMetrics.widthPixels / 5;
                    // Integer math, with the multiplication done first. For example, on a
                    // 1080-pixel-wide screen filterWidth is 216, and a photo 1440 wide by 1080
                    // high gives 1080*216/1440 = 162.
                    int imageHeight = (bitmap.getHeight() * filterWidth / bitmap.getWidth());

                    FilterPreviewTask filterThumbnailThread = new FilterPreviewTask(SpotHomeActivity.this, filterCarousel);
                    filterThumbnailThread.setListener(new FilterPreviewTask.OnEffectTaskListener() {
                        @Override
                        public void onFilterSelected(Filter filter) {
                            drawView.applyFilterAsync(filter.getFilename());
                            hideFilterCarousel();

                        }
                        @Override
                        public void onFinished() {
                            filterRunning = false;
                            filterApplied = true;
                            radiusControl.setVisibility(View.GONE);
                            blurControl.setVisibility(View.GONE);
                            toggleFilterCarousel();
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    if (progressDialog != null) {
                                        progressDialog.dismiss();
                                        progressDialog = null;
                                    }
                                }
                            });
                        }
                        @Override
                        public void onStarted() {

                        }
                    });
                    // Thumbnails are rendered from the photo scaled to filterWidth x imageHeight,
                    // not from the full-size bitmap.
                    filterThumbnailThread.execute(StorageUtil.scaleBitmap(bitmap, filterWidth, imageHeight));
                } else {
                    // Also reached while a build is still running; the carousel is then toggled
                    // with whatever it holds so far.
                    radiusControl.setVisibility(View.GONE);
                    blurControl.setVisibility(View.GONE);
                    toggleFilterCarousel();
                }
            }
        });

        Button spotColorButton = findViewById(R.id.spotColor);
        spotColorButton.setBackgroundColor(spotColor);
        // The listener keeps the activity and the button so that colors chosen later can update
        // both.
        spotColorButton.setOnClickListener( new SpotColorClickListener(this,spotColorButton));

        ImageButton setRadius = findViewById(R.id.setRadius);
        IconicsDrawable radiusIcon = new IconicsDrawable(this);
        radiusIcon.icon(CommunityMaterial.Icon.cmd_blur_radial);
        radiusIcon.color(IconicsColor.colorInt(Color.WHITE));
        radiusIcon.size(IconicsSize.dp(24));
        setRadius.setImageDrawable(radiusIcon);
        setRadius.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitPending = true;
                // Radius and blur panels exclude each other: opening either one hides the other
                // first.
                blurControl.setVisibility(View.GONE);
                if (radiusControl.getVisibility() == View.VISIBLE) {
                    radiusControl.setVisibility(View.GONE);
                } else {
                    radiusControl.setVisibility(View.VISIBLE);
                    // Raised above the draw view so the panel is not drawn underneath it.
                    radiusControl.bringToFront();
                }
            }
        });
        SeekBar radius = findViewById(R.id.radius);
        Log.d("SpotHomeActivity", "drawView.getRadius()="+drawView.getRadius());
        // Seeded from the draw view, which may already hold the Art's radius. The value is cast to
        // int because the bar only takes whole numbers.
        radius.setProgress((int) drawView.getRadius());
        Log.d("SpotHomeActivity", "radius="+radius.getProgress());
        radius.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Starts at the bar's value when the listener is created, so stopping a drag without
            // moving still applies that value.
            int progress = radius.getProgress();

            @Override
            public void onProgressChanged(SeekBar seekBar, int progressValue, boolean fromUser) {
                progress = progressValue;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Log.d("SpotHomeActivity", "current= "+progress);
                // The radius is applied only when the drag ends, so the image is recomputed once
                // per gesture rather than on every tick.
                drawView.setRadius(progress);
                drawView.refreshAsync();
                drawView.invalidate();
            }
        });

        ImageButton setBlur = findViewById(R.id.setBlur);
        IconicsDrawable blurIcon = new IconicsDrawable(this);
        blurIcon.icon(CommunityMaterial.Icon.cmd_blur);
        blurIcon.color(IconicsColor.colorInt(Color.WHITE));
        blurIcon.size(IconicsSize.dp(24));
        setBlur.setImageDrawable(blurIcon);

        setBlur.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitPending = true;
                radiusControl.setVisibility(View.GONE);
                if (blurControl.getVisibility() == View.VISIBLE) {
                    blurControl.setVisibility(View.GONE);
                } else {
                    blurControl.setVisibility(View.VISIBLE);
                    blurControl.bringToFront();
                }
            }
        });
        SeekBar blur = findViewById(R.id.blur);
        // Seeded from the draw view in the same way as the radius bar.
        blur.setProgress(drawView.getBlurFactor());
        blur.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int progress = blur.getProgress();

            @Override
            public void onProgressChanged(SeekBar seekBar, int progressValue, boolean fromUser) {
                progress = progressValue;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // As with the radius, the blur is applied and recomputed once per finished drag.
                drawView.setBlurFactor(progress);
                drawView.refreshAsync();
                drawView.invalidate();
            }
        });

        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        tempFile = new File(getTempDirectory(), "temp_photo.jpg");

        // A shared image is copied to the temp file, then decoded at targetWidth on the main
        // thread. An IOException is logged and shown, and leaves bitmap unset.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if (type.startsWith("image/")) {
                Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                try (InputStream input = getContentResolver().openInputStream(imageUri);
                     FileOutputStream output = new FileOutputStream(tempFile)) {
                    StorageUtil.copyStream(input, output);
                    // Closing the output before decoding flushes the copy to disk, so decodeBitmap
                    // reads the complete file.
                    output.close();
                    input.close();
                    bitmap = StorageUtil.decodeBitmap(tempFile, targetWidth);
                    if (bitmap == null) {
                        // A failed decode is turned into an IOException so that it takes the same
                        // logged-and-toasted path as a copy failure.
                        throw new IOException("Not an image: " + imageUri);
                    }
                    drawView.setPhoto(bitmap);
                    drawView.invalidate();
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        } else {
            // With no ACTION_SEND and no temp file, the screen opens without a photo and bitmap
            // stays null.
            if (tempFile.exists()) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        MaterialDialog.Builder builder = new MaterialDialog.Builder(SpotHomeActivity.this);
                        builder.title(R.string.loading_image);
                        builder.content(R.string.wait);
                        builder.progress(true, 0);
                        progressDialog = builder.build();
                        progressDialog.show();
                    }
                });
                // The loading dialog shown just above is dismissed in PhotoLoadTask.onPostExecute.
                new PhotoLoadTask(this).execute();
            }
        }

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);

        MenuItem saveItem = menu.findItem(R.id.save);
        IconicsDrawable saveIcon = new IconicsDrawable(this);
        saveIcon.icon(GoogleMaterial.Icon.gmd_save);
        saveIcon.color(IconicsColor.colorInt(Color.WHITE));
        saveIcon.size(IconicsSize.dp(24));
        saveItem.setIcon(saveIcon);

        MenuItem shareItem = menu.findItem(R.id.share);
        // The share item's provider must exist before shareImage runs, since its save callback
        // sets the share intent on it.
        shareProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(shareItem);
        shareProvider.setShareHistoryFileName("share_history.xml");
        shareProvider.setOnShareTargetSelectedListener(new ShareActionProvider.OnShareTargetSelectedListener() {
            @Override
            public boolean onShareTargetSelected(ShareActionProvider source, Intent intent) {
                // Each chosen share target triggers a new save of the current drawing, so the next
                // share gets a fresh intent.
                shareImage();
                return false;
            }
        });
        // A photo decoded synchronously from ACTION_SEND is already present here; for a photo
        // loaded in the background, PhotoLoadTask prepares the share instead.
        if (bitmap != null) shareImage();
        return true;
    }

    @Override
    protected void onDestroy() {
        // Bitmaps are released before super.onDestroy tears the activity down.
        drawView.releaseBitmaps();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.save:
                // The save runs synchronously on the UI thread, between opening this dialog and
                // the onFinish call below.
                onProcessStart();
                // A random UUID gives each save its own file name, so earlier saves are never
                // overwritten.
                String uuid = UUID.randomUUID().toString();
                String filename = drawView.saveToFile(uuid);
                sharedFileName = filename;
                // saveToFile answers with the file's path, or with the error when saving failed.
                if (new File(filename).isFile()) {
                    // Scanning the file as image/png makes it visible to gallery and media apps.
                    MediaScannerConnection.scanFile(this, new String[]{filename}, new String[]{"image/png"}, null);
                    Toast.makeText(this, "File saved " + filename, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, filename, Toast.LENGTH_LONG).show();
                }
                onFinish();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    /**
     * Static and holding only a WeakReference, so a running load does not keep a finished activity
     * in memory; each step first checks that the activity is still there.
     */
    static class PhotoLoadTask extends AsyncTask<Void, Void, Void> {
        private WeakReference<SpotHomeActivity> activityRef;

        public PhotoLoadTask(SpotHomeActivity activity) {
            super();
            activityRef = new WeakReference<SpotHomeActivity>(activity);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            final SpotHomeActivity activity = activityRef.get();
            if (activity == null) {
                return null;
            }
            // Decoding happens off the main thread, using the activity's temp file and decode
            // width.
            final Bitmap photo = StorageUtil.decodeBitmap(activity.tempFile, activity.targetWidth);

            // For example, with targetWidth 1080 and a decoded photo 2000 wide by 1500 high,
            // targetHeight is 1080*1500/2000 = 810.
            activity.targetHeight = activity.targetWidth * photo.getHeight() / photo.getWidth();

            // setPhoto touches views, so it is posted to the UI thread, and the photo is handed
            // over there.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.bitmap = photo;
                    activity.drawView.setPhoto(activity.bitmap);
                    activity.drawView.invalidate();
                }
            });
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // This runs on the main thread. The setPhoto runnable from doInBackground was queued
            // first, so shareImage here sees the new photo.
            super.onPostExecute(aVoid);
            SpotHomeActivity activity = activityRef.get();
            // Skips the share and the dialog cleanup when the activity has been collected or
            // destroyed during the load.
            if (activity == null || activity.isDestroyed()) {
                return;
            }
            activity.shareImage();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (activity.progressDialog != null) {
                        activity.progressDialog.dismiss();
                        activity.progressDialog = null;
                    }
                }
            });
        }
    }


    private void hideFilterCarousel() {
        if (filterCarousel.getVisibility() == View.VISIBLE) {
            // The animation runs on filterControl. The carousel only becomes INVISIBLE when it
            // ends, so it still reports VISIBLE while the animation plays.
            carouselAnimation = AnimationUtils.loadAnimation(this, R.anim.holder_bottom_back);
            carouselAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    filterCarousel.setVisibility(View.INVISIBLE);
                    // Moves the draw view back on top once the carousel is hidden.
                    drawView.bringToFront();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            filterControl.startAnimation(carouselAnimation);
        }
    }

    private void shareImage() {

        SaveImageTask saveTask = new SaveImageTask(this, new SaveImageTask.OnImageSavedListener() {
            @Override
            public void onImageSaved(Uri uri) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                shareProvider.setShareIntent(shareIntent);
            }
        });
        // Saves the draw view's output bitmap. The callback then points the share provider at the
        // saved image's Uri.
        saveTask.saveBitmap("lensblur", "share", drawView.getSaveBitmap());
    }

    private void showFilterCarousel() {
        if (filterCarousel.getVisibility() != View.VISIBLE) {
            // Mirror of hideFilterCarousel: the carousel becomes VISIBLE and is raised above the
            // draw view only after the animation ends.
            carouselAnimation = AnimationUtils.loadAnimation(this, R.anim.holder_bottom);
            carouselAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    filterCarousel.setVisibility(View.VISIBLE);
                    filterControl.bringToFront();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            filterControl.startAnimation(carouselAnimation);
        }
    }

    private void recordExitTime() {
        long end = System.currentTimeMillis();
    }

    private void toggleFilterCarousel() {
        // Chooses between showing and hiding from the carousel's current visibility.
        if (filterCarousel.getVisibility() == View.VISIBLE) {
            hideFilterCarousel();
        } else {
            showFilterCarousel();
        }
    }

    @Override
    public void onFinish() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * The workspace is Android/data/<package>/workspace on external storage, otherwise in the
     * app's private files. A failed mkdirs is only logged, and the path is returned either way.
     */
    public File getTempDirectory() {
        File targetDir = null;

        if (StorageUtil.isExternalStorageAvailable()) {
            targetDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Android" + File.separator + "data" + File.separator + getPackageName() + File.separator + "workspace");
        } else {
            targetDir = new File(getFilesDir().getPath() + File.separator + "workspace");
        }
        if (!targetDir.exists()) {
            if (!targetDir.mkdirs()) {
                Log.d("SpotHomeActivity", "was not successful.");
            }
        }
        return targetDir;
    }

    @Override
    public void onStarted() {
        runOnUiThread(new Runnable() {
            public void run() {
            }
        });
    }

    @Override
    public void onFinished() {
        runOnUiThread(new Runnable() {
            public void run() {
            }
        });

    }

    @Override
    public void onProcessStart() {
        // Any open dialog is dismissed first, so only one progress dialog is ever in the slot.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.title(R.string.processing_image);
        builder.content(R.string.wait);
        builder.progress(true, 0);
        progressDialog = builder.build();
        progressDialog.show();
    }

    @Override
    public void onFilterSelected(Filter filter) {
        // The filter is referred to by its file name. The carousel closes once a filter has been
        // chosen.
        drawView.applyFilterAsync(filter.getFilename());
        drawView.invalidate();
        hideFilterCarousel();

    }
}

/*
 * Runs a single photo-editing screen. It loads a photo from an image shared by another app, or
 * from a temp file kept in a workspace folder, and hands it to a DrawView. Toolbar buttons, two
 * filter carousels and two seek bars are wired to that view's settings. Each carousel's thumbnails
 * are built by FilterPreviewTask on first use, one set for a primary filter and one for a
 * secondary filter, and picking a thumbnail asks the DrawView to apply that filter asynchronously.
 * A single processingDialog field is shared by thumbnail generation, saving and the view's status
 * callbacks, so a new dialog dismisses the old one. Save and share both pass the view's save
 * bitmap to SaveImageTask, and leaving by back press takes two presses with no tool button pressed
 * in between.
 */
package com.talvetor.dof;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ShareActionProvider;
import androidx.core.view.LayoutInflaterCompat;
import androidx.core.view.MenuItemCompat;

import com.afollestad.materialdialogs.MaterialDialog;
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

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.UUID;

/**
 * Acts as the DrawView's StatusListener and as a filter-preview listener. The activity's own
 * onFilterSelected picks the primary or secondary filter path from bFilterActive, while the two
 * thumbnail tasks built in onCreate carry their own listeners.
 */
public class HomeActivity extends AppCompatActivity implements StatusListener, FilterPreviewTask.OnEffectTaskListener {
    private DrawView drawView;
    private LinearLayout filterCarousel;
    private LinearLayout bFilterCarousel;

    /**
     * Set in onCreateOptionsMenu; shareImage writes each new share intent into it.
     */
    private ShareActionProvider shareProvider;
    /* User photo data */
    private Bitmap photoBitmap;
    /**
     * Fixed file temp_photo.jpg in the workspace folder; a shared image is copied here, and a
     * later launch without a share intent reloads it if it still exists.
     */
    private File tempFile;
    /**
     * Decode width for the photo and maximum of the radius seek bar: the screen width, but at
     * least 720, so a 480 px screen gives 720 and a 1440 px screen keeps 1440.
     */
    private int targetWidth;
    /**
     * Photo height scaled to targetWidth, written by LoadImageTask from the decoded photo's aspect
     * ratio.
     */
    private int previewHeight;
    /**
     * Set once the primary carousel has been filled, after which its button only toggles the
     * carousel.
     */
    private boolean filterThumbsReady;
    /**
     * Same as filterThumbsReady, for the secondary carousel.
     */
    private boolean bFilterThumbsReady;
    /**
     * Shared by both carousels: while either thumbnail task runs, a click on either filter button
     * skips generation and takes the toggle branch instead.
     */
    private boolean thumbGenerating;
    /**
     * Chooses the secondary path in the activity's onFilterSelected; set whenever the secondary
     * carousel is opened.
     */
    private boolean bFilterActive;

    /**
     * Starts true, so the first back press only warns; any tool button click sets it back to true.
     */
    private boolean exitArmed = true;

    //Animation
    private Animation animation;
    /**
     * Containers that the show and hide animations run on; the carousels inside them change
     * visibility only when an animation ends.
     */
    private LinearLayout filterControl;
    private LinearLayout bFilterControl;
    private LinearLayout blurControl;
    private LinearLayout radiusControl;

    // Async
    private MaterialDialog loadingDialog;
    /**
     * One dialog reused for thumbnail generation, image processing and saving; opening a new one
     * dismisses the old, and onFinish or a thumbnail task's completion clears it.
     */
    private MaterialDialog processingDialog;
    /**
     * Saved settings loaded from the ART intent extra; null when the activity is started without
     * that extra.
     */
    private Art art;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The Iconics inflater factory is set before super.onCreate and setContentView, so the
        // layout is inflated through it, wrapping the AppCompat delegate.
        LayoutInflaterCompat.setFactory2(getLayoutInflater(), new IconicsLayoutInflater2(getDelegate()));
        super.onCreate(savedInstanceState);
        if (getIntent().hasExtra("ART")) {
            String name = getIntent().getStringExtra("ART");
            art = ArtManager.getInstance(this).loadArt(name);
        }

        setContentView(R.layout.ac_home);

        androidx.appcompat.widget.Toolbar mActionBarToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mActionBarToolbar);
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null)
            actionBar.setDisplayHomeAsUpEnabled(true);
        // Computed before the seek bars and the photo decode that depend on it.
        targetWidth = StorageUtil.getScreenWidth(this);
        if (targetWidth <= 720)
            targetWidth = 720;

        drawView = findViewById(R.id.drawView);
        if (art != null) {
            // The art's value is cast to Art.Blur and its settings are copied into the view before
            // the seek bars below read radius and blur factor, so the bars start at the loaded
            // values.
            Art.Blur value = (Art.Blur) art.getValue();
            drawView.setFaceDetect(value.getFaceDetect());
            drawView.setFilter(value.getFilter());
            drawView.setbFilter(value.getbFilter());
            drawView.setRadius(value.getRadius());
            drawView.setBlurFactor(value.getBlurFactor());
        }
        // Registers this activity as the view's StatusListener, whose onProcessStart and onFinish
        // show and clear processingDialog.
        drawView.setProcessListener(this);

        filterControl = findViewById(R.id.filterControl);
        filterCarousel = findViewById(R.id.filterCarousel);
        bFilterControl = findViewById(R.id.bfilterControl);
        bFilterCarousel = findViewById(R.id.bfilterCarousel);
        radiusControl = findViewById(R.id.radiusControl);
        blurControl = findViewById(R.id.blurControl);

        ImageButton filter = findViewById(R.id.pickEffect);
        IconicsDrawable filterIcon = new IconicsDrawable(this);
        filterIcon.icon(GoogleMaterial.Icon.gmd_photo_filter);
        filterIcon.color(IconicsColor.colorInt(Color.WHITE));
        filterIcon.size(IconicsSize.dp(24));
        filter.setImageDrawable(filterIcon);
        filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pressing a tool button re-arms the back-press warning.
                exitArmed = true;
                // Nothing to filter until the photo is loaded.
                if (photoBitmap == null)
                    return;
                // Thumbnails are built once; later clicks, or clicks while any thumbnail task is
                // running, go to the toggle branch.
                if (!filterThumbsReady && !thumbGenerating) {
                    thumbGenerating = true;
                    // Click handlers already run on the UI thread, so this dialog is shown at
                    // once, before the scaling and the task start below.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (processingDialog != null)
                                processingDialog.dismiss();
                            MaterialDialog.Builder builder = new MaterialDialog.Builder(HomeActivity.this);
                            builder.title(R.string.gen_filter_thumb);
                            builder.content(R.string.wait);
                            builder.progress(true, 0);
                            processingDialog = builder.build();
                            processingDialog.show();
                        }
                    });

                    DisplayMetrics display = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(display);
                    // Each thumbnail is one fifth of the screen width and keeps the photo's aspect
                    // ratio. For a 1080 px screen and a 4000x3000 photo, w = 216 and h =
                    // 216*3000/4000 = 162.
                    int w = display.widthPixels / 5;
                    int h = w * photoBitmap.getHeight() / photoBitmap.getWidth();

                    // The task fills filterCarousel from a scaled copy; the full-size photo is not
                    // passed to it.
                    FilterPreviewTask ft = new FilterPreviewTask(HomeActivity.this, filterCarousel);
                    ft.setListener(new FilterPreviewTask.OnEffectTaskListener() {
                        @Override
                        public void onFinished() {
                            // Clearing thumbGenerating and setting filterThumbsReady makes later
                            // clicks only toggle; the radius and blur panels are closed so the
                            // carousel is the only panel open.
                            thumbGenerating = false;
                            filterThumbsReady = true;
                            radiusControl.setVisibility(View.GONE);
                            blurControl.setVisibility(View.GONE);
                            toggleFilterCarousel();

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Cleared to null so later checks know no dialog is open.
                                    if (processingDialog != null) {
                                        processingDialog.dismiss();
                                        processingDialog = null;
                                    }
                                }
                            });
                        }

                        @Override
                        public void onStarted() {
                        }

                        @Override
                        public void onFilterSelected(Filter filter) {
                            // Applies the chosen filter to the photo asynchronously and closes the
                            // carousel with its slide-out animation.
                            drawView.applyFilterAsync(filter.getFilename());
                            hideFilterCarousel();
                        }
                    });
                    // Scales the photo to w by h and starts the task; the callbacks above finish
                    // the setup.
                    ft.execute(StorageUtil.scaleBitmap(photoBitmap, w, h));

                } else {
                    // Thumbnails already exist or a task is running: close the blur panels and
                    // toggle this carousel without regenerating.
                    radiusControl.setVisibility(View.GONE);
                    blurControl.setVisibility(View.GONE);
                    toggleFilterCarousel();
                }
            }

        });

        ImageButton bFilter = findViewById(R.id.pickBEffect);
        IconicsDrawable bFilterIcon = new IconicsDrawable(this);
        bFilterIcon.icon(GoogleMaterial.Icon.gmd_photo_filter);
        bFilterIcon.color(IconicsColor.colorRes(R.color.accent));
        bFilterIcon.size(IconicsSize.dp(24));
        bFilter.setImageDrawable(bFilterIcon);
        bFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitArmed = true;
                if (photoBitmap == null)
                    return;
                if (!bFilterThumbsReady && !thumbGenerating) {
                    thumbGenerating = true;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (processingDialog != null)
                                processingDialog.dismiss();
                            MaterialDialog.Builder builder = new MaterialDialog.Builder(HomeActivity.this);
                            builder.title(R.string.gen_filter_thumb);
                            builder.content(R.string.wait);
                            builder.progress(true, 0);
                            processingDialog = builder.build();
                            processingDialog.show();
                        }
                    });

                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                    // Secondary thumbnails are a quarter of the screen width: for 1080 px and a
                    // 4000x3000 photo, w = 270 and h = 3000*270/4000 = 202, integer division
                    // dropping the half.
                    int w = displayMetrics.widthPixels / 4;
                    int h = photoBitmap.getHeight() * w / photoBitmap.getWidth();

                    // Same task type as for the primary carousel, but it fills bFilterCarousel and
                    // is given the two extra name arguments shown.
                    FilterPreviewTask bt = new FilterPreviewTask(HomeActivity.this, bFilterCarousel, "bweffects", "bwfilters");
                    bt.setListener(new FilterPreviewTask.OnEffectTaskListener() {
                        @Override
                        public void onFinished() {
                            // Same completion steps as the primary task, plus routing later
                            // selections to the secondary filter.
                            thumbGenerating = false;
                            bFilterThumbsReady = true;
                            radiusControl.setVisibility(View.GONE);
                            blurControl.setVisibility(View.GONE);
                            // bFilterActive routes later onFilterSelected calls to
                            // applySecondaryFilterAsync. Nothing sets it back to false.
                            bFilterActive = true;
                            toggleBFilterCarousel();

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (processingDialog != null) {
                                        processingDialog.dismiss();
                                        processingDialog = null;
                                    }
                                }
                            });
                        }

                        @Override
                        public void onStarted() {
                        }

                        @Override
                        public void onFilterSelected(Filter filter) {
                            // Selecting here always uses the secondary filter path and hides the
                            // secondary carousel.
                            drawView.applySecondaryFilterAsync(filter.getFilename());
                            hideBFilterCarousel();
                        }
                    });
                    bt.execute(StorageUtil.scaleBitmap(photoBitmap, w, h));

                } else {
                    radiusControl.setVisibility(View.GONE);
                    blurControl.setVisibility(View.GONE);
                    // Reopening the secondary carousel also routes the activity's onFilterSelected
                    // to the secondary path.
                    bFilterActive = true;
                    toggleBFilterCarousel();
                }
            }

        });

        ImageButton setRadius = findViewById(R.id.setRadius);
        IconicsDrawable radiusIcon = new IconicsDrawable(this);
        radiusIcon.icon(CommunityMaterial.Icon.cmd_blur_radial);
        radiusIcon.color(IconicsColor.colorInt(Color.WHITE));
        radiusIcon.size(IconicsSize.dp(24));
        setRadius.setImageDrawable(radiusIcon);
        setRadius.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitArmed = true;
                // Only one of the radius and blur panels is open at a time: this hides the blur
                // panel, then toggles the radius panel.
                blurControl.setVisibility(View.GONE);
                if (radiusControl.getVisibility() == View.VISIBLE)
                    radiusControl.setVisibility(View.GONE);
                else
                    radiusControl.setVisibility(View.VISIBLE);
            }

        });

        SeekBar sb = findViewById(R.id.radius);
        // Radius ranges from 0 to targetWidth; the starting position is the view's radius
        // truncated to int.
        sb.setMax(targetWidth);
        sb.setProgress((int) drawView.getRadius());
        sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            // Holds the latest position for the release handler; it starts at the initial
            // progress, so a release without movement reapplies the current radius.
            int current = sb.getProgress();

            @Override
            public void onStopTrackingTouch(final SeekBar seekBar) {
                Log.d("HomeActivity", "current= " + current);
                // The radius is applied only when the finger lifts, so dragging does not start a
                // blur update for each step; the async update runs and then a redraw is requested.
                drawView.setRadius(current);
                drawView.updateBlurAsync();
                drawView.invalidate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                current = progress;
            }
        });

        ImageButton setBlur = findViewById(R.id.setBlur);
        IconicsDrawable blurIcon = new IconicsDrawable(this);
        blurIcon.icon(CommunityMaterial.Icon.cmd_blur);
        blurIcon.color(IconicsColor.colorInt(Color.WHITE));
        blurIcon.size(IconicsSize.dp(24));
        setBlur.setImageDrawable(blurIcon);
        setBlur.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitArmed = true;
                // Mirror of the radius button: hides the radius panel and toggles the blur panel.
                radiusControl.setVisibility(View.GONE);
                if (blurControl.getVisibility() == View.VISIBLE)
                    blurControl.setVisibility(View.GONE);
                else
                    blurControl.setVisibility(View.VISIBLE);
            }

        });

        SeekBar blur = findViewById(R.id.blur);
        // No maximum is set here, so the bar keeps whatever maximum the layout or SeekBar default
        // gives it.
        blur.setProgress(drawView.getBlurFactor());
        blur.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            // Starts at the bar's initial progress, so a release without a move keeps it.
            int current = blur.getProgress();

            @Override
            public void onStopTrackingTouch(final SeekBar seekBar) {
                // Same release-only rule as the radius bar: one blur update per drag.
                drawView.setBlurFactor(current);
                drawView.updateBlurAsync();
                drawView.invalidate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                current = progress;
            }
        });

        Intent appLinkIntent = getIntent();
        String appLinkAction = appLinkIntent.getAction();
        String type = appLinkIntent.getType();

        // The temp file path is fixed, so each new shared image overwrites the previous one.
        tempFile = new File(getWorkspaceDirectory(), "temp_photo.jpg");

        if (Intent.ACTION_SEND.equals(appLinkAction) && type != null) {
            if (type.startsWith("image/")) {
                // The shared content Uri is copied into tempFile first, and the photo is then
                // decoded from that file at targetWidth.
                Uri appLinkData = appLinkIntent.getParcelableExtra(Intent.EXTRA_STREAM);

                try (InputStream in = this.getContentResolver().openInputStream(appLinkData);
                     FileOutputStream out = new FileOutputStream(tempFile)) {
                    StorageUtil.copyStream(in, out);
                    out.close();
                    in.close();

                    photoBitmap = StorageUtil.decodeBitmap(tempFile, targetWidth);
                    // A null result is treated as not an image and raised as an IOException, so
                    // the catch below shows its message as a toast.
                    if (photoBitmap == null)
                        throw new IOException("Not an image: " + appLinkData);
                    // On this path photoBitmap is set synchronously, so onCreateOptionsMenu
                    // prepares the share intent itself.
                    drawView.setPhoto(photoBitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }

        } else {
            // Without a share intent, a photo left in tempFile by an earlier session is reloaded
            // in the background behind a loading dialog; if there is none, photoBitmap stays null
            // and the filter buttons return early.
            if (tempFile.exists()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (loadingDialog != null)
                            loadingDialog.dismiss();
                        MaterialDialog.Builder builder = new MaterialDialog.Builder(HomeActivity.this);
                        builder.title(R.string.loading_image);
                        builder.content(R.string.wait);
                        builder.progress(true, 0);
                        loadingDialog = builder.build();
                        loadingDialog.show();
                    }
                });

                new LoadImageTask(this).execute();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        MenuItem saveItem = menu.findItem(R.id.save);
        IconicsDrawable saveIcon = new IconicsDrawable(this);
        saveIcon.icon(GoogleMaterial.Icon.gmd_save);
        saveIcon.color(IconicsColor.colorInt(Color.WHITE));
        saveIcon.size(IconicsSize.dp(24));
        saveItem.setIcon(saveIcon);

        MenuItem shareItem = menu.findItem(R.id.share);
        // The share item's provider gets a fresh image each time a target is picked. One is also
        // prepared here if the photo is already loaded; otherwise LoadImageTask prepares it when
        // it finishes.
        shareProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(shareItem);
        shareProvider.setShareHistoryFileName("share_history.xml");
        shareProvider.setOnShareTargetSelectedListener((source, intent) -> {
            shareImage();
            return false;
        });
        if (photoBitmap != null) shareImage();
        return true;
    }

    @Override
    protected void onDestroy() {
        // Frees the view's bitmaps before the activity is torn down.
        drawView.recycleBitmaps();

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.save:
                // Shows processingDialog, which onFinish closes once the image is saved.
                onProcessStart();
                // Each save gets a new random UUID name in the lensblur folder, whereas shareImage
                // always uses the name share.
                String name = UUID.randomUUID().toString();

                new SaveImageTask(this,
                        new SaveImageTask.OnImageSavedListener() {
                            @Override
                            public void onImageSaved(Uri value) {
                                Toast.makeText(HomeActivity.this, "File saved " + name, Toast.LENGTH_SHORT)
                                        .show();
                                onFinish();
                            }
                        }).execute(drawView.getSaveBitmap(), "lensblur", name);
                return true;
            case android.R.id.home:
                // Up navigation leaves at once, without the back-press warning.
                recordTimestamp();
                drawView.recycleBitmaps();
                finish();
                return true;
        }
        // Every item, handled or not, is reported as consumed.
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

    private void hideBFilterCarousel() {
        // Runs only when the carousel is visible; the carousel turns INVISIBLE, keeping its layout
        // space, only when the slide-out animation on its container ends, and drawView is then
        // brought to the front.
        if (bFilterCarousel.getVisibility() == View.VISIBLE) {
            animation = AnimationUtils.loadAnimation(this, R.anim.holder_bottom_back);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    bFilterCarousel.setVisibility(View.INVISIBLE);
                    drawView.bringToFront();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }
            });
            bFilterControl.startAnimation(animation);
        }
    }

    private void hideFilterCarousel() {
        if (filterCarousel.getVisibility() == View.VISIBLE) {
            animation = AnimationUtils.loadAnimation(this, R.anim.holder_bottom_back);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    filterCarousel.setVisibility(View.INVISIBLE);
                    drawView.bringToFront();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }
            });
            filterControl.startAnimation(animation);
        }
    }

    private void shareImage() {
        /* Saves a copy of the current image and hands its Uri
         * to the share intent. */
        new SaveImageTask(this, new SaveImageTask.OnImageSavedListener() {
            @Override
            public void onImageSaved(Uri output) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, output);
                shareProvider.setShareIntent(shareIntent);
            }
        }).saveBitmap("lensblur", "share", drawView.getSaveBitmap());

    }

    private void showBFilterCarousel() {
        hideFilterCarousel();

        // Hiding the other carousel first keeps at most one open; visibility becomes VISIBLE only
        // at the animation's end, so a toggle during the slide-in still sees the old state.
        if (bFilterCarousel.getVisibility() != View.VISIBLE) {
            animation = AnimationUtils.loadAnimation(this, R.anim.holder_bottom);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    bFilterCarousel.setVisibility(View.VISIBLE);
                    bFilterControl.bringToFront();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }
            });
            bFilterControl.startAnimation(animation);
        }
    }

    private void showFilterCarousel() {
        hideBFilterCarousel();

        if (filterCarousel.getVisibility() != View.VISIBLE) {
            animation = AnimationUtils.loadAnimation(this, R.anim.holder_bottom);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    filterCarousel.setVisibility(View.VISIBLE);
                    filterControl.bringToFront();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }
            });
            filterControl.startAnimation(animation);
        }
    }

    private void recordTimestamp() {
        long unixTime = System.currentTimeMillis();
    }

    /**
     * Chooses hide or show from the carousel's current visibility, which changes only when an
     * animation ends.
     */
    private void toggleBFilterCarousel() {
        if (bFilterCarousel.getVisibility() == View.VISIBLE) {
            hideBFilterCarousel();
        } else {
            showBFilterCarousel();
        }
    }

    private void toggleFilterCarousel() {
        if (filterCarousel.getVisibility() == View.VISIBLE) {
            hideFilterCarousel();
        } else {
            showFilterCarousel();
        }
    }

    /**
     * Static, holding the activity through a weak reference so a running task does not keep a
     * finished activity reachable; each step checks the reference first.
     */
    static class LoadImageTask extends AsyncTask<Void, Void, Void> {

        private WeakReference<HomeActivity> activityRef;

        public LoadImageTask(HomeActivity context) {
            activityRef = new WeakReference<HomeActivity>(context);
        }

        @Override
        protected Void doInBackground(Void... params) {
            HomeActivity activity = activityRef.get();
            if (activity == null)
                return null;

            // This runs off the UI thread. Only the decode and size math happen here; the photo
            // is handed over and setPhoto runs on the UI thread, because views may only be touched
            // there.
            Bitmap photo = StorageUtil.decodeBitmap(activity.tempFile, activity.targetWidth);
            // Example: targetWidth 1080 and a 3000x4000 photo give 1080*4000/3000 = 1440.
            activity.previewHeight = activity.targetWidth * photo.getHeight() / photo.getWidth();

            activity.runOnUiThread(() -> {
                activity.photoBitmap = photo;
                activity.drawView.setPhoto(photo);
            });

            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);
            // Runs on the UI thread; it stops if the activity was collected or destroyed,
            // otherwise it prepares the share intent and closes the loading dialog opened in
            // onCreate.
            HomeActivity activity = activityRef.get();
            if (activity == null || activity.isDestroyed())
                return;
            activity.shareImage();

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (activity.loadingDialog != null) {
                        activity.loadingDialog.dismiss();
                        activity.loadingDialog = null;
                    }
                }
            });
        }
    }

    /**
     * Returns the folder that holds temp_photo.jpg; the path is rebuilt on each call.
     */
    public File getWorkspaceDirectory() {
        File directory;
        // The preferred workspace is under the app's folder on external storage. Otherwise it sits
        // in the app's private files, and the folders are created on first use.
        if (StorageUtil.isExternalStorageAvailable()) {
            directory = new File(
                    Environment.getExternalStorageDirectory() +
                            File.separator + "Android" +
                            File.separator + "data" +
                            File.separator + getPackageName() +
                            File.separator + "workspace");
        } else {
            directory = new File(
                    getFilesDir().getPath() +
                            File.separator + "workspace");
        }
        if (!directory.exists()) {
            directory.mkdirs();
        }
        return directory;
    }

    @Override
    public void onProcessStart() {
        // Replaces any open processing or thumbnail dialog with an indeterminate one.
        if (processingDialog != null) {
            processingDialog.dismiss();
        }
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.title(R.string.processing_image);
        builder.content(R.string.wait);
        builder.progress(true, 0);
        processingDialog = builder.build();
        processingDialog.show();
    }

    @Override
    public void onFinished() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    public void onStarted() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    public void onFinish() {
        // Dismisses and clears the shared dialog; a second call finds null and does nothing.
        if (processingDialog != null) {
            processingDialog.dismiss();
            processingDialog = null;
        }
    }

    @Override
    public void onFilterSelected(Filter filter) {
        // Each branch applies the filter asynchronously, requests a redraw and hides the matching
        // carousel.
        if (bFilterActive) {
            drawView.applySecondaryFilterAsync(filter.getFilename());
            drawView.invalidate();
            hideBFilterCarousel();
        } else {
            drawView.applyFilterAsync(filter.getFilename());
            drawView.invalidate();
            hideFilterCarousel();
        }
    }

    @Override
    public void onBackPressed() {

        // The first press shows a warning and disarms; a second press with no tool button in
        // between calls recordTimestamp and finishes.
        if (exitArmed) {
            exitArmed = false;
            Toast.makeText(HomeActivity.this, R.string.warn_exit, Toast.LENGTH_SHORT).show();

        } else {
            recordTimestamp();
            finish();
        }

    }

}

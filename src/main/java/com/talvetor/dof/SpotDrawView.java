/*
 * Shows a photo with a movable focus spot: the area around the spot stays sharp while blurred and
 * colored layers cover the rest, and the composed image can be saved as a cropped PNG. setPhoto
 * scales the photo so its longer side matches StorageUtil.getMaxPhotoSize and can center the spot
 * on the first detected face. It then runs loadFilter to build the base layer and the blur source,
 * then updateSpotBlur to build four overlay layers with soft round holes cut at the spot.
 * redrawLayers stacks these into resultBitmap, which onDraw paints with the pan offset and zoom.
 * loadFilter, updateSpotBlur and redrawLayers share one lock, so filter work on a background
 * thread does not interleave with composing; each touch-down moves the spot and rebuilds the
 * layers.
 */
package com.talvetor.dof;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.face.Face;
import com.google.android.gms.vision.face.FaceDetector;
import com.talvetor.filters.Filter;
import com.talvetor.filters.processor.SuperFastBlur;
import app.gesture.MoveGestureDetector;
import app.media.StorageUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.LinkedList;
import java.util.List;

public class SpotDrawView
extends View {
    /**
     * Static, so every instance shares the last size any instance measured; onMeasure writes
     * these, and onTouchEvent and init read them.
     */
    private static int viewWidth = 0;
    private static int viewHeight = 0;
    private FaceDetector faceDetector;
    private SparseArray<Face> faces;
    private boolean faceDetectEnabled;
    /**
     * These start values are replaced by init with the max photo size, then by setPhoto with the
     * scaled photo size.
     */
    private int photoWidth = 720;
    private int photoHeight = 720;
    private MoveGestureDetector moveDetector;
    private ScaleGestureDetector scaleDetector;
    /**
     * The caller's bitmap is kept here and recycled by releaseBitmaps, so it belongs to this view
     * once passed to setPhoto.
     */
    private Bitmap photo;
    /**
     * Target of drawCanvas: redrawLayers composes all layers into it, and getSaveBitmap and
     * saveToFile read it.
     */
    private Bitmap resultBitmap;
    private Canvas drawCanvas;
    private Bitmap origBitmap;
    /**
     * Bottom layer: the scaled photo, either copied or run through a filter template by
     * loadFilter.
     */
    private Bitmap filterBitmap;
    private Bitmap blurredBitmap;
    /**
     * Copy of filterBitmap that updateSpotBlur reads as its blur source; it stays null until
     * setPhoto, which makes updateSpotBlur return at once before then.
     */
    private Bitmap scaledSource;
    /**
     * colorBitmap and colorMaskBitmap are fills of color with soft round holes at the spot, of
     * radius*2 and radius.
     */
    private Bitmap colorBitmap;
    private Bitmap colorMaskBitmap;
    private Paint bitmapPaint;
    private Paint strokePaint;
    private Rect srcRect;
    private Rect dstRect;
    /**
     * Touch points in photo coordinates; currentStroke collects ACTION_MOVE points and is moved
     * into strokes on ACTION_UP.
     */
    private List<Point> currentStroke = new LinkedList<>();
    private List<List<Point>> strokes = new LinkedList<>();
    /**
     * Focus center in photo pixel coordinates, not view coordinates.
     */
    private Point spot;
    private StatusListener processListener;
    /**
     * Pan offset in view pixels and zoom factor, applied in onDraw and undone in onTouchEvent; in
     * the code here only the gesture listeners change them, and only while moveMode is set.
     */
    private float offsetX = 0f;
    private float offsetY = 0f;
    private float zoom = 1f;
    private boolean moveMode = false;
    private String filter = "none";
    /**
     * A value of 0 or less is replaced by photoHeight/4 on the next updateSpotBlur.
     */
    private float radius = 0f;
    private Bitmap softBlurBitmap;
    /**
     * Strong blur strength at full photo size; updateSpotBlur scales it by 0.4 to match its
     * shrunken working copy.
     */
    private int blurFactor = 20;
    private int color = Color.BLACK;

    /**
     * Edit mode skips init, so no detectors or bitmaps exist in a layout preview; onDraw checks
     * edit mode as well.
     */
    public SpotDrawView(Context context) {
        super(context);
        if (!this.isInEditMode()) {
            this.init(context);
        }
    }

    public int getBlurFactor() {
        return blurFactor;
    }

    public int getColor() {
        return color;
    }

    public String getFilter() {
        return filter;
    }

    public float getRadius() {
        return radius;
    }

    /**
     * Recomposes first so the copy reflects the current spot and layers; the returned bitmap is
     * separate from resultBitmap, which later redraws overwrite.
     */
    public Bitmap getSaveBitmap() {
        this.redrawLayers();
        Bitmap bmp = Bitmap.createBitmap(photoWidth, photoHeight, Bitmap.Config.ARGB_8888);
        Canvas cacheCanvas = new Canvas(bmp);
        cacheCanvas.drawBitmap(resultBitmap, 0, 0, this.bitmapPaint);
        return bmp;
    }

    public Point getSpot() {
        return this.spot;
    }

    @Override
    public void onDraw(Canvas canvas) {
            if (!this.isInEditMode()) {
                // Composed under the lock the worker threads swap the layers under.
                redrawLayers();
                // Translate then scale maps a point p of the fitted image to offset + zoom * p on
                // screen; onTouchEvent applies the inverse.
                canvas.save();
                canvas.translate(this.offsetX, this.offsetY);
                canvas.scale(this.zoom, this.zoom);
                // srcRect covers the whole photo and dstRect the measured view, so this call does
                // the photo-to-view fit, and the canvas transform adds pan and zoom on top.
                canvas.drawBitmap(resultBitmap, srcRect, dstRect, bitmapPaint);
                canvas.restore();
            }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measured size is then cut along one axis so the view keeps the photo's aspect ratio.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        // The aspect ratios are compared as fractions: a 1000x700 photo in a 1080x1920 view takes
        // the wider-than-view branch.
        if ((float) photoWidth / photoHeight > (float) width / height) {
            //image wider than view
            int scaledHeight = (photoHeight * width) / photoWidth;
            // With that 1000x700 photo and a 1080 wide view, scaledHeight is 700*1080/1000 = 756,
            // so the view measures 1080x756.
            setMeasuredDimension(width, scaledHeight);
            // Stored in the static fields that onTouchEvent uses to convert touches; dstRect is
            // resized to match when it exists.
            viewWidth = width;
            viewHeight = scaledHeight;
            if (dstRect!=null) {
                dstRect.right = width;
                dstRect.bottom = scaledHeight;
            }
        } else {
            //view wider than image
            height = getMeasuredHeight();
            // Example: a 720x1440 photo in a 1080x1920 view compares 0.5 with 0.5625, lands here
            // and measures 720*1920/1440 = 960 wide.
            int scaledWidth = (photoWidth * height) / photoHeight;
            setMeasuredDimension(scaledWidth, height);
            viewWidth = scaledWidth;
            viewHeight = height;
            if (dstRect!=null) {
                dstRect.right = scaledWidth;
                dstRect.bottom = height;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // The touch is converted to photo coordinates by undoing onDraw: remove the pan, scale
        // view pixels up to photo pixels, then divide by zoom. Example: photo 1440 wide, view 720
        // wide, offsetX 40, zoom 2, touch x 440 gives (440-40)*1440/720 = 800, then 800/2 = 400.
        int x = (int) motionEvent.getX();
        int y = (int) motionEvent.getY();

        float offsetX = (this.offsetX*-1);
        float offsetY = (this.offsetY*-1);

        float drawX = (photoWidth * (x + offsetX) / viewWidth);
        float drawY = (photoHeight * (y + offsetY) / viewHeight);

        int posX = (int) (drawX / zoom);
        int posY = (int) (drawY / zoom);

        Log.d("SpotDrawView",(moveMode?"move":"edit") +" scale= "+zoom+" focus "+ this.offsetX + ","+this.offsetY);

        // Each press moves the spot and rebuilds all blur and color layers on the UI thread before
        // the redraw.
        if (motionEvent.getActionMasked()==MotionEvent.ACTION_DOWN) {
            Log.d("SpotDrawView","ACTION_DOWN "+posX+","+posY);
            spot = new Point(posX, posY);
            updateSpotBlur();
            this.invalidate();
        }

        // Strokes are only recorded outside move mode; a tap with no ACTION_MOVE still adds an
        // empty list on ACTION_UP.
        if (!moveMode) {
            if (motionEvent.getActionMasked()==MotionEvent.ACTION_MOVE) {
                currentStroke.add(new Point(posX, posY));
            }
            if (motionEvent.getActionMasked()==MotionEvent.ACTION_UP) {
                strokes.add(currentStroke);
                currentStroke = new LinkedList<>();
            }
        }
        // Both gesture detectors see every event, but their listeners only change offset and zoom
        // in move mode.
        scaleDetector.onTouchEvent(motionEvent);
        moveDetector.onTouchEvent(motionEvent);
        this.invalidate();
        // Returning true keeps the view receiving the rest of the gesture after ACTION_DOWN.
        return true;
    }

    public void setBlurFactor(int val) {
        this.blurFactor = val;
    }

    /**
     * An unparsable string is caught and leaves the old color. The new color only shows once
     * updateSpotBlur rebuilds the color layers, as with setSpotColor.
     */
    public void setColor(String color) {
        try {
            this.color = Color.parseColor(color);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setFaceDetect(boolean faceDetect) {
        this.faceDetectEnabled = faceDetect;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    /**
     * Synchronized so it cannot run alongside loadFilter or updateSpotBlur on a worker thread. The
     * longer side becomes the max photo size and the other is scaled with integer division: a
     * 4000x3000 photo with a max of 1440 becomes 1440x1080. A square photo takes the else branch
     * and becomes max x max.
     */
    public synchronized void setPhoto(Bitmap photo) {
        this.photo = photo;
        if (photo.getWidth()>photo.getHeight()) {
            photoWidth = StorageUtil.getMaxPhotoSize(getContext());
            photoHeight = photo.getHeight() * photoWidth / photo.getWidth();
        } else {
            photoHeight = StorageUtil.getMaxPhotoSize(getContext());
            photoWidth = photo.getWidth() * photoHeight / photo.getHeight();
        }
        // The spot starts at the photo center; face detection below may move it.
        this.spot = new Point(photoWidth / 2, photoHeight / 2);
        // Every layer is recycled and rebuilt at the new size, since redrawLayers stacks them all
        // at 0,0 on a resultBitmap of this size.
        if (resultBitmap != null) {
            resultBitmap.recycle();
            resultBitmap = null;
        }
        if (colorBitmap != null) {
            colorBitmap.recycle();
            colorBitmap = null;
        }
        if (colorMaskBitmap != null) {
            colorMaskBitmap.recycle();
            colorMaskBitmap = null;
        }
        if (origBitmap != null) {
            origBitmap.recycle();
            origBitmap = null;
        }
        if (filterBitmap != null) {
            filterBitmap.recycle();
            filterBitmap = null;
        }
        if (blurredBitmap != null) {
            blurredBitmap.recycle();
            blurredBitmap = null;
        }
        if (softBlurBitmap != null) {
            softBlurBitmap.recycle();
            softBlurBitmap = null;
        }
        resultBitmap = Bitmap.createBitmap(photoWidth, photoHeight, Bitmap.Config.ARGB_8888);
        drawCanvas = new Canvas(resultBitmap);

        // resultBitmap is still blank here, so this copy is a transparent bitmap of the right
        // size, then filled with color.
        colorBitmap = resultBitmap.copy(resultBitmap.getConfig(), true);
        Canvas canvas = new Canvas(colorBitmap);
        canvas .drawColor(color);

        colorMaskBitmap = colorBitmap.copy(colorBitmap.getConfig(), true);

        //Resize photo
        origBitmap = Bitmap.createScaledBitmap(photo, photoWidth, photoHeight, false);

        Log.d("SpotDrawView","orgPhoto "+origBitmap.getWidth()+","+photo.getWidth()+":"+origBitmap.getHeight()+","+photo.getHeight());

        // Any exception in this block is caught and printed, leaving the spot at the center. The
        // detector built in init is released after the first frame it processes here.
        if (this.isFaceDetectEnabled()) {
            try {
                if (faceDetector.isOperational()) {
                    if (origBitmap != null) {
                        Frame.Builder frameBuilder = new Frame.Builder();
                        frameBuilder.setBitmap(origBitmap);
                        Frame frame = frameBuilder.build();
                        faces = faceDetector.detect(frame);
                        if (faces.size() > 0) {
                            // center the spot on the first detected face
                            Face face = faces.valueAt(0);
                            // The face position is the top-left of its box in origBitmap pixels,
                            // so adding half the size gives the box center in the same photo
                            // coordinates as spot.
                            float faceCX = face.getPosition().x + face.getWidth() / 2f;
                            float faceCY = face.getPosition().y + face.getHeight() / 2f;
                            this.spot = new Point((int) faceCX, (int) faceCY);
                        }
                        faceDetector.release();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // These copies are placeholders: updateSpotBlur replaces blurredBitmap and softBlurBitmap,
        // and loadFilter replaces filterBitmap and scaledSource.
        blurredBitmap = origBitmap.copy(origBitmap.getConfig(), true);
        softBlurBitmap = origBitmap.copy(origBitmap.getConfig(), true);
        filterBitmap = origBitmap.copy(Bitmap.Config.ARGB_8888, true);
        scaledSource = filterBitmap.copy(Bitmap.Config.ARGB_8888,true);

        // dstRect is not rebuilt here; requestLayout leads to onMeasure, which resizes it to the
        // new aspect ratio.
        srcRect = new Rect(0,0, photoWidth, photoHeight);

        // Order matters: loadFilter needs origBitmap, and updateSpotBlur needs the scaledSource
        // that loadFilter sets.
        loadFilter(filter);
        updateSpotBlur();
        requestLayout();
        invalidate();
    }

    public void setProcessListener(StatusListener processListener) {
        this.processListener = processListener;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void setSpot(Point spot) {
        this.spot = spot;
    }

    public void setSpotColor(int color) {
        this.color = color;
    }

    /**
     * Rebuilds the four overlay layers from scaledSource and the current spot, radius, blurFactor
     * and color. Synchronized so redrawLayers never sees a recycled or half-built layer while this
     * runs on a worker thread.
     */
    private synchronized void updateSpotBlur() {
        if (scaledSource==null) {
            return;
        }
        // Example: photoHeight 1080 gives a radius of 270, so the soft hole has radius 270 and the
        // strong one 540. The division is on ints before the value is stored as a float.
        if (radius <= 0) {
            radius = photoHeight/4;
        }
        // Blurring runs at 40% size to cut the work: a 1440x1080 source becomes 576x432.
        int bitmapWidth = Math.round(photoWidth * 0.4f);
        int bitmapHeight = Math.round(photoHeight * 0.4f);
        Bitmap smallSource = Bitmap.createScaledBitmap(scaledSource, bitmapWidth, bitmapHeight, false);
        int pix[] = new int[smallSource.getWidth()*smallSource.getHeight()];
        smallSource.getPixels(pix, 0, smallSource.getWidth(), 0, 0, smallSource.getWidth(), smallSource.getHeight());
        //1. render blured background image
        SuperFastBlur blur = new SuperFastBlur(Math.round(blurFactor * 0.4f));
        // The blur radius is scaled by the same 0.4 so it matches the shrunken image: the default
        // blurFactor 20 gives 8 here, and the soft pass below gets round(8/2) = 4.
        int blurPixels[];
        // On OutOfMemoryError the blur is retried once after System.gc(); a second failure
        // propagates to the caller.
        try {
            blurPixels = blur.filter(pix, smallSource.getWidth(), smallSource.getHeight());
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            System.gc();
            blurPixels = blur.filter(pix, smallSource.getWidth(), smallSource.getHeight());
        }
        Log.d("SpotDrawView","blurPixels="+blurPixels.length);
        // The blurred pixels go back into smallSource, which is then scaled up to the source size
        // without filtering. The soft pass below is given pix again, not blurPixels.
        smallSource.setPixels(blurPixels, 0, smallSource.getWidth(), 0, 0, smallSource.getWidth(), smallSource.getHeight());
        if (blurredBitmap!=null) {
            blurredBitmap.recycle();
            blurredBitmap = null;
        }
        blurredBitmap = Bitmap.createScaledBitmap(smallSource, scaledSource.getWidth(), scaledSource.getHeight(), false);
        if (spot!=null) {
            Paint p = new Paint();
            // DST_OUT removes destination alpha in proportion to the source alpha. The gradient
            // runs from opaque at the spot to transparent at radius*2, so the layer is cleared
            // fully at the spot, keeps half its alpha at radius and is untouched from radius*2
            // outward.
            RadialGradient rg = new RadialGradient(spot.x, spot.y, radius * 2f, Color.BLACK, 0, Shader.TileMode.CLAMP);
            p.setStyle(Paint.Style.FILL);
            p.setShader(rg);
            p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            Canvas canvas = new Canvas(blurredBitmap);
            canvas.drawCircle(spot.x, spot.y, radius * 2f, p);
        }
        // 2. render softly blurred image
        SuperFastBlur softBlur = new SuperFastBlur(Math.round((blurFactor * 0.4f) / 2f));
        // Second, half-strength blur with a hole of radius instead of radius*2; redrawLayers
        // stacks it above the strong blur.
        int softPixels[];
        try {
            softPixels = softBlur.filter(pix, smallSource.getWidth(), smallSource.getHeight());
        } catch (OutOfMemoryError e) {
            System.gc();
            softPixels = softBlur.filter(pix, smallSource.getWidth(), smallSource.getHeight());
        }
        smallSource.setPixels(softPixels, 0, smallSource.getWidth(), 0, 0, smallSource.getWidth(), smallSource.getHeight());
        if (softBlurBitmap!=null) {
            softBlurBitmap.recycle();
            softBlurBitmap = null;
        }
        softBlurBitmap = Bitmap.createScaledBitmap(smallSource, scaledSource.getWidth(), scaledSource.getHeight(), false);
        if (spot!=null) {
            Paint p1 = new Paint();
            RadialGradient rg1 = new RadialGradient(spot.x, spot.y, radius, Color.BLACK, 0, Shader.TileMode.CLAMP);
            p1.setStyle(Paint.Style.FILL);
            p1.setShader(rg1);
            p1.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            Canvas c = new Canvas(softBlurBitmap);
            c.drawCircle(spot.x, spot.y, radius, p1);
        }
        // smallSource was only scratch space; both blur layers now hold their own scaled-up
        // bitmaps.
        smallSource.recycle();

        // The color layers are rebuilt too so a new color or spot takes effect. colorBitmap is
        // copied from resultBitmap, which here holds the last composed frame; drawColor blends
        // color over it and fully replaces it only for an opaque color such as the default black.
        if (colorBitmap!=null) {
            colorBitmap.recycle();
            colorBitmap = null;
        }
        colorBitmap = resultBitmap.copy(resultBitmap.getConfig(), true);
        Canvas c3 = new Canvas(colorBitmap);
        c3.drawColor(color);

        if (colorMaskBitmap!=null) {
            colorMaskBitmap.recycle();
            colorMaskBitmap = null;
        }
        colorMaskBitmap = colorBitmap.copy(colorBitmap.getConfig(), true);

        // Same holes as the blur layers: radius*2 in colorBitmap and radius in colorMaskBitmap.
        if (spot!=null) {
            Paint p = new Paint();
            RadialGradient rg = new RadialGradient(spot.x, spot.y, radius * 2f, Color.BLACK, 0, Shader.TileMode.CLAMP);
            p.setStyle(Paint.Style.FILL);
            p.setShader(rg);
            p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            Canvas c = new Canvas(colorBitmap);
            c.drawCircle(spot.x, spot.y, radius * 2f, p);
        }

        if (spot!=null) {
            Paint p = new Paint();
            RadialGradient rg = new RadialGradient(spot.x, spot.y, radius, Color.BLACK, 0, Shader.TileMode.CLAMP);
            p.setStyle(Paint.Style.FILL);
            p.setShader(rg);
            p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            Canvas c = new Canvas(colorMaskBitmap);
            c.drawCircle(spot.x, spot.y, radius, p);
        }
    }

    /**
     * Clears resultBitmap, then paints the layers bottom to top: filter, strong blur, soft blur,
     * color, color mask. Before setPhoto only the placeholders from init exist, so the view shows
     * the plain color fill.
     */
    private synchronized void redrawLayers(){
        // CLEAR mode zeroes every pixel; without it translucent layers would blend over the
        // previous frame.
        drawCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        if (filterBitmap != null) {
            drawCanvas.drawBitmap(filterBitmap, 0, 0, bitmapPaint);
        }
        if (blurredBitmap != null) {
            drawCanvas.drawBitmap(blurredBitmap, 0, 0, bitmapPaint);
        }
        if (softBlurBitmap != null) {
            drawCanvas.drawBitmap(softBlurBitmap, 0, 0, bitmapPaint);
        }
        if (colorBitmap != null) {
            drawCanvas.drawBitmap(colorBitmap, 0, 0, bitmapPaint);
        }
        if (colorMaskBitmap != null) {
            drawCanvas.drawBitmap(colorMaskBitmap, 0, 0, bitmapPaint);
        }
    }

    /**
     * updateSpotBlur runs on the calling thread before the worker starts; the worker only posts
     * invalidate and onFinish to the UI thread. getContext() must be an Activity for the cast on
     * the worker to succeed.
     */
    public void refreshAsync() {
        if (processListener!=null) {
            processListener.onProcessStart();
        }
        updateSpotBlur();
        Thread thread = new Thread (){
            @Override
            public void run (){

                ((Activity)getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        invalidate();
                        if (processListener!=null) {
                            processListener.onFinish();
                        }
                    }
                });
            }
        };
        // A daemon thread does not keep the process alive.
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Recycles and nulls every bitmap the view holds, including the caller's photo, each in its
     * own try so one failure does not stop the rest. drawCanvas is left pointing at the recycled
     * resultBitmap, so setPhoto has to rebuild it before the view draws again.
     */
    public synchronized void releaseBitmaps() {
        try {
            if (resultBitmap != null) {
                resultBitmap.recycle();
                resultBitmap = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (filterBitmap != null) {
                filterBitmap.recycle();
                filterBitmap = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (photo != null) {
                photo.recycle();
                photo = null;
            }
        } catch (Exception e) {
        }
        try {
            if (origBitmap != null) {
                origBitmap.recycle();
                origBitmap = null;
            }
        } catch (Exception e) {
        }
        try {
            if (blurredBitmap != null) {
                blurredBitmap.recycle();
                blurredBitmap = null;
            }
        } catch (Exception e) {
        }
        try {
            if (softBlurBitmap != null) {
                softBlurBitmap.recycle();
                softBlurBitmap = null;
            }
        } catch (Exception e) {
        }
        try {
            if (colorBitmap != null) {
                colorBitmap.recycle();
                colorBitmap = null;
            }
        } catch (Exception e) {
        }
        try {
            if (colorMaskBitmap != null) {
                colorMaskBitmap.recycle();
                colorMaskBitmap = null;
            }
        } catch (Exception e) {
        }
    }

    public boolean isFaceDetectEnabled() {
        return faceDetectEnabled;
    }

    public void applyFilterAsync(String filter) {
        // The "none" case runs synchronously and sends no start or finish events; it resets the
        // blur source too and reruns the blur.
        if ("none".equals(filter)) {
            loadFilter(filter);
            updateSpotBlur();
        } else {
            if (processListener!=null) {
                processListener.onProcessStart();
            }
            Log.d("SpotDrawView", "mProgressDialog show " + filter);
            // The filter and blur run on a background thread and replace the layer fields under
            // the lock onDraw composes them under.
            Thread thread = new Thread() {
                @Override
                public void run() {
                    // Throwable is caught so the UI-thread block still runs and onFinish reaches
                    // the listener when the template load, the filter or the blur fails, including
                    // on OutOfMemoryError.
                    try {
                        loadFilter(filter);

                        updateSpotBlur();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    ((Activity) getContext()).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            invalidate();
                            if (processListener!=null) {
                                processListener.onFinish();
                            }
                        }
                    });
                }
            };
            thread.setDaemon(true);
            thread.start();
        }
    }

    public File getOutputFile(String fileName) {
        if (StorageUtil.isExternalStorageAvailable()) {
            // Files go to Pictures/lensblur, on external storage when it is available and in the
            // app's private files otherwise.
            File dir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator
                    +"lensblur");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // The name always gets a .png suffix. If the file already exists createNewFile leaves
            // it, and saveToFile overwrites it; on an IOException the error is shown in a toast
            // and the File is still returned.
            File outputFile = new File(dir, fileName+".png");
            try {
                outputFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(this.getContext(), e.getMessage(), Toast.LENGTH_LONG).show();
            }
            return outputFile;
        } else {
            File dir = new File(getContext().getFilesDir() + File.separator + "Pictures" + File.separator
                    +"lensblur");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File outputFile = new File(dir, fileName+".png");
            try {
                outputFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(this.getContext(), e.getMessage(), Toast.LENGTH_LONG).show();
            }
            return outputFile;
        }
    }

    /**
     * Inflation constructor, with the same edit-mode guard as the one-argument constructor.
     */
    public SpotDrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!this.isInEditMode()) {
            this.init(context);
        }
    }

    /**
     * Builds the face detector and both gesture detectors, then placeholder layers at max x max,
     * since no photo is known yet. filterBitmap, origBitmap and scaledSource stay null until
     * setPhoto.
     */
    public void init(Context context) {
        FaceDetector.Builder builder = new FaceDetector.Builder(getContext());
        builder.setTrackingEnabled(false);
        builder.setLandmarkType(FaceDetector.ALL_LANDMARKS);
        builder.setClassificationType(FaceDetector.ALL_CLASSIFICATIONS);
        faceDetector = builder.build();
        this.setDrawingCacheQuality(DRAWING_CACHE_QUALITY_HIGH);
        this.scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        this.moveDetector = new MoveGestureDetector(context, new MoveListener());
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);

        this.strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setFilterBitmap(true);
        strokePaint.setDither(true);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setAntiAlias(true);

        this.bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bitmapPaint.setFilterBitmap(true);
        bitmapPaint.setDither(true);
        bitmapPaint.setAntiAlias(true);

        // viewWidth and viewHeight are static, so this is 0x0 for the first instance and the last
        // measured size otherwise; onMeasure resizes it.
        dstRect = new Rect(0,0,viewWidth,viewHeight);
        photoHeight = photoWidth = StorageUtil.getMaxPhotoSize(getContext());
        srcRect = new Rect(0,0, photoWidth, photoHeight);

        resultBitmap = Bitmap.createBitmap(photoWidth, photoHeight, Bitmap.Config.ARGB_8888);
        drawCanvas = new Canvas(resultBitmap);

        colorBitmap = resultBitmap.copy(resultBitmap.getConfig(), true);
        Canvas canvas = new Canvas(colorBitmap);
        canvas .drawColor(color);

        colorMaskBitmap = colorBitmap.copy(colorBitmap.getConfig(), true);

        blurredBitmap = resultBitmap.copy(resultBitmap.getConfig(), true);
        softBlurBitmap = resultBitmap.copy(resultBitmap.getConfig(), true);
    }

    /**
     * Crops the composed image to its non-transparent pixels and writes it as PNG. Returns the
     * absolute path on success or the exception message on failure, both as plain strings.
     * resultBitmap is read as last composed; redrawLayers is not called first.
     */
    public String saveToFile(String fileName) {
        int toRight = Integer.MIN_VALUE;
        int toBottom = Integer.MIN_VALUE;
        int toLeft = Integer.MAX_VALUE;
        int toTop = Integer.MAX_VALUE;

        // find the bounding box of all non-transparent pixels
        for (int x = 0;x < photoWidth;x++) {
            // getPixel is called once per pixel, so all photoWidth*photoHeight pixels are read,
            // column by column.
            for (int y = 0;y < photoHeight; y++) {
                if (Color.alpha(resultBitmap.getPixel(x, y)) > 0) {
                    if (y < toTop) {
                        toTop = y;
                    }
                    if (y > toBottom) {
                        toBottom = y;
                    }
                    if (x < toLeft) {
                        toLeft = x;
                    }
                    if (x > toRight) {
                        toRight = x;
                    }
                }
            }
        }
        // Both edges are visible, e.g. visible x from 10 to 19 gives a width of 10.
        int cropW = toRight - toLeft + 1;
        int cropH = toBottom - toTop + 1;
        Bitmap newBitmap = Bitmap.createBitmap(cropW, cropH, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        // Drawing at the negated corner puts the box's top-left at 0,0: with toLeft 10 and toTop 5
        // the image is drawn at -10,-5.
        int cX = -1 * toLeft;
        int cY = -1 * toTop;
        canvas.drawBitmap(resultBitmap, cX, cY, strokePaint);
        File file = this.getOutputFile(fileName);
        try (OutputStream outputStream = new FileOutputStream(file)) {
            // PNG keeps the alpha channel; being lossless, it ignores the quality value of 100.
            newBitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return e.getMessage();
        } catch (IOException e) {
            e.printStackTrace();
            return e.getMessage();
        }
        Log.d("SpotDrawView","saveToFile "+file.getAbsolutePath());
        return file.getAbsolutePath();
    }

    /**
     * Sets filterBitmap to the scaled photo, copied for "none" or run through the template named
     * filter + ".json", and resets scaledSource to a copy of it so the next updateSpotBlur blurs
     * the filtered image. It needs origBitmap, which only setPhoto creates.
     */
    private synchronized void loadFilter(String filter) {
        this.filter = filter;
        if ("none".equals(filter)) {
            if (filterBitmap!=null) {
                filterBitmap.recycle();
                filterBitmap = null;
            }
            filterBitmap = origBitmap.copy(Bitmap.Config.ARGB_8888, true);
            scaledSource = filterBitmap.copy(Bitmap.Config.ARGB_8888,true);
        } else {
            if (filterBitmap!=null) {
                filterBitmap.recycle();
                filterBitmap = null;
            }
            // origBitmap is the input for every filter, so switching filters starts from the
            // scaled photo each time, not from the previous filter's output.
            Filter newFilter = Filter.loadTemplate(getContext(), filter + ".json");
            filterBitmap = newFilter.apply(origBitmap);
            scaledSource = filterBitmap.copy(Bitmap.Config.ARGB_8888,true);
        }
    }


    /**
     * Adds the focus movement of a drag to the pan offset while moveMode is set; onTouchEvent
     * invalidates after each event so the new offset is drawn.
     */
    private class MoveListener extends MoveGestureDetector.SimpleOnMoveGestureListener {
        @Override
        public boolean onMove(MoveGestureDetector moveDetector) {
            PointF d = moveDetector.getFocusDelta();
            // Perform the transformation
            if (moveMode) {
                offsetX += d.x;
                offsetY += d.y;
            }
            return true;
        }
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            if (moveMode) {
                // Factors compound: zoom 8 with a pinch factor of 1.5 gives 12, which the clamp
                // below lowers to 10.
                zoom *= detector.getScaleFactor();
                // keep the zoom between 0.1x and 10x
                zoom = Math.max(0.1f, Math.min(zoom, 10f));
            }
            return true;
        }
    }
}

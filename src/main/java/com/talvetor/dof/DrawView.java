/*
 * Shows a photo with a simulated shallow depth of field: the picture stays sharp around a focus
 * spot and blurs with distance from it. setPhoto scales the input, puts the spot on the first
 * detected face or the centre, and builds a primary filter layer and a secondary one. updateBlur
 * then makes two blurred copies of the secondary layer, each with a hole faded in around the spot.
 * composeLayers stacks all layers into photo, which onDraw paints with pan and zoom and
 * getSaveBitmap copies out. A press moves the spot, and the async methods redo filters and blur on
 * a worker thread, reporting start and finish to a StatusListener while all layer work locks on
 * the view.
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
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.face.Face;
import com.google.android.gms.vision.face.FaceDetector;
import com.talvetor.filters.Filter;
import com.talvetor.filters.processor.SuperFastBlur;

import app.gesture.MoveGestureDetector;
import app.media.StorageUtil;

import java.util.LinkedList;
import java.util.List;

public class DrawView extends View {

    /**
     * Static, so every DrawView instance shares the last measured size; onTouchEvent divides by
     * these values to map touches into image pixels.
     */
    private static int viewWidth, viewHeight;
    private Paint bitmapPaint, eraserPaint, strokePaint;
    /**
     * photo is the composite shown on screen; originalPhoto is the input scaled to image size; the
     * blur layers come from secondaryFilterLayer, so blurred areas show the secondary filter while
     * the sharp area shows filterLayer.
     */
    private Bitmap photo, originalPhoto, filterLayer, secondaryFilterLayer, innerBlurLayer, outerBlurLayer;
    /**
     * Draws into photo and is recreated whenever photo is replaced.
     */
    private Canvas layerCanvas;
    private Rect dstRect, srcRect;
    private StatusListener processListener;
    /**
     * Image size in pixels: init replaces the 720 defaults with the square maximum photo size, and
     * setPhoto keeps the short side and scales the long one.
     */
    private int imageWidth = 720, imageHeight = 720;
    /**
     * Points of the stroke in progress, in image pixels; ACTION_UP moves the list into strokes and
     * starts a new one.
     */
    private List<Point> currentStroke = new LinkedList<>();
    private List<List<Point>> strokes = new LinkedList<>();
    /**
     * Pan in view pixels, applied before the zoom in onDraw and undone in onTouchEvent.
     */
    private float panX = 0, panY = 0;
    private boolean moveMode = false;
    private ScaleGestureDetector scaleDetector;
    private MoveGestureDetector moveDetector;
    private float zoom = 1;
    private FaceDetector faceDetector;
    /**
     * Focus centre in image pixels, not view pixels.
     */
    private Point spot;
    private SparseArray<Face> faces;
    private String filter = "none";
    private String secondaryFilter = "none";
    /**
     * In image pixels: the inner blur fades to nothing at the spot over one radius, the outer over
     * twice the radius.
     */
    private float radius = 100;
    /**
     * Scaled by 0.4 for the outer blur and by 0.2 for the inner, so the default 40 gives blur
     * radii of 16 and 8 on the downscaled copy.
     */
    private int blurFactor = 40;

    public DrawView (Context context) {
        super(context);

        // The layout editor reports edit mode, and then neither the face detector nor any bitmap
        // is built; onDraw checks the same flag.
        if (!isInEditMode()) {
            init(context);


        }
    }

    private class MoveListener extends MoveGestureDetector.SimpleOnMoveGestureListener {
        /** {@inheritDoc} */
        @Override
        public boolean onMove (MoveGestureDetector detector) {

            // Pan accumulates the gesture's focus movement only while moveMode is set; otherwise
            // the movement is dropped.
            PointF f = detector.getFocusDelta();
            if (moveMode) {
                DrawView.this.panX += f.x;
                DrawView.this.panY += f.y;


            }
            return true;
        }
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override public boolean onScale (ScaleGestureDetector detector) {
            if (moveMode) {
                // The factor is relative to the previous handled event, so the product builds the
                // total zoom: two steps of 1.1 from 1 give 1.21, held between 0.1 and 10.
                zoom *= detector.getScaleFactor();

                // Don't let the object get too small or too large.
                zoom = Math.max(0.1f, Math.min(zoom, 10.0f));

            }
            return true;
        }
    }

    public void init (Context context) {
        // Tracking is off because each photo is a single still frame; landmarks and
        // classifications are requested for every face.
        FaceDetector.Builder builder = new FaceDetector.Builder(getContext());
        builder.setTrackingEnabled(false);
        builder.setLandmarkType(FaceDetector.ALL_LANDMARKS);
        builder.setClassificationType(FaceDetector.ALL_CLASSIFICATIONS);
        faceDetector = builder.build();
        setDrawingCacheQuality(DRAWING_CACHE_QUALITY_HIGH);

        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        moveDetector = new MoveGestureDetector(context, new MoveListener());
        setFocusable(true);
        setFocusableInTouchMode(true);

        eraserPaint = new Paint();
        eraserPaint.setStyle(Paint.Style.STROKE);
        eraserPaint.setAntiAlias(true);
        eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        eraserPaint.setStrokeCap(Paint.Cap.ROUND);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setFilterBitmap(true);
        strokePaint.setDither(true);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setAntiAlias(true);

        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bitmapPaint.setFilterBitmap(true);
        bitmapPaint.setDither(true);
        bitmapPaint.setAntiAlias(true);

        // Built from the static size, which may still be zero; onMeasure later sets its right and
        // bottom.
        dstRect = new Rect(0, 0, viewWidth, viewHeight);

        imageWidth = imageHeight = StorageUtil.getMaxPhotoSize(getContext());
        srcRect = new Rect(0, 0, imageWidth, imageHeight);
        // A blank square placeholder so composeLayers and onDraw have bitmaps before setPhoto;
        // filterLayer and secondaryFilterLayer stay null until then.
        photo = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
        layerCanvas = new Canvas(photo);
        outerBlurLayer = photo.copy(photo.getConfig(), true);
        innerBlurLayer = photo.copy(photo.getConfig(), true);

        // Spot at the centre and radius half the height, for example (540, 540) and 540 for a 1080
        // square.
        spot = new Point(imageWidth / 2, imageHeight / 2);
        radius = imageHeight / 2;
    }



    public int getBlurFactor () {
        return blurFactor;
    }

    public String getFilter () {
        return filter;
    }

    public float getRadius () {
        return radius;
    }

    /**
     * Composes the layers into photo, then draws photo into a new bitmap of the image size, so the
     * caller holds pixels that later draws, which clear and redraw photo, do not change.
     */
    public Bitmap getSaveBitmap () {

        composeLayers();
        Bitmap b = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawBitmap(photo, 0, 0, bitmapPaint);

        return b;
    }

    /**
     * Returns the field's own Point, not a copy; changing it moves the spot without rebuilding the
     * blur.
     */
    public Point getSpot () {

        return spot;
    }

    public String getbFilter () {
        return secondaryFilter;
    }

    @Override
    public void onDraw (Canvas canvas) {

        if (!isInEditMode()) {
            // The composite is rebuilt on every draw: the canvas is cleared, then the filtered
            // photo is drawn, then the light inner blur, then the strong outer blur. The blur
            // layers only cover where their masks left pixels, so the sharp filtered photo shows
            // through at the focus spot and the strong blur takes over far from it. The worker
            // threads swap the layers under the same lock.
            composeLayers();

            // Translate then scale, so an image point at view position p lands at pan + zoom * p;
            // onTouchEvent applies the inverse.
            canvas.save();
            canvas.translate(panX, panY);
            canvas.scale(zoom, zoom);

            // The whole image is stretched into dstRect, whose size onMeasure matches to the image
            // aspect.
            canvas.drawBitmap(photo, srcRect, dstRect, bitmapPaint);
            canvas.restore();
        }
    }

    /**
     * Keeps the view's aspect equal to the image's, fitting the width when the image is relatively
     * wider and the height otherwise, and stores the result in the static size and dstRect.
     */
    @Override
    protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int vw = getMeasuredWidth();
        int vh = getMeasuredHeight();

        // For a 960x720 image in a 1080x1920 box, 1.33 is greater than 0.56, so the height becomes
        // 720 * 1080 / 960 = 810.
        if ((float) imageWidth / imageHeight > (float) vw / vh) {

            int h = imageHeight * vw / imageWidth;
            this.setMeasuredDimension(vw, h);
            viewWidth = vw;
            viewHeight = h;
            if (dstRect != null) {
                dstRect.right = vw;
                dstRect.bottom = h;
            }
        } else {

            vh = getMeasuredHeight();
            // For a 720x960 image in a 1080x1080 box, 0.75 is not greater than 1, so the width
            // becomes 720 * 1080 / 960 = 810.
            vw = imageWidth * vh / imageHeight;
            this.setMeasuredDimension(vw, vh);
            viewWidth = vw;
            viewHeight = vh;
            if (dstRect != null) {
                dstRect.right = vw;
                dstRect.bottom = vh;
            }
        }
    }

    @Override
    public boolean onTouchEvent (MotionEvent event) {

        // Removes the pan, scales from view to image pixels and divides by zoom: image width 960,
        // view 480, panX -100, zoom 2 and a touch at x 100 give (100 + 100) * 960 / 480 / 2 = 200.
        int x = (int) (((int) event.getX() + panX * -1) * imageWidth / viewWidth / zoom);
        int y = (int) (((int) event.getY() + panY * -1) * imageHeight / viewHeight / zoom);

        Log.d("DrawView", (moveMode ? "move" : "edit") + " scale= " + zoom + " focus " + panX + "," + panY);
        // Every press, in either mode, moves the focus spot and rebuilds the blur synchronously on
        // the UI thread before the redraw.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            Log.d("DrawView", "ACTION_DOWN " + x + "," + y);
            spot = new Point(x, y);
            updateBlur();
            invalidate();
        }

        // Points come only from ACTION_MOVE, so a tap without movement stores an empty list on
        // ACTION_UP.
        if (moveMode == false) {
            if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                currentStroke.add(new Point(x, y));
            }
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                strokes.add(currentStroke);
                currentStroke = new LinkedList<>();
            }
        }

        // Both detectors see every event, including the press that moved the spot; returning true
        // keeps the rest of the gesture coming to this view.
        scaleDetector.onTouchEvent(event);
        moveDetector.onTouchEvent(event);
        invalidate();
        return true;
    }

    /**
     * Only stores the value; the layers change on the next updateBlur or updateBlurAsync.
     */
    public void setBlurFactor (int factor) {
        this.blurFactor = factor;

    }

    public void setFaceDetect (boolean selected) {

    }

    /**
     * Only stores the name; setPhoto applies it to the next photo, while applyFilterAsync applies
     * a new one right away.
     */
    public void setFilter (String filter) {

        this.filter = filter;

    }

    /**
     * Recycles all six bitmaps before building new ones; being synchronized, it waits for any
     * worker that holds the view's lock.
     */
    public synchronized void setPhoto (Bitmap b) {
        if (photo != null) {
            photo.recycle();
            photo = null;
        }
        if (outerBlurLayer != null) {
            outerBlurLayer.recycle();
            outerBlurLayer = null;
        }
        if (innerBlurLayer != null) {
            innerBlurLayer.recycle();
            innerBlurLayer = null;
        }
        if (originalPhoto != null) {
            originalPhoto.recycle();
            originalPhoto = null;
        }
        if (filterLayer != null) {
            filterLayer.recycle();
            filterLayer = null;
        }

        if (secondaryFilterLayer != null) {
            secondaryFilterLayer.recycle();
            secondaryFilterLayer = null;
        }

        Log.d("DrawView", "(" + b.getWidth() + ":" + b.getHeight() + ") (" + imageWidth + ":" + imageHeight + ")");
        int imageWidth, imageHeight;
        // Scales the short side of the incoming photo to the current short side and derives the
        // other from the aspect ratio. With a 720 square and a 4000x3000 photo, the result is
        // 960x720, and a portrait photo after it gets 720x960.
        int shortSide = Math.min(this.imageWidth, this.imageHeight);
        if (b.getWidth() > b.getHeight()) {
            // landscape
            imageHeight = shortSide;
            imageWidth = b.getWidth() * shortSide / b.getHeight();
        } else {
            // portrait
            imageWidth = shortSide;
            imageHeight = b.getHeight() * imageWidth / b.getWidth();
        }
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        // The spot defaults to the centre and the radius to half the new height, 360 for 960x720;
        // a detected face below replaces only the spot.
        spot = new Point(this.imageWidth / 2, this.imageHeight / 2);
        radius = imageHeight / 2;
        photo = Bitmap.createBitmap(this.imageWidth, this.imageHeight, Bitmap.Config.ARGB_8888);
        layerCanvas = new Canvas(photo);

        // Scaled to exactly the image size, so face coordinates, spot and every layer share one
        // pixel grid.
        originalPhoto = Bitmap.createScaledBitmap(b, this.imageWidth, this.imageHeight, false);
        Log.d("DrawView", "orgPhoto " + originalPhoto.getWidth() + "," + b.getWidth() + ":" + originalPhoto.getHeight() + ","
                + b.getHeight());
        try {

            // Detection runs only when the detector is operational; an exception from it leaves
            // the centred spot in place.
            if (faceDetector.isOperational()) {

                if (originalPhoto != null) {

                    Frame.Builder frameBuilder = new Frame.Builder();
                    frameBuilder.setBitmap(originalPhoto);
                    Frame frame = frameBuilder.build();

                    faces = faceDetector.detect(frame);

                    if (faces.size() > 0) { // use first face's center

                        Face face = faces.valueAt(0);
                        // getPosition is the top-left of the face box, so adding half the width
                        // and height gives its centre; only the first face in the array counts.
                        float x = face.getPosition().x + face.getWidth() / 2.0f;
                        float y = face.getPosition().y + face.getHeight() / 2.0f;
                        spot = new Point((int) x, (int) y);

                    }
                    faceDetector.release();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The blur layers start as unblurred copies until updateBlur replaces them; the secondary
        // layer must exist, or updateBlur returns at once.
        outerBlurLayer = originalPhoto.copy(originalPhoto.getConfig(), true);
        innerBlurLayer = originalPhoto.copy(originalPhoto.getConfig(), true);
        filterLayer = originalPhoto.copy(Bitmap.Config.ARGB_8888, true);
        secondaryFilterLayer = filterLayer.copy(Bitmap.Config.ARGB_8888, true);

        srcRect = new Rect(0, 0, this.imageWidth, this.imageHeight);

        // Primary before secondary, because a "none" secondary copies filterLayer; blur last,
        // because it reads secondaryFilterLayer.
        applyFilter(filter);
        applySecondaryFilter(secondaryFilter);
        updateBlur();

        // The aspect may have changed, so layout runs onMeasure again to resize the view and
        // dstRect.
        requestLayout();
        invalidate();

    }

    public void setProcessListener (StatusListener processListener) {
        this.processListener = processListener;
    }

    /**
     * Only stores the value; like setSpot, it takes effect on the next blur rebuild.
     */
    public void setRadius (float radius) {

        this.radius = radius;

    }

    public void setSpot (Point p) {
        this.spot = p;
    }

    public void setbFilter (String filter) {
        this.secondaryFilter = filter;
    }

    /**
     * Applies the template to originalPhoto rather than to the previous layer, so switching
     * filters never stacks them; it does not rebuild the secondary layer or the blur.
     */
    private synchronized void applyFilter (String filter) {
        this.filter = filter;

        if ("none".equals(filter)) {
            if (filterLayer != null) {
                filterLayer.recycle();
                filterLayer = null;
            }
            filterLayer = originalPhoto.copy(Bitmap.Config.ARGB_8888, true);
            return;
        }

        if (filterLayer != null) {
            filterLayer.recycle();
            filterLayer = null;
        }
        // The template is looked up by the filter name plus ".json".
        Filter f = Filter.loadTemplate(getContext(), filter + ".json");
        filterLayer = f.apply(originalPhoto);
    }

    /**
     * Each recycle sits in its own try, so an exception on one bitmap still lets the others be
     * released; afterwards every bitmap field is null until setPhoto rebuilds them.
     */
    public synchronized void recycleBitmaps () {

        try {
            if (photo != null) {
                photo.recycle();
                photo = null;
            }
        } catch (Exception e) {

        }

        try {
            if (filterLayer != null) {
                filterLayer.recycle();
                filterLayer = null;
            }
        } catch (Exception e) {

        }

        try {
            if (secondaryFilterLayer != null) {
                secondaryFilterLayer.recycle();
                secondaryFilterLayer = null;
            }
        } catch (Exception e) {

        }

        try {
            if (originalPhoto != null) {
                originalPhoto.recycle();
                originalPhoto = null;
            }
        } catch (Exception e) {

        }

        try {
            if (outerBlurLayer != null) {
                outerBlurLayer.recycle();
                outerBlurLayer = null;
            }
        } catch (Exception e) {

        }

        try {
            if (innerBlurLayer != null) {
                innerBlurLayer.recycle();
                innerBlurLayer = null;
            }
        } catch (Exception e) {

        }
    }

    /**
     * Rebuilds the two blur layers around the focus spot. Slow; the async variants run it off the UI thread.
     */
    public synchronized void updateBlur () {
        // Until setPhoto has built the secondary layer there is nothing to blur, so a press before
        // any photo changes only the spot.
        if (secondaryFilterLayer == null)
            return;
        try {

            if (radius <= 0) {
                // A non-positive radius falls back to a quarter of the image height, 180 for a
                // height of 720.
                radius = imageHeight / 4;
            }
            // The blur runs on a 40% copy for speed, 960x720 becoming 384x288; scaling back up
            // widens the visible blur 2.5 times.
            int smallWidth = Math.round(0.4f * secondaryFilterLayer.getWidth());
            int smallHeight = Math.round(0.4f * secondaryFilterLayer.getHeight());
            Bitmap blurBitmap = Bitmap.createScaledBitmap(secondaryFilterLayer, smallWidth, smallHeight, false);
            int[] pixels = new int[blurBitmap.getWidth() * blurBitmap.getHeight()];
            blurBitmap.getPixels(pixels, 0, blurBitmap.getWidth(), 0, 0, blurBitmap.getWidth(), blurBitmap.getHeight());
            // The blur radius gets the same 0.4 scale, so blurFactor is roughly in full-size
            // pixels.
            SuperFastBlur outerBlur = new SuperFastBlur(Math.round(blurFactor * 0.4f));
            int[] blurPixels;
            try {
                blurPixels = outerBlur.filter(pixels, blurBitmap.getWidth(), blurBitmap.getHeight());
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                System.gc();
                blurPixels = outerBlur.filter(pixels, blurBitmap.getWidth(), blurBitmap.getHeight());
            }
            Log.d("DrawView", "blurPixels=" + blurPixels.length);
            blurBitmap.setPixels(blurPixels, 0, blurBitmap.getWidth(), 0, 0, blurBitmap.getWidth(), blurBitmap.getHeight());
            if (outerBlurLayer != null) {
                outerBlurLayer.recycle();
                outerBlurLayer = null;
            }
            outerBlurLayer = Bitmap.createScaledBitmap(blurBitmap, secondaryFilterLayer.getWidth(), secondaryFilterLayer.getHeight(),
                    false);

            if (spot != null) {
                Paint paint = new Paint();
                // Radial gradient around the focus spot fades the blur out towards the spot
                RadialGradient shader = new RadialGradient(spot.x, spot.y, radius * 2, 0xFF000000, 0x00000000, Shader.TileMode.CLAMP);
                paint.setStyle(Paint.Style.FILL);
                paint.setShader(shader);
                // DST_OUT removes layer alpha by the paint's alpha: opaque at the spot clears the
                // blur fully, transparent at twice the radius leaves it, and nothing outside the
                // circle changes; with radius 360, half the blur is gone at 360 and all of it
                // remains past 720.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
                new Canvas(outerBlurLayer).drawCircle(spot.x, spot.y, radius * 2, paint);
            }

            // The inner layer is a lighter blur with half the radius, faded out within a single
            // radius. Stacked under the outer layer, it gives a gradual sharp-to-blurred transition
            // around the spot.
            SuperFastBlur innerBlur = new SuperFastBlur(Math.round(blurFactor * 0.4f / 2));
            try {
                // Both passes read the same pixels array taken from the downscaled layer.
                blurPixels = innerBlur.filter(pixels, blurBitmap.getWidth(), blurBitmap.getHeight());
            } catch (OutOfMemoryError e) {
                System.gc();
                blurPixels = innerBlur.filter(pixels, blurBitmap.getWidth(), blurBitmap.getHeight());
            }
            blurBitmap.setPixels(blurPixels, 0, blurBitmap.getWidth(), 0, 0, blurBitmap.getWidth(), blurBitmap.getHeight());

            if (innerBlurLayer != null) {
                innerBlurLayer.recycle();
                innerBlurLayer = null;
            }
            innerBlurLayer = Bitmap.createScaledBitmap(blurBitmap, secondaryFilterLayer.getWidth(), secondaryFilterLayer.getHeight(),
                    false);

            if (spot != null) {
                Paint paint = new Paint();
                // Radial gradient around the focus spot fades the blur out towards the spot
                RadialGradient shader = new RadialGradient(spot.x, spot.y, radius, 0xFF000000, 0x00000000, Shader.TileMode.CLAMP);
                paint.setStyle(Paint.Style.FILL);
                paint.setShader(shader);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

                // Cleared over a single radius, so the inner blur vanishes nearer the spot than
                // the outer.
                new Canvas(innerBlurLayer).drawCircle(spot.x, spot.y, radius, paint);
            }
            blurBitmap.recycle();
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * onProcessStart runs on the calling thread; the worker then waits on the view lock inside
     * updateBlur.
     */
    public void updateBlurAsync () {
        if (this.processListener != null) {
            this.processListener.onProcessStart();
        }
        Thread t = new Thread() {

            @Override
            public void run () {
                try {
                    updateBlur();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                ((Activity) getContext()).runOnUiThread(() -> {
                    invalidate();
                    if (processListener != null)
                        processListener.onFinish();
                });

            }
        };
        // A daemon thread does not hold the process open while it runs.
        t.setDaemon(true);
        t.start();
    }

    public void applyFilterAsync (final String filter) {
        if (this.processListener != null) {
            this.processListener.onProcessStart();
        }
        Thread t = new Thread() {

            @Override
            public void run () {
                // As in updateBlurAsync, a failure still reaches the UI callback, so onFinish
                // follows onProcessStart. A "none" background copies the photo's filter, so it is
                // copied again.
                try {
                    applyFilter(filter);
                    if ("none".equals(secondaryFilter))
                        applySecondaryFilter(secondaryFilter);
                    updateBlur();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                ((Activity) getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run () {
                        invalidate();
                        if (processListener != null)
                            processListener.onFinish();
                    }
                });

            }
        };
        t.setDaemon(true);
        t.start();
    }

    /**
     * Clearing first matters because the blur layers have holes, through which the previous
     * composite would otherwise show.
     */
    private synchronized void composeLayers () {
        layerCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        // filterLayer is null between init and the first setPhoto.
        if (filterLayer != null)
            layerCanvas.drawBitmap(filterLayer, 0, 0, bitmapPaint); // filtered photo
        layerCanvas.drawBitmap(innerBlurLayer, 0, 0, bitmapPaint); // blur inside
        // The outer layer goes last, so where both blur layers are opaque the stronger blur wins.
        layerCanvas.drawBitmap(outerBlurLayer, 0, 0, bitmapPaint); // blur outside

    }

    /**
     * The constructor used by layout inflation; like the other, it skips init in edit mode.
     */
    public DrawView (Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            init(context);
        }
    }

    /**
     * Its result feeds only updateBlur, so the secondary filter appears only where the photo is
     * blurred.
     */
    private synchronized void applySecondaryFilter (String filter) {
        this.secondaryFilter = filter;

        if ("none".equals(filter)) {
            if (secondaryFilterLayer != null) {
                secondaryFilterLayer.recycle();
                secondaryFilterLayer = null;
            }
            // A "none" secondary is a copy of filterLayer, so the blurred areas show the primary
            // filter; this requires filterLayer to exist already.
            secondaryFilterLayer = filterLayer.copy(Bitmap.Config.ARGB_8888, true);
            return;
        }

        if (secondaryFilterLayer != null) {
            secondaryFilterLayer.recycle();
            secondaryFilterLayer = null;
        }
        // Loaded from the bweffects templates and applied to originalPhoto, so it does not depend
        // on the primary filter.
        Filter f = Filter.loadTemplate(getContext(), "bweffects", filter + ".json");
        secondaryFilterLayer = f.apply(originalPhoto);
    }

    /**
     * Rebuilds only the secondary layer and the blur; filterLayer stays as it is.
     */
    public void applySecondaryFilterAsync (final String filter) {
        if (this.processListener != null) {
            this.processListener.onProcessStart();
        }
        Thread t = new Thread() {

            @Override
            public void run () {
                try {
                    applySecondaryFilter(filter);
                    updateBlur();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                ((Activity) getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run () {
                        invalidate();
                        if (processListener != null)
                            processListener.onFinish();
                    }
                });
            }
        };
        t.setDaemon(true);
        t.start();
    }
}

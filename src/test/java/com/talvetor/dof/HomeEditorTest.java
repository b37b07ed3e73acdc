/*
 * Checks the blur editor. A shared striped photo shows sharp around the focus spot and blurred
 * elsewhere, a tap moves the spot, the blur slider and both filter carousels re-render, and the
 * workspace photo loads and saves. Before each test, setUp runs TestSupport's device and
 * share-intent setup and writes the striped photo. Contrast read at a point of the rendered view
 * or its save bitmap counts as sharp above 150 and blurred below 100. The scanning shadow answers
 * media scans, so the share item can carry a content Uri.
 */
package com.talvetor.dof;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ScanningMediaScannerConnection.class)
public class HomeEditorTest {
    private File photo;

    @Before
    public void setUp() throws Exception {
        TestSupport.startDevice();
        TestSupport.clearShareIntent();
        photo = TestSupport.writeStripes(new File(RuntimeEnvironment.getApplication().getCacheDir(), "stripes.jpg"));
    }

    /**
     * Sends a one-pointer event stamped with the current uptime through the view's normal touch
     * path, so its listeners see it.
     */
    static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    @Test
    public void aSharedPhotoShowsSharpAtTheSpotAndBlurredAway() throws Exception {
        HomeActivity home = TestSupport.openShared(HomeActivity.class, photo);
        DrawView view = home.findViewById(R.id.drawView);
        Bitmap shown = TestSupport.render(view);
        // The view is expected to keep the 960 by 720 shape: 960 / 720 is about 1.333, within
        // 0.02.
        assertEquals(960f / 720, (float) view.getWidth() / view.getMeasuredHeight(), 0.02);
        // Thirty pixels left of centre lies inside the sharp spot, while the point near the
        // top-left corner is blurred.
        assertTrue(TestSupport.contrast(shown, view.getWidth() / 2 - 30, view.getMeasuredHeight() / 2) > 150);
        assertTrue(TestSupport.contrast(shown, 0, 5) < 100);
        Uri shared = TestSupport.shareIntent(home).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", shared.getScheme()); // the saved copy, as the media scanner indexed it
    }

    @Test
    public void aTapMovesTheSharpArea() throws Exception {
        HomeActivity home = TestSupport.openShared(HomeActivity.class, photo);
        DrawView view = home.findViewById(R.id.drawView);
        // Ten percent of 960 by 720 is (96,72), and the check reads 30 pixels left of that point,
        // the same offset used at the centre above.
        touch(view, MotionEvent.ACTION_DOWN, view.getWidth() * 0.1f, view.getHeight() * 0.1f);
        touch(view, MotionEvent.ACTION_UP, view.getWidth() * 0.1f, view.getHeight() * 0.1f);
        Bitmap b = view.getSaveBitmap();
        assertTrue(TestSupport.contrast(b, 66, 72) > 150);
        assertTrue(TestSupport.contrast(b, 450, 360) < 100);
    }

    @Test
    public void farFromTheSpotTheStrongBlurCoversTheLightOne() throws Exception {
        File checks = TestSupport.writePhoto(new File(RuntimeEnvironment.getApplication().getCacheDir(), "checks.png"), 400, 300);
        HomeActivity home = TestSupport.openShared(HomeActivity.class, checks);
        DrawView view = home.findViewById(R.id.drawView);
        // A tap at the origin puts the spot as far as possible from (880,700), where contrast
        // below 10 shows the strongest blur.
        touch(view, MotionEvent.ACTION_DOWN, 0, 0);
        touch(view, MotionEvent.ACTION_UP, 0, 0);
        assertTrue(TestSupport.contrast(view.getSaveBitmap(), 880, 700) < 10);
    }

    @Test
    public void theBlurSliderReRendersOnRelease() throws Exception {
        HomeActivity home = TestSupport.openShared(HomeActivity.class, photo);
        DrawView view = home.findViewById(R.id.drawView);
        // At the starting blur, the corner reads as blurred.
        assertTrue(TestSupport.contrast(view.getSaveBitmap(), 0, 5) < 100);
        home.findViewById(R.id.setBlur).performClick();
        SeekBar blur = home.findViewById(R.id.blur);
        // The slider has no size until it is laid out after the click, so wait for a width before
        // touching it.
        TestSupport.idleUntil(() -> blur.getWidth() > 0, 1000);
        // Pressing and releasing at x = 0 sets the lowest value, and the release re-renders behind
        // a progress dialog.
        touch(blur, MotionEvent.ACTION_DOWN, 0, blur.getHeight() / 2f);
        touch(blur, MotionEvent.ACTION_UP, 0, blur.getHeight() / 2f);
        Dialog processing = ShadowDialog.getLatestDialog();
        assertTrue(processing.isShowing());
        assertTrue(TestSupport.idleUntil(() -> !processing.isShowing(), 5000));
        assertEquals(0, view.getBlurFactor());
        // With the blur at zero, the corner is as sharp as the spot.
        assertTrue(TestSupport.contrast(view.getSaveBitmap(), 0, 5) > 150);
    }

    @Test
    public void aChosenThumbnailFiltersThePhotoOrItsBackground() throws Exception {
        HomeActivity home = TestSupport.openShared(HomeActivity.class, photo);
        DrawView view = home.findViewById(R.id.drawView);
        // Reference pixels at the spot and at the blurred corner, taken before any filter is
        // applied.
        int centre = view.getSaveBitmap().getPixel(485, 360), corner = view.getSaveBitmap().getPixel(5, 5);

        home.findViewById(R.id.pickEffect).performClick();
        LinearLayout carousel = home.findViewById(R.id.filterCarousel);
        // The thumbnails are built in the background, so wait for the carousel to become visible.
        assertTrue(TestSupport.idleUntil(() -> carousel.getVisibility() == View.VISIBLE, 10_000));
        // The carousel holds one child per filter that Filter.listFilters returns.
        assertEquals(com.talvetor.filters.Filter.listFilters(home).size(), carousel.getChildCount());
        View thumbnail = ((LinearLayout) carousel.getChildAt(0)).getChildAt(0);
        // Each thumbnail is a quarter of the screen width.
        assertEquals(home.getResources().getDisplayMetrics().widthPixels / 4, thumbnail.getLayoutParams().width);
        TestSupport.clickThumbnail(carousel, "Vivid");
        Dialog filtering = ShadowDialog.getLatestDialog();
        assertTrue(TestSupport.idleUntil(() -> !filtering.isShowing(), 10_000));
        assertEquals("vivid", view.getFilter());
        assertNotEquals(centre, view.getSaveBitmap().getPixel(485, 360));
        int vividCorner = view.getSaveBitmap().getPixel(5, 5);
        assertNotEquals("the blurred background follows the photo's filter", corner, vividCorner);

        home.findViewById(R.id.pickBEffect).performClick();
        LinearLayout background = home.findViewById(R.id.bfilterCarousel);
        assertTrue(TestSupport.idleUntil(() -> background.getVisibility() == View.VISIBLE, 10_000));
        // The background carousel offers four choices.
        assertEquals(4, background.getChildCount());
        TestSupport.clickThumbnail(background, "Soft");
        Dialog processing = ShadowDialog.getLatestDialog();
        assertTrue(TestSupport.idleUntil(() -> !processing.isShowing(), 10_000));
        assertEquals("soft", view.getbFilter());
        // The background filter changes the corner again, on top of vivid.
        assertNotEquals(vividCorner, view.getSaveBitmap().getPixel(5, 5));
    }

    @Test
    public void withNoPhotoTheFilterButtonsDoNothing() throws Exception {
        // Built with no intent, so there is no photo for the buttons to filter.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.pickEffect).performClick();
        home.findViewById(R.id.pickBEffect).performClick();
        // Lets posted work run for the whole 300 ms, so any carousel work would have had time to
        // show.
        TestSupport.idleUntil(() -> false, 300);
        assertNotEquals(View.VISIBLE, home.findViewById(R.id.filterCarousel).getVisibility());
    }

    @Test
    public void photosOfBothOrientationsKeepTheShortSide() throws Exception {
        DrawView view = TestSupport.openShared(HomeActivity.class, photo).findViewById(R.id.drawView);
        // A portrait photo and then a landscape one; the save bitmap is still 720 high afterwards.
        view.setPhoto(Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888));
        view.setPhoto(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888));
        assertEquals(720, view.getSaveBitmap().getHeight());
    }

    @Test
    public void theWorkspacePhotoOpensInTheBackgroundAndSaveWritesAPng() throws Exception {
        // Built without setup, only to learn the workspace directory, so the photo is in place
        // before the real launch reads it.
        HomeActivity probe = Robolectric.buildActivity(HomeActivity.class).get();
        File workspace = new File(probe.getWorkspaceDirectory(), "temp_photo.jpg");
        java.nio.file.Files.copy(photo.toPath(), workspace.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);

        // An ART extra with no shared photo makes the activity load temp_photo.jpg from the
        // workspace behind a loading dialog.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("ART", "portrait")).setup().get();
        Dialog loading = ShadowDialog.getLatestDialog(); // the decoding may already be done
        assertNotNull(loading);
        assertTrue(TestSupport.idleUntil(() -> !loading.isShowing(), 10_000));
        DrawView view = home.findViewById(R.id.drawView);
        assertTrue(TestSupport.contrast(view.getSaveBitmap(), 450, 360) > 150);
        // the share item carries the copy saved for it, indexed by the media scanner
        Intent share = TestSupport.shareIntent(home);
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));

        shadowOf(home).clickMenuItem(R.id.save);
        // Saving is polled for up to 10 s; the toast ends with the file name, without its
        // extension.
        assertTrue(TestSupport.idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("File saved "), 10_000));
        String name = ShadowToast.getTextOfLatestToast().substring("File saved ".length());
        // The PNG is expected in the lensblur folder under the public Pictures directory, named
        // after the toast.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "lensblur/" + name + ".png");
        Bitmap png = BitmapFactory.decodeFile(saved.getPath());
        // The file is saved at the full 960 width, not at the view's size.
        assertEquals(960, png.getWidth());
        assertTrue(TestSupport.contrast(png, 450, 360) > 150);
        // No progress dialog is left showing after the save.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void backTwiceOrUpLeaves() throws Exception {
        TestSupport.assertBackTwiceOrUpLeaves(HomeActivity.class, photo);
    }
}

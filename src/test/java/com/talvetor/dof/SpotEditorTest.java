/*
 * Checks the spot editor, which shows the photo at the spot and paints the corner with the spot
 * colour. Before each test, setUp runs TestSupport's device and share-intent setup and writes a
 * striped photo. Tests open the shared photo, a near-square portrait, or the workspace photo with
 * an art. They then use the colour picker, the filter carousel, save and back, reading pixels from
 * the rendered view or its save bitmap. The scanning shadow gives the share item a content Uri and
 * records the saved path.
 */
package com.talvetor.dof;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;

import com.larswerkman.holocolorpicker.ColorPicker;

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
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ScanningMediaScannerConnection.class)
public class SpotEditorTest {
    private File photo;

    @Before
    public void setUp() throws Exception {
        TestSupport.startDevice();
        TestSupport.clearShareIntent();
        photo = TestSupport.writeStripes(new File(RuntimeEnvironment.getApplication().getCacheDir(), "stripes.jpg"));
    }

    @Test
    public void aSharedPhotoShowsAtTheSpotInItsColour() throws Exception {
        SpotHomeActivity spot = TestSupport.openShared(SpotHomeActivity.class, photo);
        SpotDrawView view = spot.findViewById(R.id.drawView);
        Bitmap shown = TestSupport.render(view);
        // Expected 4:3 shape: 720 / 540 is about 1.333, within 0.02.
        assertEquals(720f / 540, (float) view.getMeasuredWidth() / view.getMeasuredHeight(), 0.02);
        assertTrue(TestSupport.contrast(shown, view.getMeasuredWidth() / 2 - 30, view.getMeasuredHeight() / 2) > 150);
        // Before any colour is picked, the corner is black.
        assertEquals(Color.BLACK, shown.getPixel(2, 2));
        Uri shared = TestSupport.shareIntent(spot).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", shared.getScheme()); // the saved copy, as the media scanner indexed it
    }

    @Test
    public void anAlmostSquarePortraitFitsTheScreenWidth() throws Exception {
        File portrait = TestSupport.writePhoto(new File(RuntimeEnvironment.getApplication().getCacheDir(), "portrait.png"), 400, 420);
        SpotDrawView view = TestSupport.openShared(SpotHomeActivity.class, portrait).findViewById(R.id.drawView);
        // A 400 by 420 photo is slightly taller than wide; it must fit the parent's width and keep
        // 400 / 420, about 0.952.
        assertTrue(view.getMeasuredWidth() <= ((View) view.getParent()).getWidth());
        assertEquals(400f / 420, (float) view.getMeasuredWidth() / view.getMeasuredHeight(), 0.02);
    }

    @Test
    public void withNoPhotoTheFilterButtonDoesNothing() throws Exception {
        // Built with no intent, so there is no photo for the filter button to act on.
        SpotHomeActivity spot = Robolectric.buildActivity(SpotHomeActivity.class).setup().get();
        spot.findViewById(R.id.pickEffect).performClick();
        TestSupport.idleUntil(() -> false, 300);
        assertNotEquals(View.VISIBLE, spot.findViewById(R.id.filterCarousel).getVisibility());
    }

    /** Opens the colour picker from the spot colour button, picks a colour and presses ok or cancel. */
    static void pickColour(SpotHomeActivity spot, int colour, int button) {
        spot.findViewById(R.id.spotColor).performClick();
        // Idling lets the dialog fragment be added before it is looked up by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment picker = (DialogFragment) spot.getSupportFragmentManager().findFragmentByTag("ColorPickerDialogFragment");
        Dialog dialog = picker.getDialog();
        ((ColorPicker) dialog.findViewById(R.id.picker)).setColor(colour);
        dialog.findViewById(button).performClick();
        // Idles again so the ok or cancel handler and the re-render finish before the caller reads
        // pixels.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theColourPickerRecoloursTheSpotAndCancelRestoresIt() throws Exception {
        SpotHomeActivity spot = TestSupport.openShared(SpotHomeActivity.class, photo);
        SpotDrawView view = spot.findViewById(R.id.drawView);
        pickColour(spot, Color.RED, R.id.ok);
        int red = view.getSaveBitmap().getPixel(2, 2);
        // The activity's spotColor field, the corner pixel and the button's background must all
        // agree.
        assertEquals(spot.spotColor, red);
        // Only ranges are checked, so a red from the picker that is not exactly pure still passes.
        assertTrue(Color.red(red) > 200 && Color.green(red) < 60 && Color.blue(red) < 60);
        assertEquals(red, ((ColorDrawable) spot.findViewById(R.id.spotColor).getBackground()).getColor());

        pickColour(spot, Color.BLUE, R.id.cancel);
        // Cancel keeps red, not the blue set on the wheel.
        assertEquals(red, view.getSaveBitmap().getPixel(2, 2));
    }

    @Test
    public void aChosenThumbnailFiltersThePhoto() throws Exception {
        SpotHomeActivity spot = TestSupport.openShared(SpotHomeActivity.class, photo);
        SpotDrawView view = spot.findViewById(R.id.drawView);
        // centre lies inside the spot; near, 60 pixels to its right, is used later to check that
        // None restores the photo.
        int centre = view.getSaveBitmap().getPixel(365, 270), near = view.getSaveBitmap().getPixel(425, 270);
        spot.findViewById(R.id.pickEffect).performClick();
        LinearLayout carousel = spot.findViewById(R.id.filterCarousel);
        assertTrue(TestSupport.idleUntil(() -> carousel.getVisibility() == View.VISIBLE, 10_000));
        assertFalse("the thumbnails' dialog closes", ShadowDialog.getLatestDialog().isShowing());
        TestSupport.clickThumbnail(carousel, "Vivid");
        // Filtering shows a progress dialog; wait for up to 10 s until the latest one closes.
        assertTrue(TestSupport.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 10_000));
        assertEquals("vivid", view.getFilter());
        assertNotEquals(centre, view.getSaveBitmap().getPixel(365, 270));

        TestSupport.clickThumbnail(carousel, "None"); // back to the photo, blurred surround too
        assertEquals("none", view.getFilter());
        // With None, the pixel next to the spot goes back to its value before any filter.
        assertEquals(near, view.getSaveBitmap().getPixel(425, 270));
    }

    @Test
    public void theWorkspacePhotoOpensWithItsArtAndSaveWritesACroppedPng() throws Exception {
        // Built without setup, only to learn the temp directory before the real launch reads the
        // photo.
        SpotHomeActivity probe = Robolectric.buildActivity(SpotHomeActivity.class).get();
        java.nio.file.Files.copy(photo.toPath(), new File(probe.getTempDirectory(), "temp_photo.jpg").toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        SpotHomeActivity spot = Robolectric.buildActivity(SpotHomeActivity.class, new Intent().putExtra("ART", "sunset")).setup().get();
        assertTrue(TestSupport.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 10_000));
        SpotDrawView view = spot.findViewById(R.id.drawView);
        // The corner takes the colour of the sunset art.
        assertEquals(Color.parseColor("#ff7043"), view.getSaveBitmap().getPixel(2, 2));

        shadowOf(spot).clickMenuItem(R.id.save);
        // The toast is read straight after the click, so the save must finish within it; the toast
        // text carries the full path.
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast.startsWith("File saved "));
        File saved = new File(toast.substring("File saved ".length()));
        assertEquals("lensblur", saved.getParentFile().getName());
        // The saved path must have been passed to the media scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.getPath()));
        Bitmap png = BitmapFactory.decodeFile(saved.getPath());
        // The PNG keeps the save bitmap's width and the art's corner colour.
        assertEquals(view.getSaveBitmap().getWidth(), png.getWidth());
        assertEquals(Color.parseColor("#ff7043"), png.getPixel(2, 2));
        assertTrue(TestSupport.contrast(png, 330, 270) > 150);
    }

    @Test
    public void backTwiceOrUpLeaves() throws Exception {
        TestSupport.assertBackTwiceOrUpLeaves(SpotHomeActivity.class, photo);
    }
}

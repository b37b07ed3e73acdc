/*
 * Exercises the launcher gallery activity: listing the arts, picking a photo for an art, the crop
 * step for an art with a size, the rate prompt, the quit prompt, and the drawer's share and rate
 * items. Before each test, setUp runs TestSupport.startDevice and writes a 320 by 240 photo for
 * the picker to return. launch() builds the activity and drains its startup requests. pickFor()
 * clicks an art and answers the picker with that photo, so the activity then starts either an
 * editor or a crop. Tests read the started intents from the shadow activity and check the photo
 * copied into the workspace.
 */
package com.talvetor.dof;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {
    private File photo;

    @Before
    public void setUp() throws Exception {
        TestSupport.startDevice();
        // This is the photo pickFor returns; the editor test checks its 320-pixel width in the
        // workspace copy.
        photo = TestSupport.writePhoto(new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png"), 320, 240);
    }

    /**
     * Sets up the activity, then lets posted work run for the whole 300 ms, since the condition
     * never holds. It then drains every queued started activity so later reads see only what the
     * test itself triggers.
     */
    static MainActivity launch() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.idleUntil(() -> false, 300);
        while (shadowOf(main).getNextStartedActivity() != null) ; // the storage permission request
        return main;
    }

    /**
     * The file the activity writes a picked or cropped photo to, inside the workspace directory
     * the activity reports.
     */
    static File workspacePhoto(Activity a) {
        return new File(((MainActivity) a).getWorkspaceDir(), "temp_photo.jpg");
    }

    /** Clicks the art at position i, then picks the photo in the picker that it starts. */
    void pickFor(MainActivity main, int i) {
        RecyclerView arts = main.findViewById(R.id.art_view);
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // this relies on all five arts being bound after setup.
        arts.findViewHolderForAdapterPosition(i).itemView.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(79, pick.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        // receiveResult finds the pending request by this intent, so the picker intent is passed
        // back as it was recorded, with a file Uri of the test photo as the data.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    @Test
    public void galleryShowsTheArtsAndTheAd() throws Exception {
        MainActivity main = launch();
        RecyclerView arts = main.findViewById(R.id.art_view);
        // The other tests loop over these same five positions.
        assertEquals(5, arts.getAdapter().getItemCount());
        ImageView icon = (ImageView) arts.getChildAt(0);
        // The icon loads in the background, so this polls for up to 5 s until a bitmap drawable 48
        // pixels wide is set.
        assertTrue("Picasso delivers the icon", TestSupport.idleUntil(() -> icon.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() == 48, 5000));
        ViewGroup ad = main.findViewById(R.id.native_ad_container);
        assertEquals("Lens Blur", ((TextView) ad.findViewById(R.id.native_ad_title)).getText().toString());
        assertEquals(View.VISIBLE, ad.findViewById(R.id.native_ad_call_to_action).getVisibility());
        // Request code 1 is the storage permission request that launch() drained from the started
        // activities.
        assertEquals(1, shadowOf(main).getLastRequestedPermission().requestCode);
    }

    @Test
    public void anArtOpensItsEditorOnThePickedPhoto() throws Exception {
        MainActivity main = launch();
        int seen = 0;
        for (int i = 0; i < 5; i++) {
            // Deleting the workspace photo before each pick makes the bounds check below read the
            // copy written for this pick, not one left behind by an earlier art.
            workspacePhoto(main).delete();
            pickFor(main, i);
            Intent editor = shadowOf(main).getNextStartedActivity();
            // An art that starts a crop is skipped here; the crop flow has its own test.
            if (editor.getComponent().getClassName().equals(UCropActivity.class.getName())) continue; // crops first
            // The art's type decides the expected editor: a spot art opens SpotHomeActivity and
            // every other type opens HomeActivity.
            String type = com.talvetor.arts.ArtManager.getInstance(main).loadArt(editor.getStringExtra("ART")).getType();
            assertEquals(type.equals("spot") ? SpotHomeActivity.class.getName() : HomeActivity.class.getName(),
                    editor.getComponent().getClassName());
            // Decoding bounds only reads the size without loading pixels; a width of 320 shows the
            // photo was copied uncropped.
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(workspacePhoto(main).getPath(), o);
            assertEquals(320, o.outWidth);
            seen++;
        }
        // Of the five arts, three open an editor directly and two go through a crop first.
        assertEquals(3, seen);
    }

    /**
     * Searches the view tree depth first for the action menu item view with the given id, and
     * returns null while the toolbar has not yet created it, which the crop test polls for.
     */
    static ActionMenuItemView findMenuView(View v, int itemId) {
        if (v instanceof ActionMenuItemView && ((ActionMenuItemView) v).getItemData().getItemId() == itemId)
            return (ActionMenuItemView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ActionMenuItemView r = findMenuView(((ViewGroup) v).getChildAt(i), itemId);
                if (r != null) return r;
            }
        return null;
    }

    @Test
    public void anArtWithASizeCropsToItsAspectThenOpensItsEditor() throws Exception {
        // Built without launch() so the controller can be kept for recreate(); nothing is drained
        // here, so each pass of the loop below discards one plain started activity.
        ActivityController<MainActivity> gallery = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = gallery.get();
        ShadowActivity.IntentForResult crop = null;
        // Tries each art in turn until one starts a crop whose X aspect is 16.
        for (int i = 0; i < 5 && crop == null; i++) {
            pickFor(main, i);
            shadowOf(main).getNextStartedActivity();
            crop = shadowOf(main).getNextStartedActivityForResult();
            // A crop with any other X aspect does not count, and the search goes on.
            if (crop != null && crop.intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0) != 16) crop = null;
        }
        assertNotNull("the 16:9 art starts a crop", crop);
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
        assertEquals(9f, crop.intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0), 0);

        // the device's part: open uCrop's screen, wait for the photo, tap its crop action
        UCropActivity ucrop = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get();
        // Polls for up to 10 s for the crop item view, since it may be created only after setup.
        Toolbar toolbar = ucrop.findViewById(com.yalantis.ucrop.R.id.toolbar);
        assertTrue(TestSupport.idleUntil(() -> findMenuView(toolbar, com.yalantis.ucrop.R.id.menu_crop) != null, 10_000));
        findMenuView(toolbar, com.yalantis.ucrop.R.id.menu_crop).performClick();
        // isFinishing becomes true once uCrop has set its result and finished, which can take a
        // while.
        assertTrue(TestSupport.idleUntil(ucrop::isFinishing, 10_000));
        assertEquals(Activity.RESULT_OK, shadowOf(ucrop).getResultCode());
        gallery.recreate(); // the system had put the gallery away while uCrop was open
        // Delivers uCrop's result to the recreated instance, which must still know which art the
        // crop was for.
        shadowOf(gallery.get()).callOnActivityResult(crop.requestCode, Activity.RESULT_OK, shadowOf(ucrop).getResultIntent());

        Intent editor = shadowOf(gallery.get()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), editor.getComponent().getClassName());
        // The 16:9 art found by the loop is expected to be the cinema art.
        assertEquals("cinema", editor.getStringExtra("ART"));
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(workspacePhoto(main).getPath(), o);
        // 16 / 9 is about 1.778, and the decoded sides must keep that ratio to within 0.02 after
        // rounding to whole pixels.
        assertEquals(16.0 / 9, (double) o.outWidth / o.outHeight, 0.02);
    }

    /**
     * Returns null while no fragment with this tag is added, which the tests read as the prompt
     * not showing.
     */
    static DialogFragment rateDialog(MainActivity main) {
        return (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("RateDialog");
    }

    @Test
    public void rateDialogAsksOnTheFifthLaunchUntilToldNo() throws Exception {
        // The launch count carries over between activity instances, so launches one to four show
        // no prompt and the fifth shows it.
        for (int i = 1; i < 5; i++) assertNull("launch " + i, rateDialog(launch()));
        MainActivity fifth = launch();
        AlertDialog dialog = (AlertDialog) rateDialog(fifth).getDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling lets the click's posted work run before the next launch reads the stored answer.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("no means never", rateDialog(launch()));
    }

    @Test
    public void rateDialogLaterWaitsTenLaunchesAndRateOpensTheMarket() throws Exception {
        for (int i = 1; i < 5; i++) launch();
        // button3 is the dialog's neutral button, which these tests use as later.
        rateDialog(launch()).getDialog().findViewById(android.R.id.button3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After later, launches one to nine stay quiet and the tenth shows the prompt again.
        for (int i = 1; i < 10; i++) assertNull("launch " + i + " after later", rateDialog(launch()));
        MainActivity tenth = launch();
        ((AlertDialog) rateDialog(tenth).getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button starts a market intent, which the shadow records even though nothing
        // handles it.
        Intent market = shadowOf(tenth).getNextStartedActivity();
        assertEquals("market://details?id=com.talvetor.dof", market.getDataString());
        // Once the user has rated, the prompt does not come back.
        assertNull(rateDialog(launch()));
    }

    @Test
    public void backAsksBeforeQuitting() throws Exception {
        MainActivity main = launch();
        // Back only shows a confirm dialog, and the activity keeps running until that dialog's
        // positive button is pressed.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(quit.isShowing());
        quit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void drawerSharesTheAppAndRateToastsWithoutAMarket() throws Exception {
        MainActivity main = launch();
        NavigationView nav = main.findViewById(R.id.navigation);
        nav.getMenu().performIdentifierAction(R.id.nav_share, 0);
        // Lets posted work run for the whole 400 ms, since the condition never holds.
        TestSupport.idleUntil(() -> false, 400);
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(
                "\nhttps://play.google.com/store/apps/details?id=com.talvetor.dof"));

        // From here startActivity throws when no activity resolves the intent, so the rate item
        // has to catch the failure and show the toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        nav.getMenu().performIdentifierAction(R.id.nav_rate, 0);
        TestSupport.idleUntil(() -> false, 400);
        assertEquals("Could not launch Play Store!", ShadowToast.getTextOfLatestToast());
    }
}

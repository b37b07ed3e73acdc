/*
 * Main screen: shows a two-row, sideways-scrolling grid of arts in shuffled order, a navigation
 * drawer, a rate prompt and a native ad. Tapping an art stores it in selectedArt and opens an
 * image picker. The picked photo is either written straight to tempPhotoFile, or sent through a
 * uCrop step at the art's aspect ratio that also writes to tempPhotoFile. After that, the editor
 * screen for the art's type is started with the art's path. selectedArt survives recreation
 * through the saved state. The ad is requested in onCreate, drawn when its load callback fires and
 * destroyed in onDestroy.
 */
package com.talvetor.dof;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.google.android.material.navigation.NavigationView;
import com.talvetor.arts.Art;
import com.talvetor.arts.ArtManager;
import com.mikepenz.iconics.IconicsColor;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.IconicsSize;
import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial;
import com.mikepenz.iconics.typeface.library.googlematerial.GoogleMaterial;
import com.yalantis.ucrop.UCrop;

import app.common.dialog.RateDialog;
import app.common.media.ImagePicker;
import app.media.StorageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class MainActivity extends AppCompatActivity {

    /**
     * Opened by the toolbar's home button and closed before a drawer item's action runs.
     */
    private DrawerLayout drawerLayout;

    /**
     * Looked up again on each render, and each render adds one more inflated ad view to it.
     */
    private NativeAdLayout adContainer;

    /**
     * The ad currently requested; onAdLoaded compares against it to ignore callbacks from any
     * other instance.
     */
    private NativeAd nativeAd;
    private LinearLayout nativeAdView;

    /**
     * Filled from ArtManager in onCreate and handed to ArtAdapter as the same list object, so it
     * is cleared and refilled in place rather than replaced.
     */
    private List<Object> artList = new LinkedList<>();
    /**
     * Created with the activity, so it posts to the looper of the thread that builds the activity;
     * used only to delay drawer actions.
     */
    private final Handler handler = new Handler();

    /**
     * Set when an art is tapped and read when the picker and crop results come back. It can be
     * null until a tap, or until it is restored from saved state.
     */
    private Art selectedArt;


    /**
     * Fixed destination for the picked or cropped photo: temp_photo.jpg inside getWorkspaceDir().
     * Each pick overwrites it, and editors receive only the art path, not this file.
     */
    private File tempPhotoFile;

    private void loadNativeAd() {
        // Creates a new ad object on each call and replaces the field; onDestroy destroys only the
        // one held last.
        nativeAd = new NativeAd(this, "YOUR_PLACEMENT_ID");
        NativeAdListener adListener = new NativeAdListener() {

            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
                Log.e("MainActivity", "Native ad finished downloading all assets.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
                Log.e("MainActivity", "Native ad failed to load: " + adError.getErrorCode() + ":" + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
                if (nativeAd == null || nativeAd != ad) {
                    // Drops a load event that belongs to an ad other than the current field value,
                    // or that arrives after the field is cleared.
                    return;
                }
                // Inflate Native Ad into Container
                renderNativeAd(nativeAd);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
                Log.d("MainActivity", "Native ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
                Log.d("MainActivity", "Native ad impression logged!");
            }
        };

        // Request an ad
        nativeAd.setAdListener(adListener);
        // Loading is asynchronous; rendering happens later in onAdLoaded on success, and onError
        // only logs.
        nativeAd.loadAd();
    }

    @Override
    protected void onDestroy() {
        // Undoes the test-device registration made in onCreate before the ad is released.
        AdSettings.clearTestDevices();
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }

    private void renderNativeAd(NativeAd ad) {
        // Unregister last ad
        ad.unregisterView();

        // Inflating with attachToRoot false and then calling addView attaches the view exactly
        // once, under the container's layout params.
        adContainer = findViewById(R.id.native_ad_container);
        LayoutInflater inflater = LayoutInflater.from(MainActivity.this);
        nativeAdView = (LinearLayout) inflater.inflate(R.layout.native_ad_layout, adContainer, false);
        adContainer.addView(nativeAdView);

        // Create native UI using the ad metadata.
        LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
        // Clearing the choices container first keeps a second render from stacking another options
        // view beside the old one.
        AdOptionsView adOptionsView = new AdOptionsView(MainActivity.this, ad, adContainer);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        AdIconView nativeAdIcon = nativeAdView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = nativeAdView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = nativeAdView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = nativeAdView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = nativeAdView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = nativeAdView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = nativeAdView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdTitle.setText(ad.getAdvertiserName());
        nativeAdBody.setText(ad.getAdBodyText());
        nativeAdSocialContext.setText(ad.getAdSocialContext());
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift when
        // an ad has no call to action.
        nativeAdCallToAction.setVisibility(ad.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(ad.getAdCallToAction());
        sponsoredLabel.setText(ad.getSponsoredTranslation());

        // Register the Title and CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        // Only the title and the button respond to clicks; the body, social context and sponsored
        // label are shown but not clickable.
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        // Register the native ad view with the media view, icon and clickable views.
        ad.registerViewForInteraction(nativeAdView, nativeAdMedia, nativeAdIcon, clickableViews);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Second stage of the crop path: uCrop has written the cropped JPEG to tempPhotoFile, so
        // only the matching editor needs starting. Types other than "spot" and "blur" start
        // nothing.
        if (requestCode == UCrop.REQUEST_CROP && resultCode == RESULT_OK) {
            if ("spot".equals(selectedArt.getType())) {
                Intent i = new Intent(this, SpotHomeActivity.class);
                i.putExtra("ART", selectedArt.getPath());
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            } else if ("blur".equals(selectedArt.getType())) {
                Intent i = new Intent(this, HomeActivity.class);
                i.putExtra("ART", selectedArt.getPath());
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            }
        } else if (requestCode == 79 && resultCode == RESULT_OK) {
            if (selectedArt != null) {
                // A missing size value, or a missing width or height, means the photo is used as
                // picked. Otherwise it goes through uCrop.
                if (selectedArt.getValue() == null || selectedArt.getValue().getWidth() == null || selectedArt.getValue().getHeight() == null) {
                    // no crop
                    Bitmap original = ImagePicker.getImageFromResult(this, resultCode, data); // Result Bitmap
                    // Any failure here, including compress on a null bitmap, is caught below and
                    // shown as a toast. In that case no editor starts.
                    try (OutputStream out = new FileOutputStream(tempPhotoFile)) {
                        original.compress(Bitmap.CompressFormat.PNG, 100, out);
                        out.flush();
                        out.close();

                        if ("spot".equals(selectedArt.getType())) {
                            Intent i = new Intent(this, SpotHomeActivity.class);
                            i.putExtra("ART", selectedArt.getPath());
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(i);
                        } else if ("blur".equals(selectedArt.getType())) {
                            Intent i = new Intent(this, HomeActivity.class);
                            i.putExtra("ART", selectedArt.getPath());
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(i);
                        }
                    } catch (Throwable t) {
                        Toast.makeText(this, t.getMessage(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    // crop
                    Uri sourceUri = ImagePicker.getImageUriFromResult(this, resultCode, data);
                    UCrop.Options options = new UCrop.Options();
                    options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
                    options.setCompressionQuality(100);
                    // uCrop reports back through onActivityResult with UCrop.REQUEST_CROP. The
                    // size values are truncated by intValue(), so a width of 16.0 and a height of
                    // 9.0 request a 16:9 crop frame.
                    UCrop.of(sourceUri, Uri.fromFile(tempPhotoFile))
                            .withOptions(options)
                            .withAspectRatio(selectedArt.getValue().getWidth().intValue(), selectedArt.getValue().getHeight().intValue())
                            .start(MainActivity.this);
                }
            }
        }
    }

    private void setupNavigation(NavigationView navView) {
        // Marks the item, closes the drawer, then runs the action 250 ms later through
        // MenuSelectRunnable, so the close animation starts before any new screen opens. Returning
        // true keeps the item shown as selected.
        navView.setNavigationItemSelectedListener(item -> {
            item.setChecked(true);
            drawerLayout.closeDrawer(Gravity.START);
            handler.postDelayed(new MenuSelectRunnable(this, item), 250L);
            return true;
        });
    }

    /**
     * Not private, so other classes in this package can call it. Ids outside the four cases do
     * nothing but the log line.
     */
    void navigateTo(int menuItemId) {
        Log.d("MainActivity", "navigate " + menuItemId);
        Intent intent;
        switch (menuItemId) {
            case R.id.nav_share: {
                try {
                    String appStoreUrl = "https://play.google.com/store/apps/details?id=" + getPackageName();
                    String shareMessage = getResources().getString(R.string.share_msg);
                    // The share text is the localized message, a newline, then the store page link
                    // for this app's package name.
                    shareMessage = shareMessage + "\n" + appStoreUrl;
                    intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                    intent.setType("text/plain");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } catch (Exception e) {
                    // ignored
                }
                break;
            }
            case R.id.nav_rate: {
                try {
                    intent = new Intent();
                    // The market: scheme needs an app that handles it; when none is installed,
                    // startActivity throws ActivityNotFoundException, which becomes the toast.
                    intent.setData(Uri.parse("market://details?id=" + getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } catch (ActivityNotFoundException anfe) {
                    Toast.makeText(this, "Could not launch Play Store!", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case R.id.nav_privacy: {
                try {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://privacy.example/LensBlur.html"));
                    startActivity(browserIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case R.id.nav_more: {
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:\"Example Studio\""));
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                } catch (Exception e) {
                    // ignored
                }
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // With zero or one back-stack entries the quit dialog is shown instead of the default back
        // handling; with two or more entries one is popped.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            super.onBackPressed();
        } else {
            new AlertDialog.Builder(MainActivity.this)
                    .setIcon(R.mipmap.ic_launcher)
                    .setTitle(R.string.quit)
                    .setMessage(R.string.really_quit)
                    .setPositiveButton(R.string.quit_yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Closes only on confirmation; the negative button has no listener, so
                            // it just dismisses the dialog.
                            MainActivity.this.finish();
                        }
                    })
                    .setNegativeButton(R.string.quit_no, null)
                    .show();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The crop screen may outlive this activity: its result needs the chosen art back.
        if (selectedArt != null) {
            outState.putString("ART", selectedArt.getPath());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Rebuilds the tapped art from its saved path, so a picker or crop result that arrives
        // after the activity was recreated still has selectedArt.
        if (savedInstanceState != null && savedInstanceState.containsKey("ART")) {
            selectedArt = ArtManager.getInstance(this).loadArt(savedInstanceState.getString("ART"));
        }
        setContentView(R.layout.ac_main);

        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Initialize the Audience Network SDK
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");
        // The test device is registered before the SDK is initialized and before loadNativeAd runs
        // at the end of onCreate.
        AudienceNetworkAds.initialize(this);

        final ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeAsUpIndicator(R.drawable.ic_drawer);
        actionBar.setDisplayHomeAsUpEnabled(true);

        drawerLayout = findViewById(R.id.drawer_layout);

        final NavigationView navigationView = findViewById(R.id.navigation);
        // Icons are set in code, each tinted gray at 24 dp, and only when the layout contains the
        // navigation view.
        if (navigationView != null) {
            setupNavigation(navigationView);

            Menu menu = navigationView.getMenu();

            MenuItem tools = menu.findItem(R.id.nav_share);
            IconicsDrawable shareIcon = new IconicsDrawable(this, GoogleMaterial.Icon.gmd_share);
            shareIcon.color(IconicsColor.colorInt(0xff888888));
            shareIcon.size(IconicsSize.dp(24));
            tools.setIcon(shareIcon);

            MenuItem rate = menu.findItem(R.id.nav_rate);
            IconicsDrawable rateIcon = new IconicsDrawable(this);
            rateIcon.icon(GoogleMaterial.Icon.gmd_rate_review);
            rateIcon.color(IconicsColor.colorInt(0xff888888));
            rateIcon.size(IconicsSize.dp(24));
            rate.setIcon(rateIcon);

            MenuItem privacy = menu.findItem(R.id.nav_privacy);
            IconicsDrawable privacyIcon = new IconicsDrawable(this);
            privacyIcon.icon(CommunityMaterial.Icon.cmd_folder_lock);
            privacyIcon.color(IconicsColor.colorInt(0xff888888));
            privacyIcon.size(IconicsSize.dp(24));
            privacy.setIcon(privacyIcon);

            MenuItem more = menu.findItem(R.id.nav_more);
            IconicsDrawable moreIcon = new IconicsDrawable(this);
            moreIcon.icon(CommunityMaterial.Icon.cmd_emoticon);
            moreIcon.color(IconicsColor.colorInt(0xff888888));
            moreIcon.size(IconicsSize.dp(24));
            more.setIcon(moreIcon);
        }

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        StorageUtil.checkPermission(this);

        RateDialog rate = new RateDialog(this);
        rate.setConditions(5, 0, 10, 0);
        rate.setEnabled(true);
        rate.setMessage(getResources().getString(R.string.rate_me_message));
        rate.setTitle(getResources().getString(R.string.rate_me_title));
        rate.setPositiveText(getResources().getString(R.string.rate_me_ok));
        rate.setNegativeText(getResources().getString(R.string.rate_me_no));
        rate.setLaterText(getResources().getString(R.string.rate_me_later));
        rate.start();

        RecyclerView artView = findViewById(R.id.art_view);
        // With HORIZONTAL orientation the span count 2 means two rows that scroll sideways.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.HORIZONTAL);
        artView.setLayoutManager(layoutManager);
        artList.clear();
        List<Art> arts = ArtManager.getInstance(this).listArts();
        // Shuffles the list returned by listArts in place, so the order can change on each
        // creation of the activity.
        Collections.shuffle(arts);
        artList.addAll(arts);
        ArtAdapter adapter = new ArtAdapter(this, artList);
        artView.setAdapter(adapter);
        // Saves the tapped art before launching the picker, because the result only carries the
        // image and the art is needed to choose crop and editor.
        adapter.setOnArtClickListener(art -> {
            selectedArt = art;
            Intent pickImageIntent = ImagePicker.getPickImageIntent(this);
            startActivityForResult(pickImageIntent, 79);
        });

        loadNativeAd();

        // Computed last, after storage permission is checked. onRequestPermissionsResult computes
        // it again once the permission is granted.
        tempPhotoFile = new File(getWorkspaceDir(),"temp_photo.jpg");
    }

    /**
     * Returns a "workspace" folder and creates it if needed. With external storage available the
     * path is <external root>/Android/data/<package name>/workspace. Otherwise it is in the app's
     * private files as <files dir>/workspace.
     */
    public File getWorkspaceDir() {
        // Creates the directory when it is missing, but ignores the result of mkdirs, so the
        // returned File may point to a directory that does not exist.
        if (StorageUtil.isExternalStorageAvailable()) {
            File f = new File(Environment.getExternalStorageDirectory() + File.separator + "Android" + File.separator + "data" + File.separator + getPackageName()+ File.separator + "workspace");
            if (!f.exists()) {
                f.mkdirs();
            }
            return f;
        } else {
            File f = new File(getFilesDir().getPath() + File.separator + "workspace");
            if (!f.exists()) {
                f.mkdirs();
            }
            return f;
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            // The toolbar's up button, set to the drawer icon in onCreate, opens the drawer.
            case android.R.id.home:
                drawerLayout.openDrawer(Gravity.START);
                return true;
            default:
                // Every other item is also reported as handled, so none reaches the superclass.
                return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // On a grant for request code 1, the temp file path is rebuilt from getWorkspaceDir's
            // current answer, which may now pick the external directory. A denial keeps the
            // earlier path.
            case 1: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    tempPhotoFile = new File(getWorkspaceDir(),"temp_photo.jpg");
                }
            }
        }
    }
}

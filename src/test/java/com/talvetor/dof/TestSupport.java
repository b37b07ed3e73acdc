package com.talvetor.dof;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Helpers shared by the tests and the StartApp runner. */
final class TestSupport {
    private TestSupport() {}

    /**
     * Does the device's part before any activity: mounts external storage and creates the
     * manifest's enabled content providers (Robolectric does neither).
     */
    static void startDevice() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Context ctx = RuntimeEnvironment.getApplication();
        PackageInfo pi = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), PackageManager.GET_PROVIDERS);
        if (pi.providers == null) return;
        for (ProviderInfo info : pi.providers) {
            if (info.enabled) Robolectric.buildContentProvider(Class.forName(info.name).asSubclass(ContentProvider.class)).create(info);
        }
    }

    /** Lets background threads run and drains the main looper until cond holds. */
    static boolean idleUntil(BooleanSupplier cond, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (cond.getAsBoolean()) return true;
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return cond.getAsBoolean();
    }

    static Bitmap render(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    static void writePng(Bitmap b, File f) throws Exception {
        f.getAbsoluteFile().getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(f)) {
            if (!b.compress(Bitmap.CompressFormat.PNG, 100, os)) throw new IllegalStateException("compress failed");
        }
    }

    /** Builds an editor on a photo shared to it (ACTION_SEND image/*), as the share sheet does. */
    static <T extends Activity> T openShared(Class<T> editor, File photo) throws Exception {
        Intent share = new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(photo));
        T activity = Robolectric.buildActivity(editor, share).setup().get();
        idleUntil(() -> false, 200);
        return activity;
    }

    /** An editor warns on the first back and leaves on the second; Up leaves at once. */
    static void assertBackTwiceOrUpLeaves(Class<? extends Activity> editor, File photo) throws Exception {
        Activity activity = openShared(editor, photo);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.warn_exit), ShadowToast.getTextOfLatestToast());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        Activity up = openShared(editor, photo);
        shadowOf(up).clickMenuItem(android.R.id.home);
        assertTrue(up.isFinishing());
    }

    /** Vertical stripes, 5 px blue and 5 px white, as a camera JPEG: plenty of detail for a blur to smear. */
    static File writeStripes(File f) throws Exception {
        Bitmap b = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(Color.WHITE);
        Paint p = new Paint();
        p.setColor(Color.rgb(40, 120, 220));
        for (int x = 0; x < 400; x += 10) c.drawRect(x, 0, x + 5, 300, p);
        try (OutputStream os = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
        return f;
    }

    /** How far the red channel swings along 60 px of row y from x: high where the stripes are sharp. */
    static int contrast(Bitmap b, int x, int y) {
        int min = 255, max = 0;
        for (int i = x; i < x + 60; i++) {
            int r = Color.red(b.getPixel(i, y));
            min = Math.min(min, r);
            max = Math.max(max, r);
        }
        return max - min;
    }

    /** Clicks the thumbnail whose label reads name in a filter carousel. */
    static void clickThumbnail(ViewGroup carousel, String name) {
        for (int i = 0; i < carousel.getChildCount(); i++) {
            ViewGroup column = (ViewGroup) carousel.getChildAt(i);
            if (((TextView) column.getChildAt(1)).getText().toString().equals(name)) {
                column.getChildAt(0).performClick();
                return;
            }
        }
        throw new AssertionError("no thumbnail " + name);
    }

    /**
     * The model behind the editors' share item (ShareActionProvider's package-private
     * ActivityChooserModel): one per history file, kept in a static registry for the whole run.
     */
    private static Object shareModel(Context ctx) throws Exception {
        java.lang.reflect.Method get = Class.forName("androidx.appcompat.widget.ActivityChooserModel")
                .getMethod("get", Context.class, String.class);
        get.setAccessible(true);
        return get.invoke(null, ctx, "share_history.xml");
    }

    /** Forgets the intent an earlier test's editor left in the share model. */
    static void clearShareIntent() throws Exception {
        Object model = shareModel(RuntimeEnvironment.getApplication());
        java.lang.reflect.Method setIntent = model.getClass().getMethod("setIntent", Intent.class);
        setIntent.setAccessible(true);
        setIntent.invoke(model, (Intent) null);
    }

    /** The intent an editor's share item sends. */
    static Intent shareIntent(Activity editor) throws Exception {
        Object model = shareModel(editor);
        java.lang.reflect.Method getIntent = model.getClass().getMethod("getIntent");
        getIntent.setAccessible(true);
        return (Intent) getIntent.invoke(model);
    }

    /** A photo with detail everywhere: a checkerboard of 16 px cells in two colours. */
    static File writePhoto(File f, int w, int h) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(Color.WHITE);
        Paint p = new Paint();
        p.setColor(Color.rgb(200, 30, 30));
        for (int y = 0; y < h; y += 16)
            for (int x = (y / 16 % 2) * 16; x < w; x += 32) c.drawRect(x, y, x + 16, y + 16, p);
        writePng(b, f);
        return f;
    }
}

package com.talvetor.dof;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app under Robolectric, doing only the device's part: not a test (Surefire's default
 * includes skip its name). Run: mvn -q test -Dtest=StartApp [-Dphoto=/path]
 * Without a photo it starts the launcher activity as the home screen does; with one it shares the
 * photo (ACTION_SEND image/*) to the first editor that takes it, as the share sheet does.
 * Writes target/start.png of the window.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        TestSupport.startDevice();

        String photo = System.getProperty("photo", "");
        Intent intent;
        if (photo.isEmpty()) {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        } else {
            intent = new Intent(Intent.ACTION_SEND).setType("image/*")
                    .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(photo)));
        }
        intent.setPackage(ctx.getPackageName());
        ResolveInfo ri = ctx.getPackageManager().resolveActivity(intent, 0);
        assertNotNull("no activity takes " + intent, ri);
        System.out.println("StartApp: " + intent.getAction() + " -> " + ri.activityInfo.name);
        intent.setClassName(ctx, ri.activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Activity activity = Robolectric.buildActivity(Class.forName(ri.activityInfo.name).asSubclass(Activity.class), intent)
                .setup().get();

        // let background work (Picasso, the ad, AsyncTasks) post its results
        TestSupport.idleUntil(() -> false, 1500);

        Bitmap shot = TestSupport.render(activity.getWindow().getDecorView());
        File out = new File("target/start.png");
        TestSupport.writePng(shot, out);
        System.out.println("StartApp: wrote " + out.getAbsolutePath() + " " + shot.getWidth() + "x" + shot.getHeight());
    }
}

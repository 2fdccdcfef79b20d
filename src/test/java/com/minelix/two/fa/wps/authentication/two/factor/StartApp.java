package com.minelix.two.fa.wps.authentication.two.factor;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a user does, under Robolectric: the manifest's launcher activity, then every
 * screen it hands over to, tapping Next and Start on the intro. Each screen is saved as a PNG
 * under target/screens/. Run with the README's start command; the normal test run skips it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    private final File dir = new File("target/screens");
    private int count;

    @Test
    public void run() throws Exception {
        dir.mkdirs();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        for (int step = 0; step < 10 && activity != null; step++) {
            save(activity);
            activity = next(activity);
        }
    }

    /** Lets the screen hand over (or taps the intro's Next until Start) and opens the next one. */
    private Activity next(Activity activity) throws Exception {
        Intent started = null;
        ShadowActivity.PermissionsRequest answered = null;
        for (int i = 0; i < 100 && started == null; i++) {
            View next = activity.findViewById(R.id.tv_next);
            if (next != null && i % 10 == 9) {
                next.performClick();
            }
            ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
            if (asked != null && asked != answered) {
                // the user taps Allow on the permission dialog
                shadowOf(activity.getApplication()).grantPermissions(asked.requestedPermissions);
                int[] granted = new int[asked.requestedPermissions.length];
                activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
                answered = asked;
            }
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            started = shadowOf(activity).getNextStartedActivity();
        }
        if (started == null || started.getComponent() == null) {
            return null;
        }
        return Robolectric.buildActivity(Class.forName(started.getComponent().getClassName())
                .asSubclass(Activity.class), started).setup().get();
    }

    private void save(Activity activity) throws Exception {
        ShadowLooper.idleMainLooper();
        // the main screen loads its tokens in the background: wait for its empty state or list
        View empty = activity.findViewById(R.id.linNoDataView);
        View list = activity.findViewById(R.id.ShowTokenDataLayout);
        for (int i = 0; i < 100 && empty != null && !empty.isShown() && !list.isShown(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(dir, (++count) + "-" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved: " + file);
    }
}

/*
 * Starts a cloud server on a free port, points CLOUD_URL at it and grants the manifest's
 * permissions, then resolves and builds the launcher activity. The main looper and real time
 * advance together in 100 ms steps for the settle time. If the launcher started another activity
 * by class, that one is built too, for one hop only. The shown activity, its fragments and any
 * showing dialog are printed. The decor view, with the dialog drawn centred on top, is saved as a
 * PNG.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.APP;
import cloud.CloudServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (README): Robolectric as the host starts the cloud stand-in (stubs/cloud) on a
 * free loopback port and points the app at it, grants the manifest's permissions as the user would,
 * starts the Application and the manifest's launcher activity as a user's tap would, runs the main
 * looper until the screen settles, prints which activity and which fragments or dialog show, and
 * saves a screenshot to target/start.png. Not a test: surefire runs it only when asked by name
 * (-Dtest=start.Start).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w1024dp-h768dp-land")
public class Start {

    @Test
    public void start() throws Exception {
        CloudServer cloud = CloudServer.start(0, "stubs/cloud/seed.json");
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("START application " + app.getClass().getName() + ", cloud stand-in on port " + cloud.getPort());
        APP.Preferences.edit().putString("CLOUD_URL", "http://127.0.0.1:" + cloud.getPort()).commit();
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher;
        try {
            // A launcher named in the manifest but missing from the classpath ends the run after
            // the Application has started, without failing.
            launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            System.out.println("START launcher " + launch.getComponent().getClassName() + " is not in the build yet: only the Application started");
            return;
        }
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // The settle time comes from the start.settle system property, 8000 ms when unset: 80
        // steps of 100 ms.
        long settleMillis = Long.getLong("start.settle", 8000);
        // idleFor moves the paused looper's clock and runs what falls due. The sleep gives real
        // threads, such as network calls, the matching wall time.
        for (long t = 0; t < settleMillis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        Intent next = shadowOf(activity).getNextStartedActivity();
        // An intent with no component only names an action for the system, so it is printed and
        // not followed.
        if (next != null && next.getComponent() == null) {
            System.out.println("START " + activity.getClass().getName() + " asked the system for " + next);
        } else if (next != null) {
            System.out.println("START " + activity.getClass().getName() + " started " + next.getComponent().getClassName());
            // The follow-on activity gets only 2 s of looper time and is not checked for a further
            // start.
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
        System.out.println("START activity " + activity.getClass().getName());
        if (activity instanceof FragmentActivity) {
            for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                System.out.println("START fragment " + fragment.getClass().getName() + (fragment.isVisible() ? "" : " (hidden)"));
            }
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) System.out.println("START dialog " + dialog.getClass().getName());

        View root = activity.getWindow().getDecorView();
        // A decor view that was never laid out has zero width, so it is measured and laid out at
        // exactly 1280 by 800 before the bitmap takes its size.
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1280, 800);
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        if (dialog != null && dialog.isShowing()) {
            View dialogRoot = dialog.getWindow().getDecorView();
            // Centres the dialog: a 1280-wide root and a 600-wide dialog give an x shift of (1280
            // - 600) / 2 = 340.
            canvas.translate((root.getWidth() - dialogRoot.getWidth()) / 2f, (root.getHeight() - dialogRoot.getHeight()) / 2f);
            dialogRoot.draw(canvas);
        }
        // A relative path, resolved against the working directory of the run.
        File file = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("START screenshot " + file.getAbsolutePath());
    }
}

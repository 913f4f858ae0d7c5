package ru.tortador.lab.huaweithememanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: launches the manifest's launcher activity (or the activity named in args[0]) under Robolectric,
 * prints the visible texts of its screen and saves a PNG of it (args[1], default target/screen.png). The phone's
 * external storage is the folder named by -Dlaunch.storage (default target/sdcard).
 * Not a test (its name does not match surefire's patterns):
 *   mvn -q test-compile exec:java [-Dexec.args="ACTIVITY_CLASS PNG_PATH"]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    /**
     * Runs the single test below through JUnitCore, so the screen can be started without a test
     * runner.
     */
    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        // Arguments go through system properties because the runner creates the test instance and
        // calls launch() itself.
        if (args.length > 0) System.setProperty("launch.activity", args[0]);
        if (args.length > 1) System.setProperty("launch.png", args[1]);
        Result result = new JUnitCore().run(Request.aClass(AppLauncher.class));
        // JUnitCore run this way prints nothing, so failures would otherwise go unseen.
        for (Failure f : result.getFailures()) System.err.println(f.getTrace());
        // Robolectric leaves a non-daemon main thread running: exit explicitly
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        // the phone's external storage (the Huawei Themes folder...) is kept in a folder of this machine
        File storage = new File(System.getProperty("launch.storage", "target/sdcard")).getAbsoluteFile();
        storage.mkdirs();
        // Set before the activity starts, so every path built on external storage resolves into
        // this folder.
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        Context context = RuntimeEnvironment.getApplication();
        String name = System.getProperty("launch.activity", "");
        Intent intent;
        Class<? extends Activity> cls;
        if (name.isEmpty()) {
            // Null when the manifest has no launcher activity; the next line then throws and the
            // run fails.
            intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } else {
            // asSubclass throws ClassCastException when the named class is not an Activity.
            cls = Class.forName(name).asSubclass(Activity.class);
            intent = new Intent(context, cls);
        }
        // setup() takes the activity through create, start, resume and visible, so the decor view
        // is measured and laid out; leaving the block closes the controller.
        try (ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup()) {
            View root = controller.get().getWindow().getDecorView();
            dump(root, "");
            // Sized by that layout; createBitmap throws on a zero width or height.
            Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            // Real pixels only because the class runs in NATIVE graphics mode.
            root.draw(new Canvas(bmp));
            File png = new File(System.getProperty("launch.png", "target/screen.png")).getAbsoluteFile();
            try (FileOutputStream os = new FileOutputStream(png)) {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
            }
            System.out.println("Started " + cls.getName() + "; screen saved to " + png
                + "; external storage: " + Environment.getExternalStorageDirectory());
        }
    }

    private static void dump(View v, String indent) {
        // INVISIBLE and GONE views are skipped together with all their children.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(indent + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            // Two more spaces of indent per level of nesting.
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }
}

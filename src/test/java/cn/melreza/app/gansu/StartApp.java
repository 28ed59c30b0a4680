package cn.melreza.app.gansu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in Robolectric, its host here, as Android would: the manifest's Application, then
 * the launcher activity. The first-run consent is accepted as a person would tap it, the splash
 * counts down to MainActivity on the Home tab; each screen reached is saved as a PNG under
 * target/screens/ and its texts are printed. Run it with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        TestUtil.awaitServer();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        show("1-splash", splash.getWindow().getDecorView());
        View consent = TestUtil.shownPopup();
        if (consent != null) {
            show("2-consent", consent);
            TestUtil.tapInPopup("同意");
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Activity main = TestUtil.next(splash);
        TestUtil.settle(3000);
        show("3-" + main.getClass().getSimpleName(), main.getWindow().getDecorView());
    }

    private static void show(String name, View root) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screens/" + name + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("== " + name + " (" + out.getPath() + ")");
        for (String t : TestUtil.texts(root)) {
            System.out.println("   " + t);
        }
    }
}

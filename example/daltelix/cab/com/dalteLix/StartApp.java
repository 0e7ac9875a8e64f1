/*
 * Renders the log-in screen off-device to a PNG. After BackendStandIn.start(), Robolectric builds
 * WelcomeActivity, and its decor view is drawn onto a bitmap that is then written to a file.
 */
package daltelix.cab.com.dalteLix;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import backend.BackendStandIn;
import daltelix.cab.com.dalteLix.activity.WelcomeActivity;

/**
 * The start: runs the backend stand-in, launches the log-in screen under Robolectric and writes
 * a picture of it to target/welcome.png.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendStandIn.start();
        // setup() runs the lifecycle through to a visible, laid-out window, so the decor view has
        // a size when it is read. The xxhdpi qualifier makes that size three pixels per dp.
        View screen = Robolectric.buildActivity(WelcomeActivity.class).setup().get().getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The relative path is resolved against the working directory, where a target directory
        // has to exist already.
        try (FileOutputStream out = new FileOutputStream("target/welcome.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Log-in screen written to target/welcome.png");
    }
}

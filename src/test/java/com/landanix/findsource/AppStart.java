package com.landanix.findsource;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import com.lansadex.textile.common.config.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import mallserver.MallServer;

/**
 * The start command (README), not a test: starts the server stand-in, then the app as Android does
 * (BaseApplication, the launcher), agrees to the consent dialog with its own button, and leaves
 * target/start.png of the main screen and prints its visible texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Port 0 lets the system pick a free port, and baseUrl carries it.
        MallServer server = MallServer.start(0);
        // Set before launch, so the app's first requests already go to this server.
        Config.API_HOST = server.baseUrl();
        Activity launcher = StartTest.launchAndAnswer(R.id.tv_ok);
        // The launcher's next started intent is taken and run by hand, because Robolectric does
        // not start it by itself.
        Activity main = Robolectric.buildActivity(MainActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        // the home page's requests answer on other threads
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        View root = main.getWindow().getDecorView();
        // The decor view must already be laid out, because createBitmap rejects a width or height
        // of 0.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // the player's TextureView clears its area when drawn; the screen shows black under it
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // Drawing the capture over black keeps cleared areas black in the PNG instead of
        // transparent.
        screen.eraseColor(Color.BLACK);
        new Canvas(screen).drawBitmap(bitmap, 0, 0, null);
        bitmap = screen;
        // The target directory must already exist.
        try (OutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen texts: " + JobSupport.shownTexts(root));
        server.stop();
    }
}

package com.dalrira.cloudfolder;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;
import java.util.List;

/**
 * The start command (README): opens the app under Robolectric against the servers' stand-in, lets
 * the home feed load, prints the texts the screen shows and writes target/home.png. Run by
 * {@code mvn -B test -Dtest=StartApp}; the test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

    @Rule
    public TestServer stores = new TestServer();

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DeviceParts.ready(app);
        System.out.println("server stand-in at " + stores.server.getBaseUrl());
        Activity home = DeviceParts.launch(app).get();

        // The feed has loaded when the stand-in has answered for the categories and the banners
        // and the screen has then stayed the same for a second.
        List<String> shown = null;
        long since = 0;
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            List<String> now = Screen.texts(Screen.root(home));
            if (!now.equals(shown)) {
                shown = now;
                since = System.currentTimeMillis();
            } else if (!stores.server.received("GET /cloud/homepageBanner").isEmpty()
                    && System.currentTimeMillis() - since > 1000) {
                break;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }

        System.out.println("The screen shows:");
        for (String text : Screen.texts(Screen.root(home))) {
            System.out.println("  " + text);
        }
        File png = new File("target/home.png");
        Screen.png(home, png);
        System.out.println("screen written to " + png.getAbsolutePath());
    }
}

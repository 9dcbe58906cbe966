/*
 * Runs the app end to end so a person can look at the result. It prepares the device and launches
 * the launcher activity against the StoreServer that the TestServer rule started. It then polls
 * until the banner request has arrived and the visible texts have stayed the same for a second,
 * prints those texts and saves a screenshot. Native graphics mode makes the screenshot real
 * pixels.
 */
package com.dalrira.cloudfolder;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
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

        // The feed has loaded when the stand-in has answered for the banners and the screen has
        // then stayed the same for a second.
        final View screen = Screen.root(home);
        // One-element arrays let the lambda passed to await update these values, since a lambda
        // can only capture locals that are effectively final.
        final List<?>[] shown = {null};
        final long[] since = {0};
        TestServer.await(() -> {
            List<String> now = Screen.texts(screen);
            // Any change in the shown texts restarts the one-second quiet period. The first poll
            // always counts as a change, since shown starts as null.
            if (!now.equals(shown[0])) {
                shown[0] = now;
                since[0] = System.currentTimeMillis();
            }
            // Both conditions must hold, so a screen that goes quiet before the banner request
            // arrives keeps waiting, up to await's ten-second limit.
            return !stores.server.received("GET /cloud/homepageBanner").isEmpty()
                    && System.currentTimeMillis() - since[0] > 1000;
        });

        System.out.println("The screen shows:");
        for (String text : Screen.texts(screen)) {
            System.out.println("  " + text);
        }
        // The path is relative to the working directory, which under Maven is the module root.
        File png = new File("target/home.png");
        Screen.png(home, png);
        System.out.println("screen written to " + png.getAbsolutePath());
    }
}

/*
 * A JUnit rule that gives each test a fresh StoreServer and fresh app state. before resets the app
 * process, starts the server and sets the conf.tag.cf.server system property to its base URL;
 * after stops the server. The static helpers drive Robolectric's main looper in 10 ms steps and
 * sleep the same real time, so the app's background threads and its main-thread callbacks both get
 * to run.
 */
package com.dalrira.cloudfolder;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowSystemProperties;

import java.time.Duration;
import java.util.concurrent.Callable;

import stubs.StoreServer;

/**
 * Starts the servers' stand-in for one test, points the app's setting at it and resets the app's
 * singletons first, as a fresh process would have them.
 */
public class TestServer extends ExternalResource {

    public StoreServer server;

    @Override
    protected void before() throws Throwable {
        AppProcess.reset();
        server = StoreServer.start();
        // Tests that override this property again, as DataSourcesTest does, send the app elsewhere
        // for the rest of that test.
        ShadowSystemProperties.override("conf.tag.cf.server", server.getBaseUrl());
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** Runs the main looper for that much of its clock's time. */
    public static void idle(long millis) {
        // idleFor moves the paused looper's clock forward and runs whatever becomes due, so
        // delayed posts fire without waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets the app's threads and the main looper run for a while, for checks that nothing happens. */
    public static void settle() throws Exception {
        // 30 rounds of 10 ms give about 300 ms on both clocks, real time and looper time.
        for (int i = 0; i < 30; i++) {
            idle(10);
            Thread.sleep(10);
        }
    }

    /**
     * Runs the main looper, its clock keeping pace with real time, until the condition holds; the
     * app's work runs on its own threads.
     */
    public static void await(Callable<Boolean> condition) throws Exception {
        // Ten seconds of real time at most. Once a check finds the deadline passed, the assertion
        // fails the test with "timed out".
        long end = System.currentTimeMillis() + 10000;
        // The condition is checked before each step, so one that already holds returns without
        // running the looper at all.
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle(10);
            Thread.sleep(10);
        }
    }
}

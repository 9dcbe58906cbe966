/*
 * Checks that the clean-cache service removes files in both the internal and the external
 * downloadCache directories once they are older than the configured cycle in hours. Newer files
 * and subdirectories are kept.
 */
package com.dalrira.cloudfolder.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;

import com.dalrira.cloudfolder.AppProcess;
import com.dalrira.cloudfolder.util2.SettingsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CacheCleanTest {

    private static File file(File dir, String name, long ageHours) throws Exception {
        File file = new File(dir, name);
        assertTrue(file.createNewFile());
        // The age is ageHours * 3,600,000 ms; for example, 11 hours back is 39,600,000 ms before
        // now.
        assertTrue(file.setLastModified(System.currentTimeMillis() - ageHours * 60 * 60 * 1000));
        return file;
    }

    @Test
    public void cleanCacheDeletesDownloadsOlderThanTheCacheCycle() throws Exception {
        AppProcess.reset();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        // With a 10-hour cycle, the 11- and 10-hour files go and the 9-hour file stays; the
        // 10-hour file has aged a few milliseconds past the cycle by the time the service runs.
        SettingsStore.putCached(app, "fileCacheCycle", 10);
        File internal = new File(app.getCacheDir(), "downloadCache");
        File external = new File(app.getExternalCacheDir(), "downloadCache");
        assertTrue(internal.mkdirs() && external.mkdirs());
        File oldInternal = file(internal, "old", 11);
        File oldExternal = file(external, "old", 10);
        File fresh = file(internal, "fresh", 9);
        File nested = new File(internal, "nested");
        // A directory dated to the epoch still survives, so directories aren't aged out.
        assertTrue(nested.mkdir() && nested.setLastModified(0));

        // Starting the service only queues its intent; building the service with that intent and
        // calling handleIntent runs the cleaning on the test thread.
        AllInOneIntentService.startCleanCache(app);
        Robolectric.buildIntentService(AllInOneIntentService.class,
                shadowOf(app).getNextStartedService()).create().handleIntent();

        assertFalse(oldInternal.exists());
        assertFalse(oldExternal.exists());
        assertTrue(fresh.exists());
        assertTrue(nested.exists());
    }
}

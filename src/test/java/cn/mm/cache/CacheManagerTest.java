/*
 * Tests CacheManager against the Robolectric app's cache directory: values stored by name are read
 * back as strings or bytes, the directory's size is reported and cleaned, and the cache is held
 * under a 5 MB cap. Each test empties the directory first, because both tests share the same
 * directory.
 */
package cn.mm.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CacheManagerTest {

    @Test
    public void keepsValuesReportsAndClearsItsSize() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File dir = context.getCacheDir();
        CacheManager.cleanDir(dir);
        assertNull(CacheManager.retrieveDataString(context, "address"));

        CacheManager.cacheDataString(context, "{\"version\":\"3\"}", "address");
        CacheManager.cacheData(context, new byte[]{1, 2, 3}, "raw");
        assertEquals("{\"version\":\"3\"}", CacheManager.retrieveDataString(context, "address"));
        assertEquals(2, CacheManager.retrieveData(context, "raw")[1]);
        // Only the two cached files count: the string file's length plus the 3 raw bytes.
        assertEquals(new File(dir, "address").length() + 3, CacheManager.getDirSize(dir));

        CacheManager.cleanDir(dir);
        assertEquals(0, CacheManager.getDirSize(dir));
    }

    @Test
    public void dropsOldFilesPastFiveMegabytes() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File dir = context.getCacheDir();
        CacheManager.cleanDir(dir);
        // Two 3 MB files make 6 MB, which is past the 5 MB cap; the newer "b" must survive the
        // trim.
        CacheManager.cacheData(context, new byte[3 * 1024 * 1024], "a");
        CacheManager.cacheData(context, new byte[3 * 1024 * 1024], "b");
        assertTrue(CacheManager.getDirSize(dir) <= 5 * 1024 * 1024);
        assertTrue(new File(dir, "b").exists());
    }
}

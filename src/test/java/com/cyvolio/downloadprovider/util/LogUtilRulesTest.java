/*
 * Pins LogUtil's size and speed text, the category it gives a file name, and the name it finds in
 * a link, each by inputs and expected strings.
 */
package com.cyvolio.downloadprovider.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the task list and the downloads rest on: sizes and speeds as shown, a file's category, a link's name. */
@RunWith(RobolectricTestRunner.class)
public class LogUtilRulesTest {
    @Test
    public void sizesSpeedsAndCategories() {
        assertEquals("999B", LogUtil.formatFileSize(999));
        // Values are cut, not rounded. 1,000,000 bytes is 976.56 KB and shows 976.5KB;
        // 2,147,483,647 bytes is 1.9999 GB and shows 1.99GB.
        assertEquals("976.5KB", LogUtil.formatFileSize(1000000));
        assertEquals("1.5MB", LogUtil.formatFileSize(1572864));
        assertEquals("1.99GB", LogUtil.formatFileSize(2147483647L));
        // 1500 bytes is 1.46 K, shown as 1K with 0 and 1.4K with 2. Under 1024 bytes no decimal is
        // shown.
        assertEquals("1K", LogUtil.formatSize(1500, 0));
        assertEquals("1.4K", LogUtil.formatSize(1500, 2));
        assertEquals("12B", LogUtil.formatSize(12, 1));
        assertEquals("5.0M", LogUtil.formatSize(5 * 1024 * 1024, 1));
        // The number and the unit come back as two strings.
        assertArrayEquals(new String[] {"2", "KB/s"}, LogUtil.formatSpeed(2048, 0));
        assertArrayEquals(new String[] {"500", "B/s"}, LogUtil.formatSpeed(500, 0));

        // The extension after the last dot decides, in any case. None, or null, gives other.
        assertEquals(FileCategory.E_SOFTWARE_CATEGORY, LogUtil.getFileCategory("Game.APK"));
        assertEquals(FileCategory.E_VIDEO_CATEGORY, LogUtil.getFileCategory("a.b.mkv"));
        assertEquals(FileCategory.E_TORRENT_CATEGORY, LogUtil.getFileCategory("x.torrent"));
        assertEquals(FileCategory.E_PICTURE_CATEGORY, LogUtil.getFileCategory("p.jpg"));
        assertEquals(FileCategory.E_OTHER_CATEGORY, LogUtil.getFileCategory("README"));
        assertEquals(FileCategory.E_OTHER_CATEGORY, LogUtil.getFileCategory(null));
    }

    @Test
    public void linkNames() {
        String thunder = "thunder://" + Base64.encodeToString("http://dl.example/soft/app.apk?x=1".getBytes(), Base64.NO_WRAP);
        assertEquals("app.apk", LogUtil.getFileName(thunder));
        // A plain link gives its host with user and port dropped, even when the path is /a.
        assertEquals("host.example", LogUtil.getFileName("http://user@host.example:8080/a"));
        assertEquals("host.example", LogUtil.getFileName("ftp://host.example/"));
        // A thunder link that is not Base64, or this short ed2k link, gives null.
        assertNull(LogUtil.getFileName("thunder://%%%"));
        assertNull(LogUtil.getFileName("ed2k://|file|x|"));
    }
}

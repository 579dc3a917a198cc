package com.cyvolio.downloadprovider.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvolio.downloadprovider.storage.StoragePaths;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** J8: a crash on any thread is written to the crash log and then handed on to the system's handler. */
@RunWith(RobolectricTestRunner.class)
public class CrashCaptureTest {
    static final List<Throwable> handedOn = new ArrayList<>();

    @BeforeClass
    public static void systemHandler() {
        // the handler a device has before the Application starts
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> handedOn.add(ex));
    }

    @Test
    public void crashIsLoggedAndHandedOn() throws Exception {
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("boom in a worker");
        });
        crashing.start();
        crashing.join();

        assertEquals(1, handedOn.size());
        File[] logs = new File(StoragePaths.getTdDownloadPath(), "ThunderCrash").listFiles();
        assertEquals(1, logs.length);
        String log = new String(Files.readAllBytes(logs[0].toPath()));
        assertTrue(log.contains("boom in a worker"));
    }
}

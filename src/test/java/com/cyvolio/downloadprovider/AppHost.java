/*
 * Test helpers that drive the main looper until a condition holds, create KankanService from the
 * start intent the Application queued, and build MainActivity after patching the system context.
 * startMain calls startService, which starts StubServers only when no proxy is set yet. A test
 * that started the server first therefore keeps its own instance. Every wait goes through waitFor
 * and fails the test after 30 seconds of wall time.
 */
package com.cyvolio.downloadprovider;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;

import com.cyvolio.downloadprovider.app.MainActivity;

import com.cyvolio.downloadprovider.service.KankanService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Does the host's part for the tests: creates the service the Application starts and waits for its engine. */
public final class AppHost {
    private AppHost() {
    }

    /** Runs the main looper (and Robolectric's clock) until the condition holds, at most 30 s. */
    public static void waitFor(String what, BooleanSupplier condition) {
        // The limit is wall-clock time, not looper time. Each pass advances the looper 100 ms and
        // sleeps 20 ms, so at most about 250 passes fit in 30 s.
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Checked after idling, so a condition made true by posted work is seen in the same
            // pass.
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                // The sleep gives background threads, such as download workers, time to run
                // between looper passes.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Creates the service from the start request the Application made, as Android would, and waits for the engine. */
    public static ServiceController<KankanService> startService() {
        // A proxy already set means StubServers.start ran earlier in this JVM, for example in the
        // test itself, so no second server is started.
        if (System.getProperty("http.proxyHost") == null) {
            // the app's hosts are answered by the stand-in server on this machine, never looked up outside
            try {
                StubServers.start();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
        Application app = RuntimeEnvironment.getApplication();
        // Taking the intent removes it from the shadow's queue, so a second call in the same run
        // finds none unless another service start was recorded.
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull("the Application starts KankanService", started);
        // Only create() runs; the controller is returned so the caller can drive the rest of the
        // lifecycle.
        ServiceController<KankanService> controller = Robolectric.buildService(KankanService.class, started).create();
        final KankanService service = controller.get();
        // Both getters must be non-null before the private flag is read. The wait ends only when
        // all three conditions hold.
        waitFor("the engine's ready signal", () -> service.getDownloadEngine() != null && service.getTaskList() != null
                && isReady(service));
        return controller;
    }

    private static boolean isReady(KankanService service) {
        try {
            // The field is read by reflection. If it is renamed in KankanService, every test using
            // startService fails with an AssertionError here.
            java.lang.reflect.Field f = KankanService.class.getDeclaredField("engineReady");
            f.setAccessible(true);
            return f.getBoolean(service);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Builds the launcher from the manifest, as Android would start it, with the engine ready. Robolectric's host lacks
     * two things an ActivityGroup needs: a system context whose package manager names the SDK sandbox package, and
     * the parent of each hosted screen in its shadow; both are given here.
     */
    public static MainActivity startMain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ClassLoader loader = AppHost.class.getClassLoader();
        Object thread = RuntimeEnvironment.getActivityThread();
        // The ActivityThread's package manager interface; the proxy below forwards every call to
        // it except one.
        Object original = ReflectionHelpers.callStaticMethod(thread.getClass(), "getPackageManager");
        Class<?> packageManagerType = ReflectionHelpers.loadClass(loader, "android.content.pm.IPackageManager");
        Object proxy = Proxy.newProxyInstance(loader, new Class<?>[] {packageManagerType}, (p, method, args) -> {
            if (method.getName().equals("getSdkSandboxPackageName")) {
                return "com.android.sdksandbox";
            }
            try {
                return method.invoke(original, args);
            } catch (InvocationTargetException e) {
                // Rethrowing the cause gives callers the same exception the forwarded call threw,
                // not the reflection wrapper.
                throw e.getCause();
            }
        });
        // An ApplicationPackageManager over the proxy, built on the app's base context, to be
        // installed in the system context next.
        Object manager = ReflectionHelpers.callConstructor(ReflectionHelpers.loadClass(loader, "android.app.ApplicationPackageManager"),
                ClassParameter.from(ReflectionHelpers.loadClass(loader, "android.app.ContextImpl"), app.getBaseContext()),
                ClassParameter.from(packageManagerType, proxy));
        // A separate context carrying a copy of the app's configuration, so setting its package
        // manager field leaves the app's own base context untouched.
        Context system = app.getBaseContext().createConfigurationContext(new Configuration(app.getResources().getConfiguration()));
        ReflectionHelpers.setField(system, "mPackageManager", manager);
        // Installed before MainActivity is built below, since setup() creates the hosted screens
        // that need it.
        ReflectionHelpers.setField(thread, "mSystemContext", system);
        // Registered before the launcher is built, so even the first hosted screen gets its
        // parent.
        app.registerActivityLifecycleCallbacks(new ParentKeeper());
        // a device plays any sound file the app opens (the scan beep)
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        // The engine is ready before setup() runs MainActivity's lifecycle.
        startService();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Hands each hosted screen's parent to its shadow, so getParent() answers as on a device. */
    private static final class ParentKeeper implements Application.ActivityLifecycleCallbacks {
        public void onActivityPreCreated(Activity activity, Bundle state) {
            // A top-level activity has no mParent and is left alone.
            Activity parent = ReflectionHelpers.getField(activity, "mParent");
            if (parent != null) {
                shadowOf(activity).setParent(parent);
            }
        }

        public void onActivityCreated(Activity activity, Bundle state) {
        }

        public void onActivityStarted(Activity activity) {
        }

        public void onActivityResumed(Activity activity) {
        }

        public void onActivityPaused(Activity activity) {
        }

        public void onActivityStopped(Activity activity) {
        }

        public void onActivitySaveInstanceState(Activity activity, Bundle state) {
        }

        public void onActivityDestroyed(Activity activity) {
        }
    }
}

package com.fenlero.start;

import android.app.Application;
import android.os.Environment;

import androidx.core.content.FileProvider;
import androidx.work.Configuration;
import androidx.work.WorkManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.util.Map;

import stubs.media.MediaStoreStandIn;

/**
 * The phone's part at the app's start, under Robolectric (the app's host here), for the start
 * command and the tests alike: what a device does before the app's first activity and the app
 * relies on. The stand-in servers and the JVM settings that point the app at them are set up by
 * the build (stubs/server/setup.sh, surefire's argLine).
 */
public final class Host {
    private Host() {}

    public static Application prepare() {
        // Retrofit delivers callbacks on Android's main looper only on a VM named "Dalvik".
        System.setProperty("java.vm.name", "Dalvik");
        Application app = RuntimeEnvironment.getApplication();
        // On a phone androidx.startup's InitializationProvider initialises WorkManager at process
        // start; a fresh application (each test) gets a fresh WorkManager.
        resetWorkManager();
        WorkManager.initialize(app, new Configuration.Builder().build());
        // On a phone the public folders (Download, ...) lie in the external storage directory, as
        // FileProvider's external-path expects; Robolectric keeps the two apart.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // Each test's storage lies elsewhere, and FileProvider keeps its roots for the process.
        clearFileProviderRoots();
        // The phone's media store provider.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        return app;
    }

    private static void clearFileProviderRoots() {
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void resetWorkManager() {
        try {
            Class<?> impl = Class.forName("androidx.work.impl.WorkManagerImpl");
            for (String name : new String[] {"sDelegatedInstance", "sDefaultInstance"}) {
                Field field = impl.getDeclaredField(name);
                field.setAccessible(true);
                field.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}

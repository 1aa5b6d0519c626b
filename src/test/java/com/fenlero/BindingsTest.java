/*
 * Inflates each generated view binding named in the list, found by reflection, through an inflater
 * that carries the app's theme, and asserts that each one yields a root view. Because inflate goes
 * through bind, a layout that lacks a view its binding expects, or holds it as another type, makes
 * the call throw and fails the test.
 */
package com.fenlero;

import static org.junit.Assert.assertNotNull;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;

import androidx.viewbinding.ViewBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 23: every binding class in databinding/ binds the layout the app ships, in the app's theme. */
@RunWith(RobolectricTestRunner.class)
public class BindingsTest {
    /**
     * Names are given without the Binding suffix, which is added on lookup. A binding left out of
     * this list is not checked.
     */
    private static final String[] BINDINGS = {"BottomSheetDownloadLayout", "BottomSheetLanguageSwitcher",
            "BottomSheetThemeSwitcher", "DialogLoading", "DialogRename", "DialogTiktokUrlDetected",
            "DownloadsFragmentAdItem", "DownloadsFragmentListLayout", "DownloadsItemThreeDotsBottomSheet",
            "ExitAppDialog", "FragmentDownloads", "FragmentFeatureFastDownloading",
            "FragmentFeatureHdWithoutWatermark", "FragmentGetNotificationPermission",
            "FragmentGetStoragePermission", "FragmentHome", "FragmentSettings", "FragmentWelcome", "ItemDownload",
            "NotificationDownloadProgress", "NotificationDownloadProgressCollapsed",
            "NotificationDownloadProgressExpanded"};

    @Test
    public void eachBindingInflatesItsLayout() throws Exception {
        // The themed wrapper makes theme attributes used in the layouts resolve against the app's
        // own theme.
        LayoutInflater inflater = LayoutInflater.from(
                new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_Fenlero));
        for (String name : BINDINGS) {
            // A misspelt or removed name fails here with ClassNotFoundException.
            Class<?> binding = Class.forName("com.fenlero.databinding." + name + "Binding");
            // bind() throws when a view it binds is missing or of another type.
            ViewBinding bound = (ViewBinding) binding.getMethod("inflate", LayoutInflater.class).invoke(null, inflater);
            // The name is the assertion message, so a failure says which binding broke.
            assertNotNull(name, bound.getRoot());
        }
    }
}

/*
 * Shows the screen that WelcomeFragment's next button opens: next opens FeatureFastDownloading and
 * back opens a new WelcomeFragment. Both go through OnboardingActivity.showFragment, which swaps
 * the fragment container and records a back-stack entry. setFullscreen runs from onCreateView,
 * before the layout exists, to lay the window out edge to edge behind the status and navigation
 * bars.
 */
package com.fenlero.onboarding;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;

import com.fenlero.R;
import com.fenlero.utils.ThemeUtils;

public class FeatureHDWithoutWatermark extends Fragment {
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setFullscreen(true);
        return inflater.inflate(R.layout.fragment_feature_hd_without_watermark, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Логика для кнопок или других компонентов
        AppCompatButton nextButton = view.findViewById(R.id.nextButton);
        AppCompatButton backButton = view.findViewById(R.id.backButton);

        nextButton.setOnClickListener(v -> navigateToNextFragment(new FeatureFastDownloading()));
        // Back creates a new WelcomeFragment rather than popping; that instance re-reads the saved
        // language in its own initializeViews.
        backButton.setOnClickListener(v -> navigateToNextFragment(new WelcomeFragment()));
    }

    /**
     * This works only while the fragment is hosted by OnboardingActivity, since the activity is
     * cast without a check.
     */
    private void navigateToNextFragment(Fragment fragment) {
        ((OnboardingActivity) requireActivity()).showFragment(fragment);
    }

    public void setFullscreen(boolean fullscreen) {
        int flags = requireActivity().getWindow().getDecorView().getSystemUiVisibility();
        if (fullscreen) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            // In night mode the light-status-bar bit is cleared, otherwise it is set, so the icon
            // style follows the mode reported by ThemeUtils.
            if (ThemeUtils.getCurrentThemeMode(requireContext()) == AppCompatDelegate.MODE_NIGHT_YES) {
                // Dark mode keeps the status bar icons light
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
        } else {
            flags &= ~(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        requireActivity().getWindow().getDecorView().setSystemUiVisibility(flags);
        if (fullscreen) {
            // The status bar color is made transparent only on entering fullscreen; the false path
            // does not restore a color.
            requireActivity().getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }
}

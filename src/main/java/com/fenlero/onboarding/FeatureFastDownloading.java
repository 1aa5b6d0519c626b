/*
 * Shows one onboarding feature screen and links it into the flow: next opens the storage
 * permission screen and back opens the HD feature screen. Each button passes a fresh fragment to
 * OnboardingActivity.showFragment, which replaces the container and adds a back-stack entry.
 * Before inflating its layout, the fragment calls setFullscreen so the content draws behind the
 * system bars with a transparent status bar.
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

public class FeatureFastDownloading extends Fragment {
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Called before inflation; requireActivity works here because a fragment is attached
        // before onCreateView runs.
        setFullscreen(true);
        return inflater.inflate(R.layout.fragment_feature_fast_downloading, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AppCompatButton nextButton = view.findViewById(R.id.nextButton);
        AppCompatButton backButton = view.findViewById(R.id.backButton);

        nextButton.setOnClickListener(v -> navigateToNextFragment(new GetStoragePermissionFragment()));
        // Back pushes a new FeatureHDWithoutWatermark instead of popping, so each round trip adds
        // another back-stack entry.
        backButton.setOnClickListener(v -> navigateToNextFragment(new FeatureHDWithoutWatermark()));
    }

    /**
     * The cast assumes OnboardingActivity is the host; any other activity makes the click throw
     * ClassCastException.
     */
    private void navigateToNextFragment(Fragment fragment) {
        ((OnboardingActivity) requireActivity()).showFragment(fragment);
    }

    public void setFullscreen(boolean fullscreen) {
        // Read-modify-write: other visibility bits already on the decor view are kept, and only
        // the four flags below change.
        int flags = requireActivity().getWindow().getDecorView().getSystemUiVisibility();
        if (fullscreen) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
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
            requireActivity().getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }
}

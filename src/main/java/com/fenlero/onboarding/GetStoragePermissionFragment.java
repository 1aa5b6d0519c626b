/*
 * Requests storage and media permissions during onboarding. Pressing allow picks the permission
 * set by OS level (READ_MEDIA_VIDEO and READ_MEDIA_AUDIO from Android 13 on,
 * READ/WRITE_EXTERNAL_STORAGE before) and launches the request only when StoragePermissionManager
 * reports storage access as missing. If access is already granted, the fragment goes straight to
 * the notification screen. A granted request result instead goes through
 * OnboardingActivity.navigateToNextFragment, which may skip that screen when notifications are
 * also allowed. A refused request leaves the user here with no message.
 */
package com.fenlero.onboarding;

import android.Manifest;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;

import com.fenlero.R;
import com.fenlero.utils.StoragePermissionManager;
import com.fenlero.utils.ThemeUtils;

public class GetStoragePermissionFragment extends Fragment {
    /**
     * Created in a field initializer so the launcher is registered before the fragment is created,
     * which registerForActivityResult requires; launching it later from a click is then allowed.
     */
    private final ActivityResultLauncher<String[]> storagePermissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestMultiplePermissions(),
            permissions -> {
                // An empty result map also passes allMatch, so it is handled like a full grant; if
                // any permission is false, the callback does nothing.
                boolean allGranted = permissions.values().stream().allMatch(isGranted -> isGranted);
                if (allGranted) {
                    // Permissions granted
                    ((OnboardingActivity) requireActivity()).navigateToNextFragment();
                }
            }
    );

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setFullscreen(true);
        return inflater.inflate(R.layout.fragment_get_storage_permission, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Button allowButton = view.findViewById(R.id.allowButton);
        Button backButton = view.findViewById(R.id.backButton);

        allowButton.setOnClickListener(v -> {
            // READ_MEDIA_* permissions exist from API 33; lower levels request the
            // external-storage pair instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (!StoragePermissionManager.checkStoragePermission(requireActivity())) {
                    storagePermissionLauncher.launch(new String[]{Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO});
                } else {
                    // This path shows the notification screen directly, even if notifications are
                    // already allowed, unlike the result callback, which asks the activity.
                    navigateToNextFragment(new GetNotificationPermissionFragment());
                }
            } else {
                if (!StoragePermissionManager.checkStoragePermission(requireActivity())) {
                    storagePermissionLauncher.launch(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE});
                } else {
                    navigateToNextFragment(new GetNotificationPermissionFragment());
                }
            }
        });

        // Back adds a new FeatureFastDownloading to the stack rather than returning to the
        // existing entry.
        backButton.setOnClickListener(v -> navigateToNextFragment(new FeatureFastDownloading()));
    }

    /**
     * Requires OnboardingActivity as host because of the unchecked cast.
     */
    private void navigateToNextFragment(Fragment fragment) {
        ((OnboardingActivity) requireActivity()).showFragment(fragment);
    }

    public void setFullscreen(boolean fullscreen) {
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

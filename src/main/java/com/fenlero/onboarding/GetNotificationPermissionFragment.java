/*
 * Asks for the notification permission during onboarding and then moves the flow on. Pressing
 * allow checks the OS level: on Android 13 and later it either launches the permission request or,
 * if the permission is already granted, goes straight on; on older versions it goes on without
 * asking. Going on means calling OnboardingActivity.navigateToNextFragment, which re-checks
 * storage and notification permission and then shows the storage screen, a new notification screen
 * or the main activity. A denial only logs and keeps the user on this screen.
 */
package com.fenlero.onboarding;

import android.Manifest;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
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

public class GetNotificationPermissionFragment extends Fragment {
    /**
     * Registered as a field initializer, so registration happens while the fragment is being
     * constructed, before it is created, as registerForActivityResult requires.
     */
    private final ActivityResultLauncher<String[]> notificationPermissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestMultiplePermissions(),
            permissions -> {
                // allMatch is true for an empty map, so a result with no entries is treated as all
                // granted.
                boolean allGranted = permissions.values().stream().allMatch(isGranted -> isGranted);
                if (allGranted) {
                    ((OnboardingActivity) requireActivity()).navigateToNextFragment();
                } else {
                    // A denial does nothing else; pressing allow again re-runs the check and
                    // launches the request once more.
                    Log.d("NotificationPermission", "Some permissions were not granted.");
                }
            }
    );

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setFullscreen(true);
        return inflater.inflate(R.layout.fragment_get_notification_permission, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Button allowButton = view.findViewById(R.id.allowButton);
        Button backButton = view.findViewById(R.id.backButton);

        allowButton.setOnClickListener(v -> {
            // TIRAMISU is API 33, the first level where POST_NOTIFICATIONS is a runtime
            // permission.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (!StoragePermissionManager.checkNotificationPermission(requireActivity())) {
                    Log.d("NotificationPermission", "Notification permissions are not granted. Requesting...");
                    notificationPermissionLauncher.launch(new String[]{Manifest.permission.POST_NOTIFICATIONS});
                } else {
                    Log.d("NotificationPermission", "Notification permissions already granted.");
                    ((OnboardingActivity) requireActivity()).navigateToNextFragment();
                }
            } else {
                // navigateToNextFragment still checks storage first, so a missing storage grant
                // sends the user back to the storage screen.
                Log.d("NotificationPermission", "Notification permissions are not required for this OS version.");
                ((OnboardingActivity) requireActivity()).navigateToNextFragment();
            }
        });

        // Back pushes a new storage screen instead of popping the stack.
        backButton.setOnClickListener(v -> navigateToNextFragment(new GetStoragePermissionFragment()));
    }

    /**
     * Only the back button uses this helper; forward moves go through the activity's own
     * navigateToNextFragment.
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

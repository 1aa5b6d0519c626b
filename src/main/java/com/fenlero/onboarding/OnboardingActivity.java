/*
 * Hosts the onboarding screens in a single fragment container and owns the navigation between
 * them. onCreate goes edge to edge, then on a fresh start shows either the fragment class named in
 * the "fragment" intent extra or WelcomeFragment. Fragments move forward through showFragment. The
 * permission screens call navigateToNextFragment, which checks storage, then notification
 * permission, and ends onboarding by starting MainActivity once both pass.
 */
package com.fenlero.onboarding;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.fenlero.MainActivity;
import com.fenlero.R;
import com.fenlero.utils.StoragePermissionManager;
import com.fenlero.utils.ThemeUtils;

public class OnboardingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullscreen(true);

        setContentView(R.layout.activity_onboarding);

        // This runs only on a fresh start: after recreation the fragment manager restores the
        // shown fragment and its back stack, and adding one here would stack a duplicate.
        if (savedInstanceState == null) {
            String fragmentName = getIntent().getStringExtra("fragment");
            Fragment fragment;

            if (fragmentName != null) {
                try {
                    // The extra must be a fully qualified class name, e.g.
                    // "com.fenlero.onboarding.GetStoragePermissionFragment" to open that screen
                    // directly; newInstance needs a public no-argument constructor.
                    Class<?> fragmentClass = Class.forName(fragmentName);
                    fragment = (Fragment) fragmentClass.newInstance();
                } catch (Exception e) {
                    // Any failure, such as an unknown name, a class that is not a Fragment, or a
                    // failing constructor, lands on the welcome screen.
                    fragment = new WelcomeFragment(); // Fallback to default
                }
            } else {
                fragment = new WelcomeFragment(); // Default fragment
            }

            showFragment(fragment);
        }
    }

    public void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container_view, fragment);
        // Every screen, the first included, becomes a back-stack entry, which onBackPressed relies
        // on when it counts entries.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    public void startMainActivity() {
        Intent mainIntent = new Intent(this, MainActivity.class);
        startActivity(mainIntent);
        // Finishing removes onboarding from the task, so back from MainActivity does not return
        // here.
        finish();
    }

    @Override
    public void onBackPressed() {
        // The first screen is itself a back stack entry. Popping is therefore limited to stacks
        // deeper than one, and at one entry onboarding closes, as the default handling would
        // only pop that first screen and leave the container blank.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

    public void navigateToNextFragment() {
        // Storage is checked before notifications, so any screen calling this while storage is
        // still missing is sent to the storage screen.
        if (!StoragePermissionManager.checkStoragePermission(this)) {
            showFragment(new GetStoragePermissionFragment());
        } else if (!StoragePermissionManager.checkNotificationPermission(this)) {
            showFragment(new GetNotificationPermissionFragment());
        } else {
            startMainActivity();
        }
    }

    public void setFullscreen(boolean fullscreen) {
        int flags = getWindow().getDecorView().getSystemUiVisibility();
        if (fullscreen) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            if (ThemeUtils.getCurrentThemeMode(this) == AppCompatDelegate.MODE_NIGHT_YES) {
                // Dark mode keeps the status bar icons light
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
        } else {
            flags &= ~(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        getWindow().getDecorView().setSystemUiVisibility(flags);
        if (fullscreen) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }
}

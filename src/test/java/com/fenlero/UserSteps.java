package com.fenlero;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.fenlero.premium.DatabaseHelper;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/** The user's steps that the Settings, VIP, ads and push tests share. */
final class UserSteps {
    private UserSteps() {}

    /** Runs the main looper, its clock too, with short real waits until the condition holds (20 s at most). */
    static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A launch fetches the remote config from the config service and caches it. */
    static void fetchConfig() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("customConfig", Context.MODE_PRIVATE);
        waitFor("the config", () -> prefs.contains("customConfig"));
        splash.pause().stop().destroy();
    }

    /** MainActivity as the app starts it, on the given bottom navigation tab. */
    static MainActivity openTab(int itemId) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigation)).setSelectedItemId(itemId);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    static void click(Activity activity, int viewId) {
        activity.findViewById(viewId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether the activity's window shows a text view with exactly this text (a snackbar's, say). */
    static boolean shows(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    private static boolean find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (find(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /**
     * Buys VIP on the screen the intent opens, paid by a test's Play account (the billing stand-in's
     * test hook, reset after), and waits until premium is stored.
     */
    static VipActivity buyVip(Intent vipIntent) {
        BillingClient.testStore = productId ->
                new Purchase(productId, UUID.randomUUID().toString(), Purchase.PurchaseState.PURCHASED, false);
        try {
            VipActivity vip = Robolectric.buildActivity(VipActivity.class, vipIntent).setup().get();
            TextView price = vip.findViewById(R.id.onetimePrice);
            waitFor("the price", () -> price.getText().toString().equals("$10.00 / Onetime"));
            click(vip, R.id.getSubsBtn);
            waitFor("premium", () -> new DatabaseHelper(vip).isUserPremium());
            return vip;
        } finally {
            BillingClient.testStore = null;
        }
    }
}

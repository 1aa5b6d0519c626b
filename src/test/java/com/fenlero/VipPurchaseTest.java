/*
 * Tests buying VIP through the Settings tab's VIP row, with purchases answered by whatever
 * BillingClient.testStore holds. vipIntentFromSettings() clicks the row and returns the intent
 * MainActivity started: VipActivity before premium is stored, SubscribedActivity after. A store is
 * set in a test or inside UserSteps.buyVip. It is cleared after each test, so no store is left to
 * answer the next test's billing calls. With no store set, the buy flow ends without premium.
 */
package com.fenlero;

import static com.fenlero.UserSteps.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.fenlero.premium.DatabaseHelper;
import com.fenlero.start.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/** Job 18: buying VIP from Settings, an owned purchase, and no purchase without a paying store. */
@RunWith(RobolectricTestRunner.class)
public class VipPurchaseTest {

    @Before
    public void setUp() {
        Host.prepare();
    }

    @After
    public void resetStore() {
        // Runs even when a test fails before reaching its own cleanup.
        BillingClient.testStore = null;
    }

    private static Intent vipIntentFromSettings(MainActivity main) {
        click(main, R.id.vipContainer);
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void buysVipFromSettingsThenSettingsOpensSubscribed() {
        MainActivity main = UserSteps.openTab(R.id.navigation_settings);
        Intent vip = vipIntentFromSettings(main);
        assertEquals(VipActivity.class.getName(), vip.getComponent().getClassName());

        VipActivity bought = UserSteps.buyVip(vip);
        String done = bought.getString(R.string.purchase_successful);
        UserSteps.waitFor(done, () -> UserSteps.shows(bought, done));
        // The MainActivity opened before the purchase now reports premium, and its next VIP click
        // goes to the subscribed screen.
        assertTrue(main.getPremiumStatus());

        Intent next = vipIntentFromSettings(main);
        assertEquals(SubscribedActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void anOwnedPurchaseShowsAlreadySubscribed() {
        // Counts calls to buy(); the test asserts there are none, because the product is already
        // owned.
        AtomicInteger flows = new AtomicInteger();
        Purchase owned = new Purchase("fenlero_vip_lifetime1", UUID.randomUUID().toString(),
                Purchase.PurchaseState.PURCHASED, true);
        BillingClient.testStore = new BillingClient.TestStore() {
            @Override
            public Purchase buy(String productId) {
                flows.incrementAndGet();
                return null;
            }

            @Override
            public List<Purchase> owned(String productType) {
                // Every product type is answered with the one lifetime purchase.
                return Collections.singletonList(owned);
            }
        };
        Intent vipIntent = vipIntentFromSettings(UserSteps.openTab(R.id.navigation_settings));
        // Billing answers on the main looper; the button's texts are recorded from before then.
        ActivityController<VipActivity> screen = Robolectric.buildActivity(VipActivity.class, vipIntent).create();
        VipActivity vip = screen.get();
        List<String> texts = new ArrayList<>();
        ((Button) vip.findViewById(R.id.getSubsBtn)).addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
            // The button's texts are recorded in order; the first one must be the
            // already-subscribed label.
            @Override public void afterTextChanged(Editable s) {
                texts.add(s.toString());
            }
        });
        screen.start().resume().visible();
        String done = vip.getString(R.string.purchase_successful);
        UserSteps.waitFor(done, () -> UserSteps.shows(vip, done));
        // texts.get(0) throws if the button text never changed.
        assertEquals(vip.getString(R.string.already_subscribed), texts.get(0));
        assertTrue(new DatabaseHelper(vip).isUserPremium());
        // A click once premium is stored starts no buy flow.
        click(vip, R.id.getSubsBtn);
        assertEquals(0, flows.get());
    }

    @Test
    public void withoutAPayingStoreNothingIsBought() {
        Intent vipIntent = vipIntentFromSettings(UserSteps.openTab(R.id.navigation_settings));
        // No testStore is set here, so a purchase has nothing to complete it.
        VipActivity vip = Robolectric.buildActivity(VipActivity.class, vipIntent).setup().get();
        Button buy = vip.findViewById(R.id.getSubsBtn);
        // The price appears only once billing answers, so the button is clicked after that.
        UserSteps.waitFor("the price", () -> UserSteps.shows(vip, "$10.00 / Onetime"));
        click(vip, R.id.getSubsBtn);
        // Waits until the button is enabled again, then checks that it shows the get-VIP label and
        // that no premium was stored.
        UserSteps.waitFor("the flow's end", buy::isEnabled);
        assertEquals(vip.getString(R.string.get_vip_subscription), buy.getText().toString());
        assertFalse(new DatabaseHelper(vip).isUserPremium());
    }
}

/*
 * Stand-in for Google Play Billing's BillingClient. There is no Play billing service here, so it
 * answers unpaid: it connects, gives product details and prices from products.properties beside
 * it (read from the class path), owns no purchase, and a purchase flow ends as USER_CANCELED.
 * Every answer arrives later on the main thread, as from the real client.
 *
 * TESTS ALONE: the static field testStore is a seam for tests, and only code among the tests may
 * set it; no app, start or stand-in code sets it. While it is null (always, outside tests) nothing
 * is ever paid. A test sets it to play the buyer's Play account: buy() answers a launched purchase
 * flow (a Purchase goes to the app's PurchasesUpdatedListener with OK; null cancels), owned()
 * lists what the account already owns.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

public class BillingClient {

    /** The buyer's Play account, for tests alone (see the top of this file). */
    public interface TestStore {
        /** Answers a purchase flow for the product: the purchase made, or null to cancel. */
        Purchase buy(String productId);

        /** The purchases of the given type that the account already owns. */
        default List<Purchase> owned(String productType) {
            return Collections.emptyList();
        }
    }

    /** Set by tests alone; null means no purchase ever goes through. */
    public static volatile TestStore testStore;

    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_NOT_OWNED = 8;
    }

    public interface ProductType {
        String INAPP = "inapp";
    }

    private static final String CATALOGUE = "products.properties";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    /** Purchases made through testStore while this client lives. */
    private final List<Purchase> bought = new ArrayList<>();
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /** Pending purchases need no setup here. */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public void startConnection(BillingClientStateListener listener) {
        ready = true;
        mainHandler.post(() -> listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, "")));
    }

    public boolean isReady() {
        return ready;
    }

    public void endConnection() {
        ready = false;
    }

    /** Details of the requested products that the catalogue holds with the requested type. */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        Properties catalogue = loadCatalogue();
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList) {
            String type = catalogue.getProperty(product.productId + ".type");
            String price = catalogue.getProperty(product.productId + ".price");
            if (product.productType.equals(type) && price != null) {
                found.add(new ProductDetails(product.productId, price));
            }
        }
        mainHandler.post(() -> listener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), found));
    }

    public void queryPurchasesAsync(String productType, PurchasesResponseListener listener) {
        List<Purchase> owned = ownedPurchases(productType);
        mainHandler.post(() -> listener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK, ""), owned));
    }

    /** The flow "opens"; its outcome reaches the PurchasesUpdatedListener. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        ProductDetails product = params.productDetailsParamsList.get(0).productDetails;
        TestStore store = testStore;
        Purchase purchase = store != null ? store.buy(product.productId) : null;
        if (purchase == null) {
            mainHandler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(
                    new BillingResult(BillingResponseCode.USER_CANCELED, "No Play billing service here; nothing was paid."),
                    null));
        } else {
            bought.add(purchase);
            mainHandler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(
                    new BillingResult(BillingResponseCode.OK, ""), Collections.singletonList(purchase)));
        }
        return new BillingResult(BillingResponseCode.OK, "");
    }

    /** Marks an owned purchase acknowledged; a token the account does not own is refused. */
    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        Purchase match = null;
        for (Purchase purchase : ownedPurchases(ProductType.INAPP)) {
            if (purchase.getPurchaseToken().equals(params.purchaseToken)) {
                match = purchase;
            }
        }
        BillingResult result;
        if (match != null) {
            match.acknowledged = true;
            result = new BillingResult(BillingResponseCode.OK, "");
        } else {
            result = new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "The account owns no purchase with this token.");
        }
        mainHandler.post(() -> listener.onAcknowledgePurchaseResponse(result));
    }

    private List<Purchase> ownedPurchases(String productType) {
        List<Purchase> owned = new ArrayList<>();
        TestStore store = testStore;
        if (store != null) {
            owned.addAll(store.owned(productType));
            for (Purchase purchase : bought) {
                if (!owned.contains(purchase)) owned.add(purchase);
            }
        }
        return owned;
    }

    private static Properties loadCatalogue() {
        Properties catalogue = new Properties();
        try (InputStream in = BillingClient.class.getResourceAsStream(CATALOGUE)) {
            if (in == null) {
                throw new IllegalStateException(CATALOGUE + " is not on the class path");
            }
            catalogue.load(in);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + CATALOGUE, e);
        }
        return catalogue;
    }
}

/*
 * Shows a purchase screen for a single one-time in-app VIP product through Google Play Billing.
 * The billing connection loads the product's price and any existing ownership, and the button
 * launches the purchase flow. Each purchase then goes through a fixed chain: server verification,
 * then server completion, then Play acknowledgement, after which the premium flag is stored
 * through DatabaseHelper. A failure at any step logs or shows a Snackbar and puts the button back
 * in its buy state. The background image is read from a stored, encoded config, with a bundled
 * drawable as fallback.
 */
package com.fenlero;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.bumptech.glide.Glide;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.fenlero.api.ApiService;
import com.fenlero.api.RetrofitClient;
import com.fenlero.models.CustomConfigApiResponse;
import com.fenlero.models.VipPurchaseResponse;
import com.fenlero.premium.DatabaseHelper;
import com.fenlero.utils.EncryptionUtils;
import com.fenlero.utils.LanguageUtils;
import com.fenlero.utils.ThemeUtils;

import java.util.Collections;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VipActivity extends AppCompatActivity implements BillingClientStateListener {

    /**
     * Used both as the preferences file name and as the key inside that file.
     */
    private static final String KEY_CUSTOM_CONFIG = "customConfig";
    private static final String TAG = "VipActivity";
    /**
     * The only product this screen queries, buys and matches among owned purchases, and the id
     * sent to both server calls.
     */
    private static final String PRODUCT_ID = "fenlero_vip_lifetime1";

    private View main;
    private ImageView splashImageView;
    private TextView onetimePriceTextView;
    private ProgressBar loadingProgress;
    private Button getSubsBtn;
    
    private BillingClient billingClient;
    /**
     * Stays null until the product query succeeds; launchPurchaseFlow refuses to start while it is
     * null.
     */
    private ProductDetails productDetails;
    /**
     * Set only by checkIfItemAlreadyPurchased; once true, taps on the button do nothing.
     */
    private boolean isAlreadySubscribed = false;
    private ApiService apiService;
    private DatabaseHelper databaseHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both run before setContentView, so the window flags and the language setting are already
        // applied when the layout inflates.
        setFullscreen(true);
        setCurrentLanguage();
        setContentView(R.layout.activity_vip);

        main = findViewById(android.R.id.content);
        databaseHelper = new DatabaseHelper(this);
        
        // initViews must come before the billing setup and the splash load, because the billing
        // callbacks and loadSplashImageFromPreferences use the views it looks up.
        initViews();
        setupBillingClient();
        setupApiService();
        loadSplashImageFromPreferences();
    }

    private void initViews() {
        splashImageView = findViewById(R.id.splashImageView);
        onetimePriceTextView = findViewById(R.id.onetimePrice);
        loadingProgress = findViewById(R.id.loadingProgress);
        getSubsBtn = findViewById(R.id.getSubsBtn);

        getSubsBtn.setOnClickListener(v -> {
            // An owned, acknowledged purchase blocks a second purchase attempt from this screen.
            if (!isAlreadySubscribed) {
                launchPurchaseFlow();
            }
        });
    }

    private void setCurrentLanguage() {
        // Reads the stored language and applies it again, so the screen follows the user's choice
        // rather than the device default.
        String currentLanguage = LanguageUtils.getCurrentLanguage(this);
        LanguageUtils.setAppLanguage(this, currentLanguage, false);
    }

    private void setupBillingClient() {
        // This listener gets the result of launchBillingFlow: on OK each returned purchase is
        // handed to handlePurchase, and on a user cancel the button goes back from its processing
        // state to the buy label.
        billingClient = BillingClient.newBuilder(this)
                .setListener((billingResult, purchases) -> {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                        for (Purchase purchase : purchases) {
                            handlePurchase(purchase);
                        }
                    } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                        getSubsBtn.setEnabled(true);
                        getSubsBtn.setText(getString(R.string.get_vip_subscription));
                    }
                })
                .enablePendingPurchases()
                .build();

        // Start billing client connection
        billingClient.startConnection(this);
    }

    private void setupApiService() {
        apiService = RetrofitClient.getClient("https://api.app-backend.example/").create(ApiService.class);
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        // The price query and the ownership check are independent asynchronous calls, so their
        // callbacks can arrive in either order.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // Query product details
            queryProductDetails();
            // Check if already purchased
            checkIfItemAlreadyPurchased();
        } else {
            Log.e(TAG, "Billing setup failed: " + billingResult.getDebugMessage());
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        // Retry connection
        setupBillingClient();
    }

    private void checkIfItemAlreadyPurchased() {
        // Scans the purchases the user already owns, looking for this product in the PURCHASED
        // state.
        billingClient.queryPurchasesAsync(
                BillingClient.ProductType.INAPP,
                (billingResult, purchases) -> {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        for (Purchase purchase : purchases) {
                            // A purchase can hold several product ids, so it matches on membership
                            // rather than equality.
                            if (purchase.getProducts().contains(PRODUCT_ID) &&
                                    purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                // Always handle the purchase, regardless of acknowledgment status
                                handlePurchase(purchase);
                                
                                // If purchase is already acknowledged, mark the user as subscribed
                                if (purchase.isAcknowledged()) {
                                    // This runs after handlePurchase has set the button to
                                    // enabled, so the disabled, already-subscribed state set here
                                    // is the one that remains. The return stops the scan at the
                                    // first acknowledged match.
                                    isAlreadySubscribed = true;
                                    getSubsBtn.setText(R.string.already_subscribed);
                                    getSubsBtn.setEnabled(false);
                                    databaseHelper.setUserPremiumStatus(true);
                                    
                                    // Still verify on server to ensure everything is in sync
                                    verifyPurchaseOnServer(purchase.getPurchaseToken());
                                    return;
                                }
                            }
                        }
                    }
                }
        );
    }

    private void queryProductDetails() {
        // Asks for exactly one product, of the INAPP type, so the callback sees at most that
        // product.
        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                .setProductList(Collections.singletonList(
                        QueryProductDetailsParams.Product.newBuilder()
                                .setProductId(PRODUCT_ID)
                                .setProductType(BillingClient.ProductType.INAPP)
                                .build()
                ))
                .build();

        billingClient.queryProductDetailsAsync(
                queryProductDetailsParams,
                (billingResult, productDetailsList) -> {
                    // Only one product is requested, so element 0 is that product.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && !productDetailsList.isEmpty()) {
                        productDetails = productDetailsList.get(0);
                        updatePriceDisplay();
                    } else {
                        Log.e(TAG, "Product details query failed: " + billingResult.getDebugMessage());
                    }
                }
        );
    }

    private void updatePriceDisplay() {
        // Offer details are present only for one-time products, so a missing product or missing
        // offer leaves the price text unchanged.
        if (productDetails != null && productDetails.getOneTimePurchaseOfferDetails() != null) {
            String formattedPrice = productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice();
            // runOnUiThread makes the TextView update on the UI thread whichever thread ran the
            // query callback. Example: a formatted price of "$4.99" shows as "$4.99 / Onetime".
            runOnUiThread(() -> onetimePriceTextView.setText(formattedPrice + " / Onetime"));
        }
    }

    private void launchPurchaseFlow() {
        // Guards against a tap that comes before the product query has returned or after it has
        // failed.
        if (productDetails == null) {
            Snackbar.make(main, R.string.product_details_not_available, Snackbar.LENGTH_SHORT).show();
            return;
        }

        // The button is disabled before the flow opens so repeated taps cannot start a second
        // flow. It is enabled again by a cancel in the listener or by the end of the server and
        // acknowledgement chain.
        getSubsBtn.setEnabled(false);
        getSubsBtn.setText("Processing...");

        BillingFlowParams productDetailsParamsList = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(
                        Collections.singletonList(
                                BillingFlowParams.ProductDetailsParams.newBuilder()
                                        .setProductDetails(productDetails)
                                        .build()
                        )
                )
                .build();

        billingClient.launchBillingFlow(this, productDetailsParamsList);
    }

    private void handlePurchase(Purchase purchase) {
        // Purchases that are not PURCHASED (for example pending) only reset the button; they are
        // never sent to the server.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            // Check if the purchase has already been acknowledged
            if (purchase.isAcknowledged()) {
                // An acknowledged purchase still goes through the server chain below, so it is
                // verified, completed and acknowledged once more.
                Snackbar.make(main, R.string.you_already_own_this_item, Snackbar.LENGTH_SHORT).show();
                
                // Keep the button enabled and show the subscribed state
                getSubsBtn.setEnabled(true);
                getSubsBtn.setText(getString(R.string.already_subscribed));
                loadingProgress.setVisibility(View.GONE);
                
                // Verify with server even if already acknowledged
                verifyPurchaseOnServer(purchase.getPurchaseToken());
                return;
            }

            // Show loading indicator
            loadingProgress.setVisibility(View.VISIBLE);
            
            // Verify purchase on server
            verifyPurchaseOnServer(purchase.getPurchaseToken());
        } else {
            // Purchase is pending or failed
            getSubsBtn.setEnabled(true);
            getSubsBtn.setText(getString(R.string.get_vip_subscription));
            loadingProgress.setVisibility(View.GONE);
        }
    }

    private void verifyPurchaseOnServer(String purchaseToken) {
        // The token, product id and package name let the server identify this exact purchase.
        String packageName = getPackageName();
        String productId = PRODUCT_ID;

        Call<VipPurchaseResponse> call = apiService.verifyPurchase(purchaseToken, productId, packageName);
        call.enqueue(new Callback<VipPurchaseResponse>() {
            @Override
            public void onResponse(Call<VipPurchaseResponse> call, Response<VipPurchaseResponse> response) {
                // The server must return an HTTP success, a non-null body and isSuccess() true;
                // any other outcome counts as a failed verification.
                if (response.isSuccessful() && response.body() != null && response.body().isSuccess()) {
                    // Completion runs only after verification succeeds, so the order is always
                    // verify, then complete, then acknowledge.
                    completePurchaseOnServer(purchaseToken, packageName);
                } else {
                    Snackbar.make(main, R.string.purchase_verification_failed, Snackbar.LENGTH_SHORT).show();
                    loadingProgress.setVisibility(View.GONE);
                    getSubsBtn.setEnabled(true);
                    getSubsBtn.setText(getString(R.string.get_vip_subscription));
                }
            }

            @Override
            public void onFailure(Call<VipPurchaseResponse> call, Throwable t) {
                // onFailure covers transport errors such as no connection, as opposed to a server
                // that answered with a rejection.
                Log.e(TAG, "Network error during purchase verification", t);
                Snackbar.make(main, R.string.network_error_during_verifying_please_try_again, Snackbar.LENGTH_SHORT).show();
                loadingProgress.setVisibility(View.GONE);
                getSubsBtn.setEnabled(true);
                getSubsBtn.setText(getString(R.string.get_vip_subscription));
            }
        });
    }

    private void completePurchaseOnServer(String purchaseToken, String packageName) {
        String productId = PRODUCT_ID;

        // The second server step uses the same three values as verification, but is only reached
        // from verifyPurchaseOnServer.
        Call<VipPurchaseResponse> call = apiService.completePurchase(purchaseToken, productId, packageName);
        call.enqueue(new Callback<VipPurchaseResponse>() {
            @Override
            public void onResponse(Call<VipPurchaseResponse> call, Response<VipPurchaseResponse> response) {
                if (response.isSuccessful() && response.body() != null && response.body().isSuccess()) {
                    // Acknowledge the purchase with Google Billing
                    acknowledgePurchase(purchaseToken);
                } else {
                    Log.e(TAG, "Purchase completion failed on server");
                    Snackbar.make(main, R.string.purchase_completion_failed, Snackbar.LENGTH_SHORT).show();
                    loadingProgress.setVisibility(View.GONE);
                    getSubsBtn.setEnabled(true);
                    getSubsBtn.setText(getString(R.string.get_vip_subscription));
                }
            }

            @Override
            public void onFailure(Call<VipPurchaseResponse> call, Throwable t) {
                Log.e(TAG, "Network error during purchase completion", t);
                Snackbar.make(main, R.string.network_error_during_completing_please_try_again, Snackbar.LENGTH_SHORT).show();
                loadingProgress.setVisibility(View.GONE);
                getSubsBtn.setEnabled(true);
                getSubsBtn.setText(getString(R.string.get_vip_subscription));
            }
        });
    }

    private void acknowledgePurchase(String purchaseToken) {
        // The acknowledgement uses the same token that the server just verified and completed.
        AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchaseToken)
                .build();

        billingClient.acknowledgePurchase(acknowledgePurchaseParams, billingResult -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                // Outside checkIfItemAlreadyPurchased, this is the only place the premium flag is
                // set, so it needs both server steps and the acknowledgement to succeed.
                databaseHelper.setUserPremiumStatus(true);
                Snackbar.make(main, R.string.purchase_successful, Snackbar.LENGTH_SHORT).show();
                loadingProgress.setVisibility(View.GONE);
                getSubsBtn.setEnabled(true);
                getSubsBtn.setText(getString(R.string.get_vip_subscription));
            } else {
                // On failure the flag is not stored, but the spinner and the button are still
                // reset so the user can try again.
                Log.e(TAG, "Purchase acknowledgement failed: " + billingResult.getDebugMessage());
                loadingProgress.setVisibility(View.GONE);
                getSubsBtn.setEnabled(true);
                getSubsBtn.setText(getString(R.string.get_vip_subscription));
            }
        });
    }

    /**
     * The stored config string is decrypted from Base64, parsed with Gson, and walked down to
     * ui.backgrounds.app. A missing, empty or unparseable value at any level falls back to the
     * bundled image. Example: no saved config leads straight to loadDefaultSplashImage.
     */
    private void loadSplashImageFromPreferences() {
        SharedPreferences prefs1 = getSharedPreferences(KEY_CUSTOM_CONFIG, MODE_PRIVATE);
        String customConfigBase64 = prefs1.getString(KEY_CUSTOM_CONFIG, null);

        if (customConfigBase64 != null && !customConfigBase64.isEmpty()) {
            String customConfigJson = EncryptionUtils.decryptBase64(customConfigBase64);
            if (customConfigJson != null) {
                Gson gson = new Gson();
                CustomConfigApiResponse customConfig = gson.fromJson(customConfigJson, CustomConfigApiResponse.class);
                if (customConfig != null && customConfig.getUi() != null && customConfig.getUi().getBackgrounds() != null) {
                    String splashImageUrl = customConfig.getUi().getBackgrounds().getApp();
                    if (splashImageUrl != null && !splashImageUrl.isEmpty()) {
                        // Glide loads the remote URL asynchronously into the image view.
                        Glide.with(this).load(splashImageUrl).into(splashImageView);
                    } else loadDefaultSplashImage();
                } else loadDefaultSplashImage();
            } else loadDefaultSplashImage();
        } else loadDefaultSplashImage();
    }

    private void loadDefaultSplashImage() {
        splashImageView.setImageResource(R.drawable.splash_background_image);
    }

    public void setFullscreen(boolean fullscreen) {
        // Starts from the current flags so that unrelated system UI flags are kept.
        int flags = getWindow().getDecorView().getSystemUiVisibility();
        if (fullscreen) {
            int currentMode = ThemeUtils.getCurrentThemeMode(this);
            if (currentMode == AppCompatDelegate.MODE_NIGHT_YES) {
                // Night mode sets the layout flags so content draws behind the status and
                // navigation bars, and clears the light-status-bar flag so the status bar icons
                // are light.
                flags |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                // Day mode sets the same layout flags plus the light-status-bar flag, which gives
                // dark status bar icons on a light background.
                flags |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
        } else {
            // Turning fullscreen off clears only the four flags this method can set.
            flags &= ~(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        getWindow().getDecorView().setSystemUiVisibility(flags);
        // A transparent status bar lets the background image show through behind it; this is done
        // only in fullscreen mode.
        if (fullscreen) getWindow().setStatusBarColor(android.graphics.Color.TRANSPARENT);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Applies the language again each time the screen comes back to the foreground, in case it
        // changed elsewhere.
        setCurrentLanguage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a client that has finished connecting is ended; one that is still connecting is
        // left as it is.
        if (billingClient != null && billingClient.isReady()) {
            billingClient.endConnection();
        }
    }
}

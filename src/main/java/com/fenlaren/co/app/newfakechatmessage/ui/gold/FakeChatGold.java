/*
 * Sells and restores a single one-time in-app product, "mes_chat_gold", through the Play Billing
 * client, and records ownership as the integer 1 under the FakeGold preference key. onCreate maps
 * the views and starts the billing connection. Once connected, it checks purchase history and
 * queries the product's details, and that query wires the continue button to the purchase flow.
 * Completed purchases arrive through the client's listener and are acknowledged, which then sets
 * the preference and switches to the gold view. onStart redraws from the stored flag each time the
 * screen becomes visible.
 */
package com.fenlaren.co.app.newfakechatmessage.ui.gold;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.fenlaren.co.app.newfakechatmessage.R;
import com.fenlaren.co.app.newfakechatmessage.utils.PrefManager;
import com.fenlaren.co.app.newfakechatmessage.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class FakeChatGold extends AppCompatActivity {
    BillingClient billingClient;
    LinearLayout lnClose, lnContinue;
    CardView carContinue;
    TextView txtUsing, tvTermsOfUse, tvPrivacyPolicy;
    /**
     * Cached copy of the stored gold flag, refreshed in onStart; the billing callbacks write the
     * preference directly, not this field.
     */
    private boolean isGold;

    /**
     * Set in onCreate when the launching intent's "from" extra is "dialog"; getProducts then opens
     * the purchase flow as soon as product details arrive, without waiting for a tap.
     */
    boolean isFromDialog = false;
    private static final String TAG = "ggg";


    @Override
    protected void onStart() {
        super.onStart();
        // Runs after onCreate, so the views used by goldView and normalView are already mapped.
        // Only the stored value 1 counts as gold.
        isGold = new PrefManager().get(FAKE_CHAT_GOLD, Integer.class) == 1;

        if (isGold) goldView();
        else normalView();
    }

    private void normalView() {
        carContinue.setVisibility(View.VISIBLE);
        txtUsing.setVisibility(View.INVISIBLE);
    }

    private void goldView() {
        carContinue.setVisibility(View.INVISIBLE);
        txtUsing.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fake_chat_gold2);
        String fromWhere = getIntent().getStringExtra("from");

        setStatusBar();
        // Views must be found before setEvent attaches listeners and before onStart toggles their
        // visibility.
        Mapping();
        setEvent();

        if (fromWhere != null && fromWhere.equals("dialog")) {
            isFromDialog = true;
        }


        // The listener receives the result of every purchase flow started by launchBillingFlow,
        // and each returned purchase goes through verifyPayment. The billing library requires
        // enablePendingPurchases before build.
        billingClient = BillingClient.newBuilder(getApplicationContext())
                .setListener((billingResult, list) -> {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                        for (Purchase purchase : list) {
                            verifyPayment(purchase);
                        }
                    }
                }).enablePendingPurchases().build();

        connectGooglePlayBilling();

    }

    private void verifyPayment(Purchase purchase) {
        // Only a PURCHASED purchase that is not yet acknowledged is handled; pending or already
        // acknowledged ones pass through with no change. The gold flag is written only after the
        // acknowledgement reports OK.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams
                        .newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, billingResult -> {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        new PrefManager().put(FAKE_CHAT_GOLD, 1);
                        goldView();

                    }
                });
            }
        }
    }

    void connectGooglePlayBilling() {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Both queries need a ready connection, so they start only after setup reports OK.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    handlePurchse();
                    getProducts();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });
    }

    private void handlePurchse() {
        // Restores ownership from the history of one-time purchases, looking only at the first
        // record. getProducts returns a list, so a record holding just this product prints as
        // "[mes_chat_gold]"; the bare id is accepted as well.
        billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP, (billingResult, purchaseHistoryRecords) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchaseHistoryRecords != null
                    && !purchaseHistoryRecords.isEmpty()) {
                String ss = "[mes_chat_gold]";
                if (purchaseHistoryRecords.get(0).getProducts().toString().equals(ss) || purchaseHistoryRecords.get(0).getProducts().toString().equals("mes_chat_gold")) {

                    new PrefManager().put(FAKE_CHAT_GOLD, 1);
                    goldView();
                }
            }
        });
    }

    private void getProducts() {
        List<String> list = new ArrayList<>();
        list.add("mes_chat_gold");
        SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();

        builder.setSkusList(list).setType(BillingClient.SkuType.INAPP);

        // The continue click listener is attached only here, so tapping continue does nothing
        // until details for "mes_chat_gold" have come back. On OK, the matching entry shows the
        // purchase card and any other SKU in the result shows the gold text; both replace the
        // visibility set in onStart.
        billingClient.querySkuDetailsAsync(builder.build(), (billingResult, list1) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list1 != null) {
                Log.d(TAG, String.valueOf(list1));
                for (SkuDetails skuDetails : list1) {
                    if (skuDetails.getSku().equals("mes_chat_gold")) {

                        carContinue.setVisibility(View.VISIBLE);
                        txtUsing.setVisibility(View.INVISIBLE);
                        lnContinue.setOnClickListener(view -> {
                            launchPurchaseFlow(skuDetails);
                        });
                        if (isFromDialog) {
                            launchPurchaseFlow(skuDetails);
                        }
                    } else {
                        carContinue.setVisibility(View.INVISIBLE);
                        txtUsing.setVisibility(View.VISIBLE);
                    }

                }
            }
        });
    }

    /**
     * The outcome of the flow is not returned here; it reaches the purchase listener registered in
     * onCreate.
     */
    private void launchPurchaseFlow(SkuDetails skuDetails) {
        BillingFlowParams billingFlowParams = BillingFlowParams
                .newBuilder()
                .setSkuDetails(skuDetails)
                .build();
        billingClient.launchBillingFlow(this, billingFlowParams);
    }

    /**
     * Preference key shared by the read in onStart and the writes after acknowledgement and after
     * the history check.
     */
    public static final String FAKE_CHAT_GOLD = "FakeGold";

    private void setEvent() {
        lnClose.setOnClickListener(view -> finish());
        tvPrivacyPolicy.setOnClickListener(v ->
                Utils.launchLink(FakeChatGold.this, "https://blog.example/2024/01/fake-chat-prank-message-privacy-and.html")
        );
        tvTermsOfUse.setOnClickListener(v ->
                Utils.launchLink(FakeChatGold.this, "https://blog.example/2024/01/terms-of-use-for-in-app-purchases.html")
        );

    }

    private void Mapping() {
        lnClose = findViewById(R.id.lnBack);
        lnContinue = findViewById(R.id.ln_continue);
        carContinue = findViewById(R.id.car_continue);
        txtUsing = findViewById(R.id.txt_using_gold);
        tvTermsOfUse = findViewById(R.id.tvTermsOfUse);
        tvPrivacyPolicy = findViewById(R.id.tvPrivacyPolicy);

    }

    private void setStatusBar() {
        Window window = this.getWindow();
        // Lets the window extend under the system bars.
        int flag = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        window.addFlags(flag);
    }

}

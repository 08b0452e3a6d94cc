// Stand-in for Play Billing (not served by Maven Central): a purchase.
package com.android.billingclient.api;

public class Purchase {
    public static final class PurchaseState {
        public static final int PURCHASED = 1;
    }

    private final String sku;
    private final boolean acknowledged;

    Purchase(String sku, boolean acknowledged) {
        this.sku = sku;
        this.acknowledged = acknowledged;
    }

    /**
     * Always PURCHASED here; real Play Billing can also report PENDING.
     */
    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public String getPurchaseToken() {
        return "token-" + sku;
    }
}

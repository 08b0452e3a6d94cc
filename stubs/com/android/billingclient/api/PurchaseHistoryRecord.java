// Stand-in for Play Billing (not served by Maven Central): a past purchase.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PurchaseHistoryRecord {
    private final String sku;

    PurchaseHistoryRecord(String sku) {
        this.sku = sku;
    }

    public List<String> getProducts() {
        return new ArrayList<>(Collections.singletonList(sku));
    }
}

// Stand-in for the Google Play billing purchase type (not served).
package com.google.android.finsky.billing;

public class Purchase {
    private final String orderId;
    private final String sku;
    private final String originalJson;
    private final String signature;

    /**
     * Takes fields directly; the helper's Purchase parses them from the JSON.
     */
    public Purchase(String orderId, String sku, String originalJson, String signature) {
        this.orderId = orderId;
        this.sku = sku;
        this.originalJson = originalJson;
        this.signature = signature;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getSku() {
        return sku;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }
}

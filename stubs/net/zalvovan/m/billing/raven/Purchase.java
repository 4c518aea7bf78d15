/*
 * Stand-in for the maker's billing library (not part of this project; see refer.IAP): a store
 * transaction.
 */
package net.zalvovan.m.billing.raven;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    private final String applicationId;
    private final String productId;
    private final String transactionId;
    private final String transactionIdOnMarket;
    private final String currencyCodeOnMarket;
    private final long amountMicrosOnMarket;
    private final String signature;

    public Purchase(String applicationId, String productId, String transactionId, String transactionIdOnMarket,
                    String currencyCodeOnMarket, long amountMicrosOnMarket, String signature) {
        this.applicationId = applicationId;
        this.productId = productId;
        this.transactionId = transactionId;
        this.transactionIdOnMarket = transactionIdOnMarket;
        this.currencyCodeOnMarket = currencyCodeOnMarket;
        this.amountMicrosOnMarket = amountMicrosOnMarket;
        this.signature = signature;
    }

    public String getApplicationId() { return applicationId; }
    public String getProductId() { return productId; }
    public String getTransactionId() { return transactionId; }
    public String getTransactionIdOnMarket() { return transactionIdOnMarket; }
    public String getCurrencyCodeOnMarket() { return currencyCodeOnMarket; }
    public long getAmountMicrosOnMarket() { return amountMicrosOnMarket; }
    public String getSignature() { return signature; }

    public String toJSONString() {
        try {
            return new JSONObject()
                .put("orderId", transactionIdOnMarket)
                .put("packageName", applicationId)
                .put("productId", productId)
                .put("developerPayload", transactionId)
                .toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}

/*
 * Stand-in for the maker's billing library (not part of this project; see IAP): a product as the
 * store sells it.
 */
package net.zalvovan.m.billing.raven.refer;

public class IAPSku {
    private final String productId;
    private final String amount;
    private final String dispAmount;
    private final String currencyCd;

    public IAPSku(String productId, String amount, String dispAmount, String currencyCd) {
        this.productId = productId;
        this.amount = amount;
        this.dispAmount = dispAmount;
        this.currencyCd = currencyCd;
    }

    public String getProductId() { return productId; }
    public String getAmount() { return amount; }
    public String getDispAmount() { return dispAmount; }
    public String getCurrencyCd() { return currencyCd; }
}

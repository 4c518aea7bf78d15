/*
 * Stand-in for the maker's billing library (not part of this project; see IAP): what a purchase
 * asks for.
 */
package net.zalvovan.m.billing.raven.refer;

public class PurchaseData {
    final String platformId;
    final String platformCode;
    final String itemCode;

    public PurchaseData(String platformId, String platformCode, String itemCode) {
        this.platformId = platformId;
        this.platformCode = platformCode;
        this.itemCode = itemCode;
    }
}

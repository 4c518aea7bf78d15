/*
 * Stand-in for the maker's billing library (not part of this project; see IAP): whether the game
 * server granted a purchase, and its answer.
 */
package net.zalvovan.m.billing.raven.refer;

public class ConsumeData {
    final boolean isPurchase;
    final String billingServerResponse;

    public ConsumeData(boolean isPurchase, String billingServerResponse) {
        this.isPurchase = isPurchase;
        this.billingServerResponse = billingServerResponse;
    }
}

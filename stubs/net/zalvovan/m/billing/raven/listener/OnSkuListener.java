/*
 * Stand-in for the maker's billing library (not part of this project; see IAP).
 */
package net.zalvovan.m.billing.raven.listener;

import net.zalvovan.m.billing.raven.refer.IAPResult;
import net.zalvovan.m.billing.raven.refer.IAPSku;

import java.util.List;

public interface OnSkuListener {
    void onSkuList(IAPResult result, List<IAPSku> skuList);
}

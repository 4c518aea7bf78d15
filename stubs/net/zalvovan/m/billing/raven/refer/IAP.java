/*
 * Stand-in for the maker's billing library, net.zalvovan.m.billing.raven (not part of this
 * project), and the store behind it. It answers unpaid: every purchase is refused, so nothing stays
 * to consume and no transaction remains. Its SKU list (productId, amount, dispAmount, currencyCd)
 * comes from the JSON array in the data file that the setting billing.skus names; without it the
 * store sells nothing.
 */
package net.zalvovan.m.billing.raven.refer;

import android.app.Activity;

import net.zalvovan.m.billing.raven.Purchase;
import net.zalvovan.m.billing.raven.listener.OnConsumeItemsListener;
import net.zalvovan.m.billing.raven.listener.OnGetRemainTransactionsListener;
import net.zalvovan.m.billing.raven.listener.OnPurchaseListener;
import net.zalvovan.m.billing.raven.listener.OnSkuListener;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IAP {
    private static StoreType storeType = null;
    private static boolean sandbox = false;
    private static String zone = "";

    public static boolean createIAP(StoreType type, boolean sandboxMode) {
        storeType = type;
        sandbox = sandboxMode;
        return type != null;
    }

    public static void setZone(String newZone) {
        zone = newZone;
    }

    private static IAPResult notCreated() {
        return new IAPResult(IAPResult.RESPONSE_NOT_INITIALIZED, "createIAP was not called");
    }

    public static void skuList(Activity activity, SkuData skuData, OnSkuListener listener) {
        if (storeType == null) {
            listener.onSkuList(notCreated(), null);
            return;
        }
        List<IAPSku> skus = new ArrayList<IAPSku>();
        String path = System.getProperty("billing.skus");
        if (path != null) {
            try {
                JSONArray array = new JSONArray(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
                for (int i = 0; i < array.length(); i++) {
                    JSONObject sku = array.getJSONObject(i);
                    skus.add(new IAPSku(sku.getString("productId"), sku.getString("amount"),
                            sku.getString("dispAmount"), sku.optString("currencyCd", null)));
                }
            } catch (IOException | JSONException e) {
                listener.onSkuList(new IAPResult(IAPResult.RESPONSE_ERROR, "Unreadable SKU list: " + e), null);
                return;
            }
        }
        listener.onSkuList(new IAPResult(IAPResult.RESPONSE_OK, "OK"), skus);
    }

    public static void purchase(Activity activity, PurchaseData purchaseData, OnPurchaseListener listener) {
        if (storeType == null) {
            listener.onPurchase(notCreated(), null);
            return;
        }
        listener.onPurchase(new IAPResult(IAPResult.RESPONSE_USER_CANCELED,
                "The payment for " + purchaseData.itemCode + " was not made"), null);
    }

    public static void consumeItems(Activity activity, ConsumeData consumeData, OnConsumeItemsListener listener) {
        if (storeType == null) {
            listener.onConsumeItems(notCreated());
            return;
        }
        listener.onConsumeItems(new IAPResult(IAPResult.RESPONSE_ITEM_NOT_OWNED, "No purchase to consume"));
    }

    public static void getRemainTransactions(Activity activity, OnGetRemainTransactionsListener listener) {
        if (storeType == null) {
            listener.onGetRemainTransactions(notCreated(), null);
            return;
        }
        listener.onGetRemainTransactions(new IAPResult(IAPResult.RESPONSE_OK, "OK"), new ArrayList<Purchase>());
    }
}

/*
 * Stand-in for the maker's billing library, net.zalvovan.m.billing.raven (not part of this
 * project), and the store behind it. It answers unpaid: a purchase is refused, so nothing stays to
 * consume and no transaction remains. Only code among the tests can set paid (package-private):
 * then a purchase of a listed product is made, unsigned, and remains until the game consumes it.
 * Its SKU list (productId, amount, dispAmount, currencyCd) is the JSON array in the data file
 * that the setting billing.skus names; without it the store sells nothing.
 */
package net.zalvovan.m.billing.raven.refer;

import android.app.Activity;

import net.zalvovan.m.billing.raven.Purchase;
import net.zalvovan.m.billing.raven.listener.OnConsumeItemsListener;
import net.zalvovan.m.billing.raven.listener.OnGetRemainTransactionsListener;
import net.zalvovan.m.billing.raven.listener.OnPurchaseListener;
import net.zalvovan.m.billing.raven.listener.OnSkuListener;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IAP {
    static boolean paid = false;
    static boolean sandbox = false;
    static String zone = "";
    static final List<Purchase> owned = new ArrayList<Purchase>();

    public static boolean createIAP(StoreType type, boolean sandboxMode) {
        sandbox = sandboxMode;
        return type != null;
    }

    public static void setZone(String newZone) {
        zone = newZone;
    }

    private static List<IAPSku> skus() throws IOException, JSONException {
        List<IAPSku> skus = new ArrayList<IAPSku>();
        String path = System.getProperty("billing.skus");
        JSONArray array = new JSONArray(path == null ? "[]" : new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
        for (int i = 0; i < array.length(); i++) {
            JSONObject sku = array.getJSONObject(i);
            skus.add(new IAPSku(sku.getString("productId"), sku.getString("amount"),
                    sku.getString("dispAmount"), sku.optString("currencyCd", null)));
        }
        return skus;
    }

    public static void skuList(Activity activity, SkuData skuData, OnSkuListener listener) {
        try {
            listener.onSkuList(new IAPResult(IAPResult.RESPONSE_OK, "OK"), skus());
        } catch (IOException | JSONException e) {
            listener.onSkuList(new IAPResult(IAPResult.RESPONSE_ERROR, "Unreadable SKU list: " + e), null);
        }
    }

    public static void purchase(Activity activity, PurchaseData purchaseData, OnPurchaseListener listener) throws IOException, JSONException {
        for (IAPSku sku : paid ? skus() : new ArrayList<IAPSku>()) {
            if (sku.getProductId().equals(purchaseData.itemCode)) {
                String id = UUID.randomUUID().toString();
                Purchase purchase = new Purchase(activity.getPackageName(), sku.getProductId(), id, "GPA." + id,
                        sku.getCurrencyCd(), new BigDecimal(sku.getAmount()).movePointRight(6).longValue(), "");
                owned.add(purchase);
                listener.onPurchase(new IAPResult(IAPResult.RESPONSE_OK, "OK"), purchase);
                return;
            }
        }
        listener.onPurchase(new IAPResult(IAPResult.RESPONSE_USER_CANCELED,
                "The payment for " + purchaseData.itemCode + " was not made"), null);
    }

    /** The game's billing server says (isPurchase) whether the purchases made so far were granted. */
    public static void consumeItems(Activity activity, ConsumeData consumeData, OnConsumeItemsListener listener) {
        if (owned.isEmpty()) {
            listener.onConsumeItems(new IAPResult(IAPResult.RESPONSE_ITEM_NOT_OWNED, "No purchase to consume"));
        } else if (!consumeData.isPurchase) {
            listener.onConsumeItems(new IAPResult(IAPResult.RESPONSE_ERROR, "Not granted: " + consumeData.billingServerResponse));
        } else {
            owned.clear();
            listener.onConsumeItems(new IAPResult(IAPResult.RESPONSE_OK, "OK"));
        }
    }

    public static void getRemainTransactions(Activity activity, OnGetRemainTransactionsListener listener) {
        listener.onGetRemainTransactions(new IAPResult(IAPResult.RESPONSE_OK, "OK"), new ArrayList<Purchase>(owned));
    }
}

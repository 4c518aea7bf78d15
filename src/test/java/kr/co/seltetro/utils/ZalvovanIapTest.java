package kr.co.seltetro.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import nativegame.GameTest;
import nativegame.Native;

import net.zalvovan.m.billing.raven.refer.Store;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The store as the native game uses it, on the billing stand-in. */
public class ZalvovanIapTest extends GameTest {
    @Before
    public void emptyStore() throws Exception {
        // Clearing the static list keeps prices fetched by an earlier test from answering lookups
        // before GetSkuList runs.
        ZalvovanIap.m_skuList = null;
        Store.open(false);
        setting("billing.skus", file("skus.json", "[{\"productId\":\"gem_100\",\"amount\":\"1200\",\"dispAmount\":\"\u20a91,200\",\"currencyCd\":\"KRW\"},"
                + "{\"productId\":\"gem_500\",\"amount\":\"5500\",\"dispAmount\":\"\u20a95,500\",\"currencyCd\":\"KRW\"}]").getPath());
    }

    @Test
    public void initUsesSandboxOffRealAndSetsZone() throws Exception {
        assertEquals(1, Native.calls("Gateway.NativeCheckReal").size());
        assertTrue(Store.sandbox());
        assertNull(ShadowToast.getLatestToast());
        ZalvovanIap.SetZone("qa");
        Native.settle();
        assertEquals("qa", Store.zone());
    }

    @Test
    public void skuListReachesNativeAndPricesAreLookedUp() throws Exception {
        assertEquals("", ZalvovanIap.GetPriceToProductID("gem_100"));
        ZalvovanIap.GetSkuList();
        Native.settle();
        assertEquals("[KRW]", Native.last("ZalvovanIap.NativeSetCurrencyCode"));
        // Lookups ignore case, so GEM_500 finds gem_500's amount 5500. An unknown id gives an
        // empty string for all three lookups.
        assertEquals("5500", ZalvovanIap.GetPriceToProductID("GEM_500"));
        assertEquals("KRW", ZalvovanIap.GetCurrencyCodeToProductID("gem_500"));
        assertEquals("\u20a95,500", ZalvovanIap.GetPriceWithCurrencyCodeToProductID("gem_500"));
        assertEquals("", ZalvovanIap.GetPriceToProductID("gold"));
        assertEquals("", ZalvovanIap.GetCurrencyCodeToProductID("gold"));
        assertEquals("", ZalvovanIap.GetPriceWithCurrencyCodeToProductID("gold"));
    }

    @Test
    public void unpaidPurchaseReachesPurchasesError() throws Exception {
        ZalvovanIap.OnPurchaseListener("player-1", "GP", "gem_100");
        Native.settle();
        assertEquals(1, Native.calls("ZalvovanIap.NativePurchasesError").size());
        assertTrue(Native.calls("ZalvovanIap.NativePurchases").isEmpty());
    }

    @Test
    public void paidPurchaseRemainsUntilConsumed() throws Exception {
        Store.open(true);
        ZalvovanIap.OnPurchaseListener("player-1", "GP", "gem_100");
        Native.settle();
        JSONObject bought = json(Native.last("ZalvovanIap.NativePurchases"));
        assertEquals("gem_100", bought.getString("productID"));
        assertEquals("KRW", bought.getString("currencyCode"));
        // The SKU's amount of 1200 comes back as 1200000000, that is, scaled by 1,000,000.
        assertEquals(1200000000L, bought.getLong("amount"));
        assertEquals(activity.getPackageName(), new JSONObject(bought.getString("purchaseData")).getString("applicationId"));

        // A refused result leaves the purchase pending, so the remaining transactions still list
        // the same purchase JSON. Only the granted result below empties the list.
        ZalvovanIap.ConsumeItems(0, "{\"result\":\"refused\"}");
        ZalvovanIap.GetRemainTransactions();
        Native.settle();
        JSONObject remain = json(Native.last("ZalvovanIap.NativeRemainTransactions"));
        assertEquals(bought.toString(), remain.getJSONArray("purchase").getJSONObject(0).toString());

        ZalvovanIap.ConsumeItems(1, "{\"result\":\"granted\"}");
        ZalvovanIap.GetRemainTransactions();
        Native.settle();
        assertEquals("[{\"purchase\":[]}]", Native.last("ZalvovanIap.NativeRemainTransactions"));
    }

    private static JSONObject json(String args) throws Exception {
        // Native.last gives the argument array as text, like [{...}]. Stripping the first and last
        // characters leaves the single JSON argument.
        return new JSONObject(args.substring(1, args.length() - 1));
    }
}

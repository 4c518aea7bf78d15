package net.zalvovan.m.billing.raven.refer;

/** The tests' hand on the billing stand-in: what the game set up, and the switch to paid. */
public final class Store {
    public static boolean sandbox() { return IAP.sandbox; }

    public static String zone() { return IAP.zone; }

    /** Paid or unpaid from now on, with no purchase left from an earlier test. */
    public static void open(boolean paid) {
        IAP.paid = paid;
        IAP.owned.clear();
    }
}

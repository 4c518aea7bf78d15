/*
 * Stand-in for the maker's billing library (not part of this project; see IAP).
 */
package net.zalvovan.m.billing.raven.refer;

public enum StoreType {
    GooglePlay
}

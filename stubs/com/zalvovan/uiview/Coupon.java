/*
 * Stand-in for the platform SDK's coupon view (part of the maker's platform SDK, not this
 * project): its location. UIView shows the page of the constant couponURL for it.
 */
package com.zalvovan.uiview;

public class Coupon {
    public static final int COUPON = 0x10;
}

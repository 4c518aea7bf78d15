/*
 * Stand-in for the platform SDK's customer support view (part of the maker's platform SDK, not
 * this project): its locations, HOME and the pages after it. UIView shows the page of the
 * constant customerSupportURL for them.
 */
package com.zalvovan.uiview;

public class CustomerSupport {
    public static final int HOME = 0x20;
    /** How many locations the view has, HOME included. */
    public static final int PAGES = 0x10;
}

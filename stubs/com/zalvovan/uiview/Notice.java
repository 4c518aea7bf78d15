/*
 * Stand-in for the platform SDK's notice view (part of the maker's platform SDK, not this
 * project): its locations. UIView shows the page of the constant noticeURL for them.
 */
package com.zalvovan.uiview;

public class Notice {
    /** The notices shown in the lobby. */
    public static final int INTRO = 0x01;
    /** The notices opened from the game's button. */
    public static final int INGAME = 0x02;
}

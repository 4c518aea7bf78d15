/*
 * Stand-in for the platform SDK's game review view (part of the maker's platform SDK, not this
 * project): its location. UIView shows the page of the constant gameReviewURL for it.
 */
package com.zalvovan.uiview;

public class GameReview {
    public static final int GAME_REVIEW = 0x30;
}

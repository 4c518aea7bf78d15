/*
 * Opens in-game views (notice, coupon, customer support, game review, terms of service) through
 * UIView and reports their lifecycle back with NMResult, tagged by the state that chose the view.
 * The state constant picks the UIView type, and location refines it. Each event returns JSON with
 * a phase number (0 opened, 1 closed, 2 failed, 3 rewarded) and the original location as type.
 * Closing the COPPA terms view also adds the stored COPPA status for the current player.
 */
package com.zalvovan.N2.ZalvovanS;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;
import com.zalvovan.Session;
import com.zalvovan.UIView;
import com.zalvovan.uiview.Coupon;
import com.zalvovan.uiview.CustomerSupport;
import com.zalvovan.uiview.GameReview;
import com.zalvovan.uiview.Notice;
import com.zalvovan.uiview.TermsOfService;
import com.zalvovan.uiview.tos.TosDataManager;

import kr.co.seltetro.utils.Gateway;

public class NMUIView {
    /**
     * Location codes from the caller are 1 for lobby and 2 for button. Only the notice view uses
     * them, to choose between intro and in-game.
     */
    private static int NOTICE_LOCATION_LOBBY = 0x00000001;
    private static int NOTICE_LOCATION_BUTTON = NOTICE_LOCATION_LOBBY + 1;
    /**
     * View states sit just above 0x00010000; for example, the coupon view is 0x00010003. The
     * promotion state has no branch below, so its location is passed on as the type unchanged.
     */
    private static int STATE_UIVIEW = 0x00010000;
    private static int STATE_UIVIEW_SHOW_NOTICE_VIEW = STATE_UIVIEW + 0x00000001;
    private static int STATE_UIVIEW_SHOW_PROMOTION_VIEW = STATE_UIVIEW + 0x00000002;
    private static int STATE_UIVIEW_SHOW_COUPON_VIEW = STATE_UIVIEW + 0x00000003;
    private static int STATE_UIVIEW_SHOW_CUSTOMER_SUPPORT_VIEW = STATE_UIVIEW + 0x00000004;
    private static int STATE_UIVIEW_SHOW_GAME_REVIEW_VIEW = STATE_UIVIEW + 0x00000005;
    private static int STATE_UIVIEW_SHOW_TERMS_OF_SERVICE_VIEW = STATE_UIVIEW + 0x00000006;
    private static int STATE_UIVIEW_SHOW_TERMS_OF_SERVICE_VIEW_COPPA = STATE_UIVIEW + 0x00000007;

    public static String toJson(int state, int type) {
        NMUIViewInfo uiviewInfo = new NMUIViewInfo();
        uiviewInfo.state = state;
        uiviewInfo.type = type;

        Gson gson = new Gson();
        return gson.toJson(uiviewInfo);
    }

    public static void showZalvovanUIView(final int state, final int location) {
        Gateway.UiThread(new Runnable() {

            @Override
            public void run() {
                // The type defaults to location itself for any state that no branch matches.
                int type = location;
                if (state == STATE_UIVIEW_SHOW_NOTICE_VIEW) {
                    type = Notice.INTRO;
                    if (location == NOTICE_LOCATION_BUTTON)
                        type = Notice.INGAME;
                } else if (state == STATE_UIVIEW_SHOW_COUPON_VIEW) {
                    type = Coupon.COUPON;
                } else if (state == STATE_UIVIEW_SHOW_CUSTOMER_SUPPORT_VIEW) {
                    // Support pages are chosen by offset from HOME, so location 0 opens HOME
                    // itself.
                    type = CustomerSupport.HOME + location;
                } else if (state == STATE_UIVIEW_SHOW_GAME_REVIEW_VIEW) {
                    type = GameReview.GAME_REVIEW;
                } else if (state == STATE_UIVIEW_SHOW_TERMS_OF_SERVICE_VIEW) {
                    type = TermsOfService.TERMS_OF_SERVICE;
                } else if (state == STATE_UIVIEW_SHOW_TERMS_OF_SERVICE_VIEW_COPPA) {
                    type = TermsOfService.COPPA;
                }

                UIView.show(type, new UIView.UIViewListener() {
                    @Override
                    public void onOpened() {
                        NMResult.onSuccess(state, toJson(0, location));
                    }

                    @Override
                    public void onClosed() {
                        if (state == STATE_UIVIEW_SHOW_TERMS_OF_SERVICE_VIEW_COPPA) {
                            int coppaStatus = getCoppaStatus();
                            // Adds a coppa field to the closed-phase JSON. The status is read at
                            // close time, after the view has finished.
                            String json = "{ \"state\" : 1, \"type\" : " + location + ", \"coppa\" : " + coppaStatus + " }";

                            NMResult.onSuccess(state, json);
                        } else {
                            NMResult.onSuccess(state, toJson(1, location));
                        }
                    }

                    @Override
                    public void onFailed() {
                        // Failure is the only event sent through onError, and its payload still
                        // carries phase 2 and the location.
                        NMResult.onError(state, toJson(2, location));
                    }

                    @Override
                    public void onRewarded() {
                        NMResult.onSuccess(state, toJson(3, location));
                    }
                });;
            }
        });
    }

    /**
     * Returns 0 when there is no session or no main activity. Otherwise it returns
     * TosDataManager's stored status for the session's player ID, looked up with the application
     * context.
     */
    private static int getCoppaStatus() {
        int coppaStatus = 0;
        final Session session = Session.getInstance();
        if (null != session) {
            final Activity mainActivity = Gateway.GetMainActivity();
            if (null != mainActivity) {
                Context context = mainActivity.getApplicationContext();
                String playerID = session.getPlayerID();
                coppaStatus = TosDataManager.getCoppaStatus(context, playerID);
            }
        }

        return coppaStatus;
    }
}

/*
 * Fetches the signed-in player's Google+ profile through the GooglePlus wrapper and sends the
 * result's code, domain and message back with the given state via NMResult.onResult. On success
 * the payload is GooglePlusInfo JSON holding the ID, nickname and image URL. On failure the
 * payload is an empty string, and the profile object is not read.
 */
package com.zalvovan.N2.ZalvovanS;

import com.google.gson.Gson;
import com.zalvovan.GooglePlus;
import com.zalvovan.Result;

import kr.co.seltetro.utils.Gateway;

public class NMGooglePlus {
    public static void requestMyProfile(final int state) {
        Gateway.UiThread(new Runnable() {

            @Override
            public void run() {
                GooglePlus.requestMyProfile(new GooglePlus.RequestMyProfileListener() {
                    @Override
                    public void onReceived(Result result, GooglePlus.GooglePlusProfile googlePlusProfile) {
                        String json = "";
                        if (true == result.isSuccess()) {
                            GooglePlusInfo gpi = new GooglePlusInfo();
                            gpi.googleplusID = googlePlusProfile.getGooglePlusID();
                            gpi.name = googlePlusProfile.getNickname();
                            gpi.url = googlePlusProfile.getProfileImageURL();

                            Gson gson = new Gson();
                            json = gson.toJson(gpi);
                        }

                        NMResult.onResult(state, result.getCode(), result.getDomain(), result.getMessage(), json);
                    }
                });
            }
        });
    }
}

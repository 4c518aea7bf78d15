package com.zalvovan.N2.ZalvovanS;

import static org.junit.Assert.assertEquals;

import nativegame.GameTest;
import nativegame.Native;

import org.junit.Test;

/** The native game's Google+ profile: the Google account signed in on the device. */
public class NMGooglePlusTest extends GameTest {
    @Test
    public void myProfile() throws Exception {
        setting("gms.account", file("account.json", "{\"id\":\"g-1\",\"displayName\":\"Kim\",\"photoUrl\":\"http://pic/g-1\"}").getPath());
        ZalvovanS.createSession(1);
        Native.settle();
        NMGooglePlus.requestMyProfile(2);
        Native.settle();
        assertEquals("[2, 0, ZalvovanS, Success, {\"googleplusID\":\"g-1\",\"name\":\"Kim\",\"url\":\"http://pic/g-1\"}]", Native.last("NMResult.nativeResult"));
        // Without an account the code goes through with no profile.
        System.clearProperty("gms.account");
        NMGooglePlus.requestMyProfile(3);
        Native.settle();
        assertEquals("[3, 327681, ZalvovanS, No Google account is signed in, ]", Native.last("NMResult.nativeResult"));
    }
}

package nativegame;

import kr.co.seltetro.utils.MobileAppTrackerManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MobileAppTrackerManager.class)
public class ShadowMobileAppTrackerManager {
    /** The native side's answer: this install belongs to an existing user. */
    public static boolean preExistingUser = false;

    @Implementation protected static boolean nativeCheckMatPreExistingUser() { Native.call("MobileAppTrackerManager.nativeCheckMatPreExistingUser"); return preExistingUser; }
}

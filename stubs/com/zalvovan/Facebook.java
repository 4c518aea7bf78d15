/*
 * Stand-in for the platform SDK's Facebook channel (part of the maker's platform SDK, not this
 * project): the platform's server tells a signed-in player which Facebook accounts are linked to
 * players.
 */
package com.zalvovan;

import com.zalvovan.core.PlatformServer;
import com.zalvovan.core.SessionImpl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Facebook {
    public interface RequestProfilesListener {
        void onReceived(Result result, Map<String, String> profiles);
    }

    /** Maps each Facebook ID that a player holds to that player's ID; the others are left out. */
    public static void requestProfiles(List<String> facebookIDs, RequestProfilesListener listener) {
        Map<String, String> profiles = new HashMap<String, String>();
        if (SessionImpl.getInstance().getPlayer() == null) {
            listener.onReceived(new Result(Result.UNKNOWN_ERROR, "Not signed in"), profiles);
            return;
        }
        for (String facebookID : facebookIDs) {
            PlatformServer.Player player = PlatformServer.holder("Facebook", facebookID);
            if (player != null) {
                profiles.put(facebookID, player.playerID);
            }
        }
        listener.onReceived(Result.success(), profiles);
    }
}

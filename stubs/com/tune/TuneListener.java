/*
 * Stand-in for Tune's response listener (an ad service, not this project; see Tune).
 */
package com.tune;

import org.json.JSONObject;

public interface TuneListener {
    /** The event as it was kept. */
    void didSucceed(JSONObject data);

    void didFail(String error);
}

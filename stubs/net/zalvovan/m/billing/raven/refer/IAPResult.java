/*
 * Stand-in for the maker's billing library (not part of this project; see IAP): a response code,
 * 0 for success, and its message.
 */
package net.zalvovan.m.billing.raven.refer;

public class IAPResult {
    public static final int RESPONSE_OK = 0;
    public static final int RESPONSE_USER_CANCELED = 1;
    public static final int RESPONSE_ERROR = 6;
    public static final int RESPONSE_ITEM_NOT_OWNED = 8;

    private final int response;
    private final String message;

    public IAPResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() { return response == RESPONSE_OK; }
    public int getResponse() { return response; }
    public String getMessage() { return message; }
}

/*
 * Stand-in for the platform SDK's result (part of the maker's platform SDK, not this project): a
 * code (0 is success; the high 16 bits are the category), the domain that gave it, a message and,
 * for server answers, the server's own code.
 */
package com.zalvovan;

public class Result {
    public static final int SUCCESS = 0;
    /** Category 1: the SDK itself (bad state, bad argument). */
    public static final int UNKNOWN_ERROR = 0x10001;
    public static final int NETWORK_ERROR = 0x10002;
    /** Category 3: the server. */
    public static final int SERVER_ERROR = 0x30001;
    /** Category 5: channels and OTP. */
    public static final int CHANNEL_NOT_SIGNED_IN = 0x50001;
    public static final int CHANNEL_CONNECTED_TO_OTHER_PLAYER = 0x50002;
    public static final int CHANNEL_CONNECTED_TO_OTHER_ACCOUNT = 0x50003;
    public static final int INVALID_OTP = 0x50004;
    public static final int OTP_INPUT_RESTRICTED = 0x50005;

    public static final String DOMAIN = "ZalvovanS";

    private final int code;
    private final int serverCode;
    private final String message;

    public Result(int code, String message) {
        this(code, 0, message);
    }

    public Result(int code, int serverCode, String message) {
        this.code = code;
        this.serverCode = serverCode;
        this.message = message == null ? "" : message;
    }

    public static Result success() {
        return new Result(SUCCESS, "Success");
    }

    public boolean isSuccess() {
        return code == SUCCESS;
    }

    public int getCode() {
        return code;
    }

    public String getDomain() {
        return DOMAIN;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "Result(code=" + code + ", serverCode=" + serverCode + ", domain=" + DOMAIN + ", message=" + message + ")";
    }
}

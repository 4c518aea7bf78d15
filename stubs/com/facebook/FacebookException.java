/*
 * Stand-in for the Facebook SDK's exception (Facebook's SDK, not this project).
 */
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}

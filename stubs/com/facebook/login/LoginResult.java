/*
 * Stand-in for the Facebook SDK's login result (Facebook's SDK, not this project). The game reads
 * nothing of it: the new permissions are on the current access token.
 */
package com.facebook.login;

public class LoginResult {
    LoginResult() {
    }
}

/*
 * Stand-in for the app-protection security module behind ModooMarble's Nmss* calls and
 * DetectAppFalsification, which is not part of this project. It keeps the server addresses and the
 * user it runs for, computes the certificate value from its input, and checks the app's signing
 * certificate against the release certificates. This stand-in knows none of them, so the check
 * always finds the app falsified: the tamper check stays in force.
 */
package com.security;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.Set;

public final class SecurityModule {
    /** SHA-256 digests of the release signing certificates; the release keys are not here. */
    private static final Set<String> RELEASE_CERTIFICATES = Collections.emptySet();

    private static String sVerifyUrl = "";
    private static String sDataUrl = "";
    private static String sUserId = "";

    public static void setServerUrls(String verifyUrl, String dataUrl) {
        sVerifyUrl = verifyUrl;
        sDataUrl = dataUrl;
    }

    public static void run(String userId) {
        sUserId = userId;
    }

    /** The value the game server checks: a digest of the token, the user and the servers. */
    public static String certValue(String token) {
        return sha256(token + "|" + sUserId + "|" + sVerifyUrl + "|" + sDataUrl);
    }

    public static boolean isFalsified(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0) {
                return true;
            }
            for (Signature signature : info.signatures) {
                if (!RELEASE_CERTIFICATES.contains(sha256(signature.toCharsString()))) {
                    return true;
                }
            }
            return false;
        } catch (PackageManager.NameNotFoundException e) {
            return true;
        }
    }

    private static String sha256(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

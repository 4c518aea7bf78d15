/*
 * Stand-in for the platform SDK's session (part of the maker's platform SDK, not this project).
 * The device keeps its player ID until resetSession; everything else is asked of the platform's
 * server, which PlatformServer keeps on this machine. A channel's account is the one signed in on
 * the device: Facebook's current access token, or the signed-in Google account. Session events and
 * the activity's lifecycle go on to the view plug-ins that UIView hosts, and so does the platform's
 * deep link (host zalvovan) that opened or resumed the activity: the deep-link plug-ins get it once
 * when the session is created or resumes with it.
 */
package com.zalvovan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.facebook.AccessToken;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.zalvovan.core.ActivityManager;
import com.zalvovan.core.PlatformServer;
import com.zalvovan.core.SessionImpl;
import com.zalvovan.plugin.IDeepLink;
import com.zalvovan.plugin.IUIView;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Session {
    public static int OTP_LENGTH = 8;
    /** The session-update code that tells the plug-ins another player was loaded. */
    public static final int UPDATE_CHANNEL_LOAD_COMPLETED = 4;
    private static final String PREFERENCES = "zalvovan.session";
    private static final String KEY_PLAYER_ID = "playerID";
    /** The host of the deep links that are meant for the platform's plug-ins. */
    private static final String DEEP_LINK_HOST = "zalvovan";

    private static Session instance = null;
    private ChannelSignInListener channelSignInListener = null;
    /** The activity's intent whose deep link went to the plug-ins last. */
    private Intent linkedIntent = null;

    public interface SignInListener { void onSignIn(Result result); }
    public interface ChannelSignInListener { void onChannelSignIn(Result result, String channel); }
    public interface IssueOTPListener { void onIssue(Result result, String OTP, List<OTPAuthenticationHistory> OTPAuthenticationHistoryList); }
    public interface RequestOTPInfoListener { void onReceived(Result result, OTPInfo OTPInfo, RestrictOTPInput restrictOTPInput); }
    public interface CopyPlayerIDWithOTPListener { void onCopy(Result result, RestrictOTPInput restrictOTPInput); }
    public interface ConnectToChannelListener { void onConnect(Result result, List<ChannelConnectOption> channelConnectOptionList); }
    public interface DisconnectFromChannelListener { void onDisconnect(Result result); }
    public interface SelectChannelConnectOptionListener { void onSelect(Result result); }

    public enum ChannelConnectOptionType {
        /** Play the player that holds the channel account. */
        LoadChannelConnection(1),
        /** Move the channel account to the current player. */
        UpdateChannelConnection(2);

        private final int value;

        ChannelConnectOptionType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public static class ChannelConnectOption {
        private final ChannelConnectOptionType type;
        private final String channelName;
        private final String channelID;
        private final String playerID;
        private final String region;

        ChannelConnectOption(ChannelConnectOptionType type, String channelName, String channelID, String playerID, String region) {
            this.type = type;
            this.channelName = channelName;
            this.channelID = channelID;
            this.playerID = playerID;
            this.region = region;
        }

        public ChannelConnectOptionType getType() { return type; }
        public String getChannelName() { return channelName; }
        public String getChannelID() { return channelID; }
        public String getPlayerID() { return playerID; }
        public String getRegion() { return region; }
    }

    /** A copy made with one of the player's OTPs: the device that copied, and when. */
    public static class OTPAuthenticationHistory {
        private final String deviceKey;
        private final String dateTime;

        OTPAuthenticationHistory(String deviceKey, String dateTime) {
            this.deviceKey = deviceKey;
            this.dateTime = dateTime;
        }
    }

    public static class OTPInfo {
        private final String OTP;
        private final String playerID;
        private final String region;
        private final List<OTPAuthenticationHistory> historyList;

        OTPInfo(String OTP, String playerID, String region, List<OTPAuthenticationHistory> historyList) {
            this.OTP = OTP;
            this.playerID = playerID;
            this.region = region;
            this.historyList = historyList;
        }

        public String getOTP() { return OTP; }
        public String getPlayerID() { return playerID; }
        public String getRegion() { return region; }
        public List<OTPAuthenticationHistory> getOTPAuthenticationHistoryList() { return historyList; }
    }

    /** The device's wrong OTP entries, and when it may try again once it is locked out. */
    public static class RestrictOTPInput {
        private final int failCount;
        private final String retryDateTime;

        RestrictOTPInput(PlatformServer.Restriction restriction) {
            failCount = restriction.failCount;
            retryDateTime = PlatformServer.dateTime(restriction.retryAt);
        }

        public int getFailCount() { return failCount; }
        public String getRetryDateTime() { return retryDateTime; }
    }

    public static Session getInstance() {
        return instance;
    }

    public static boolean createSession(Activity activity) {
        if (activity == null) {
            return false;
        }
        ActivityManager.getInstance().setActivity(activity);
        instance = new Session();
        for (IUIView plugin : UIView.getPlugins()) {
            plugin.onCreatedSession();
        }
        SessionImpl.getInstance().initialize();
        for (IUIView plugin : UIView.getPlugins()) {
            plugin.onInitializedSession();
        }
        instance.handDeepLink();
        return true;
    }

    /** Hands the platform's deep link of the activity's intent to the deep-link plug-ins, once. */
    private void handDeepLink() {
        Intent intent = ActivityManager.getInstance().getActivity().getIntent();
        if (intent == null || intent == linkedIntent) {
            return;
        }
        linkedIntent = intent;
        Uri uri = intent.getData();
        if (uri != null && DEEP_LINK_HOST.equals(uri.getHost())) {
            for (IUIView plugin : UIView.getPlugins()) {
                if (plugin instanceof IDeepLink) {
                    ((IDeepLink) plugin).onDeepLink(uri);
                }
            }
        }
    }

    private static SharedPreferences preferences() {
        return ActivityManager.getInstance().getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    private static PlatformServer.Player player() {
        return SessionImpl.getInstance().getPlayer();
    }

    /** Signs in as the player and keeps its ID on the device. */
    private static void play(String playerID) {
        PlatformServer.Player player = PlatformServer.signIn(playerID, Util.getNMDeviceKey(), SessionImpl.getInstance().getCountryCode());
        preferences().edit().putString(KEY_PLAYER_ID, player.playerID).commit();
        SessionImpl.getInstance().setPlayer(player);
    }

    public void signIn(SignInListener listener) {
        play(preferences().getString(KEY_PLAYER_ID, null));
        for (IUIView plugin : UIView.getPlugins()) {
            plugin.onSignedSession();
        }
        listener.onSignIn(Result.success());
    }

    public void resetSession() {
        preferences().edit().remove(KEY_PLAYER_ID).commit();
        SessionImpl.getInstance().setPlayer(null);
    }

    public String getPlayerID() { return SessionImpl.getInstance().getPlayerID(); }
    public String getGameToken() { return SessionImpl.getInstance().getGameToken(); }
    public String getCountryCode() { return SessionImpl.getInstance().getCountryCode(); }
    public String getJoinedCountryCode() { return SessionImpl.getInstance().getJoinedCountryCode(); }
    public String getRegion() { return player() == null ? "" : player().region; }
    public String getWorld() { return player() == null ? "" : player().world; }

    /** The player's account on the channel, or "" when the player has none there. */
    public String getChannelID(String channel) {
        String channelID = player() == null ? null : player().channels.get(channel);
        return channelID == null ? "" : channelID;
    }

    public void setWorld(String world) {
        if (player() != null) {
            PlatformServer.setWorld(player().playerID, world);
            player().world = world;
        }
    }

    /** The device's address as the server sees it: its first address outside loopback. */
    public String getIPAddress() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return "127.0.0.1";
    }

    public void setChannelSignInListener(ChannelSignInListener listener) {
        channelSignInListener = listener;
    }

    private void onChannelSignedIn(String channel) {
        if (channelSignInListener != null) {
            channelSignInListener.onChannelSignIn(Result.success(), channel);
        }
    }

    /** The account signed in on the device for the channel, or null. */
    private static String channelAccount(String channel) {
        if ("Facebook".equals(channel)) {
            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            return accessToken == null ? null : accessToken.getUserId();
        } else if ("GooglePlus".equals(channel)) {
            GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(ActivityManager.getInstance().getApplicationContext());
            return account == null ? null : account.getId();
        }
        return null;
    }

    private static Result notSignedIn() {
        return new Result(Result.UNKNOWN_ERROR, "Not signed in");
    }

    public void connectToChannel(String channel, ConnectToChannelListener listener) {
        List<ChannelConnectOption> options = new ArrayList<ChannelConnectOption>();
        String channelID = channelAccount(channel);
        PlatformServer.Player me = player();
        if (me == null) {
            listener.onConnect(notSignedIn(), options);
            return;
        }
        if (channelID == null) {
            listener.onConnect(new Result(Result.CHANNEL_NOT_SIGNED_IN, "No " + channel + " account is signed in"), options);
            return;
        }
        String mine = me.channels.get(channel);
        PlatformServer.Player holder = PlatformServer.holder(channel, channelID);
        if (holder == null && mine == null) {
            PlatformServer.link(me.playerID, channel, channelID);
            me.channels.put(channel, channelID);
        } else if (holder == null || !holder.playerID.equals(me.playerID)) {
            if (holder != null) {
                options.add(new ChannelConnectOption(ChannelConnectOptionType.LoadChannelConnection, channel, channelID, holder.playerID, holder.region));
            }
            options.add(new ChannelConnectOption(ChannelConnectOptionType.UpdateChannelConnection, channel, channelID, me.playerID, me.region));
            int code = mine == null ? Result.CHANNEL_CONNECTED_TO_OTHER_PLAYER : Result.CHANNEL_CONNECTED_TO_OTHER_ACCOUNT;
            listener.onConnect(new Result(code, "The channel account conflicts with another connection"), options);
            return;
        }
        listener.onConnect(Result.success(), options);
        onChannelSignedIn(channel);
    }

    public void disconnectFromChannel(String channel, DisconnectFromChannelListener listener) {
        PlatformServer.Player me = player();
        if (me == null) {
            listener.onDisconnect(notSignedIn());
        } else if (PlatformServer.unlink(me.playerID, channel)) {
            me.channels.remove(channel);
            listener.onDisconnect(Result.success());
        } else {
            listener.onDisconnect(new Result(Result.UNKNOWN_ERROR, channel + " is not connected"));
        }
    }

    public void selectChannelConnectOption(ChannelConnectOption option, SelectChannelConnectOptionListener listener) {
        PlatformServer.Player me = player();
        if (me == null) {
            listener.onSelect(notSignedIn());
            return;
        }
        if (ChannelConnectOptionType.LoadChannelConnection == option.getType()) {
            play(option.getPlayerID());
            listener.onSelect(Result.success());
            for (IUIView plugin : UIView.getPlugins()) {
                plugin.onUpdatedSession(UPDATE_CHANNEL_LOAD_COMPLETED);
            }
        } else {
            PlatformServer.link(me.playerID, option.getChannelName(), option.getChannelID());
            me.channels.put(option.getChannelName(), option.getChannelID());
            listener.onSelect(Result.success());
        }
        onChannelSignedIn(option.getChannelName());
    }

    private static List<OTPAuthenticationHistory> history(PlatformServer.Player player) {
        List<OTPAuthenticationHistory> list = new ArrayList<OTPAuthenticationHistory>();
        if (player != null) {
            for (String[] entry : player.otpHistory) {
                list.add(new OTPAuthenticationHistory(entry[0], entry[1]));
            }
        }
        return list;
    }

    public void issueOTP(IssueOTPListener listener) {
        PlatformServer.Player me = player();
        if (me == null) {
            listener.onIssue(notSignedIn(), "", history(null));
            return;
        }
        String otp = PlatformServer.issueOTP(me.playerID, OTP_LENGTH);
        listener.onIssue(Result.success(), otp, history(PlatformServer.player(me.playerID)));
    }

    public void requestOTPInfo(String otp, RequestOTPInfoListener listener) {
        String deviceKey = Util.getNMDeviceKey();
        PlatformServer.Player[] owner = new PlatformServer.Player[1];
        Result result = PlatformServer.checkOTP(otp, deviceKey, owner);
        RestrictOTPInput restrict = new RestrictOTPInput(PlatformServer.restriction(deviceKey));
        if (result.isSuccess()) {
            listener.onReceived(result, new OTPInfo(otp, owner[0].playerID, owner[0].region, history(owner[0])), restrict);
        } else {
            listener.onReceived(result, new OTPInfo(otp, "", "", history(null)), restrict);
        }
    }

    public void copyPlayerIDWithOTP(String otp, CopyPlayerIDWithOTPListener listener) {
        String deviceKey = Util.getNMDeviceKey();
        PlatformServer.Player[] owner = new PlatformServer.Player[1];
        Result result = PlatformServer.checkOTP(otp, deviceKey, owner);
        if (result.isSuccess()) {
            PlatformServer.useOTP(otp, deviceKey);
            play(owner[0].playerID);
        }
        listener.onCopy(result, new RestrictOTPInput(PlatformServer.restriction(deviceKey)));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (IUIView plugin : UIView.getPlugins()) {
            plugin.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onResume() {
        handDeepLink();
        for (IUIView plugin : UIView.getPlugins()) {
            plugin.onResume();
        }
    }

    public void onPause() {
        for (IUIView plugin : UIView.getPlugins()) {
            plugin.onPause();
        }
    }

    public void onStop() {
        for (IUIView plugin : UIView.getPlugins()) {
            plugin.onStop();
        }
    }

    public void onDestroy() {
        for (IUIView plugin : UIView.getPlugins()) {
            plugin.onDestroy();
        }
    }

    public void onConfigurationChanged(android.content.res.Configuration newConfig) {
        for (IUIView plugin : UIView.getPlugins()) {
            plugin.onConfigurationChanged(newConfig);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (IUIView plugin : UIView.getPlugins()) {
            plugin.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}

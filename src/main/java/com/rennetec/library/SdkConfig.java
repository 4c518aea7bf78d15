/*
 * Keeps the SDK's tunable values (intervals, thresholds, priorities, identifiers and flags) as
 * fields with plain getters and setters. It adds small helpers for preference storage, app version
 * lookup, choosing among events and keeping one exit Timer per integer id. Most values are static,
 * so a setter called on any instance changes what every instance and every static getter reads.
 * The location intervals, the two priority strings, pendingFlag, expireMinutes, minCount, the long
 * preference store, trackingActive and both maps belong to each object. Exit timers sit in a map
 * guarded by one class-wide lock, and replacing, cancelling or clearing a timer cancels the old
 * Timer before its entry is changed.
 */
package com.rennetec.library;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;

/**
 * Holds the SDK's runtime configuration values and the per-id exit timers.
 */
public class SdkConfig {
    public static String getServerUrl() {
        return serverUrl;
    }

    public static boolean isOverlayEnabled() {
        return overlayEnabled;
    }

    /**
     * The boxed argument is unboxed into a primitive field, so a null argument throws
     * NullPointerException; the same holds for every Long, Boolean and Double setter in this
     * class.
     */
    public static void setAutoStart(Boolean value) {
        autoStart = value;
    }

    public static void setStartTimestamp(Long value) {
        startTimestamp = value;
    }

    public static long getStartTimestamp() {
        return startTimestamp;
    }

    public static boolean isAutoStart() {
        return autoStart;
    }

    public static void setOverlayEnabled(Boolean value) {
        overlayEnabled = value;
    }

    public static void setServerUrl(String value) {
        serverUrl = value;
    }

    /**
     * This is an instance method that writes a static field, so the new value is seen through
     * every SdkConfig object, not just this one.
     */
    public void setSampleInterval(Long value) {
        sampleInterval = value;
    }

    /**
     * Unlike the static settings, requestIntervalMs and the other location intervals are stored
     * per object, so each SdkConfig keeps its own copy.
     */
    public void setRequestIntervalMs(Long value) {
        requestIntervalMs = value;
    }

    /**
     * Returns a fixed build string rather than anything configured; getAppVersion instead asks the
     * PackageManager for the installed app's version.
     */
    public String getReleaseVersion() {
        return "REL_17194";
    }

    public void setFastIntervalMs(Long value) {
        fastIntervalMs = value;
    }

    public long getHighAccuracyLevel() {
        return highAccuracyLevel;
    }

    public void setSlowIntervalMs(Long value) {
        slowIntervalMs = value;
    }

    public long getLowAccuracyLevel() {
        return lowAccuracyLevel;
    }

    public void setFastestIntervalMs(Long value) {
        fastestIntervalMs = value;
    }

    public long getBalancedAccuracyLevel() {
        return balancedAccuracyLevel;
    }

    public void setPollInterval(Long value) {
        pollInterval = value;
    }

    public double getDistanceThreshold() {
        return distanceThreshold;
    }

    public void setExpireMinutes(Long value) {
        expireMinutes = value;
    }

    public double getRadiusLimit() {
        return radiusLimit;
    }

    public void setMinCount(Long value) {
        minCount = value;
    }

    public long getMinDelay() {
        return minDelay;
    }

    public long getMaxDelay() {
        return maxDelay;
    }

    public long getSampleInterval() {
        return sampleInterval;
    }

    public double getConfidence() {
        return confidence;
    }

    public boolean isGpsEnabled() {
        return gpsEnabled;
    }

    /**
     * Narrows the stored double to float; the default 70.0 comes back as 70.0f, and any digits
     * beyond float precision are lost.
     */
    public float getMinConfidence() {
        return (float) minConfidence;
    }

    public long getRequestIntervalMs() {
        return requestIntervalMs;
    }

    public long getFastIntervalMs() {
        return fastIntervalMs;
    }

    /**
     * Matches the configured name exactly (case-sensitive): high accuracy gives 100, low power 104
     * and no power 105. Any other name falls to the default and gives 102, including the field's
     * default PRIORITY_BALANCED_POWER_ACCURACY. A null name throws NullPointerException from the
     * string switch.
     */
    public int getAccuracyPriority() {
        switch (accuracyPriority) {
            case "PRIORITY_HIGH_ACCURACY":
                return 100;
            case "PRIORITY_LOW_POWER":
                return 104;
            case "PRIORITY_NO_POWER":
                return 105;
            default:
                return 102;
        }
    }

    public long getSlowIntervalMs() {
        return slowIntervalMs;
    }

    public long getFastestIntervalMs() {
        return fastestIntervalMs;
    }

    /**
     * Same lookup as getAccuracyPriority, but with a different fallback. The balanced name is
     * matched explicitly to 102, and an unrecognised name yields 105 instead of 102. With the
     * field's default PRIORITY_NO_POWER, the result is 105 through the default branch.
     */
    public int getDefaultPriority() {
        switch (defaultPriority) {
            case "PRIORITY_HIGH_ACCURACY":
                return 100;
            case "PRIORITY_LOW_POWER":
                return 104;
            case "PRIORITY_BALANCED_POWER_ACCURACY":
                return 102;
            default:
                return 105;
        }
    }

    public boolean isGameServicesEnabled() {
        return gameServicesEnabled;
    }

    public long getExpireMinutes() {
        return expireMinutes;
    }

    public long getMinCount() {
        return minCount;
    }

    public boolean isEnabledFlag() {
        return enabledFlag;
    }

    /**
     * Creates the LongPrefs store on first use and reuses it afterwards, so the Context passed on
     * later calls is not used; the int key is boxed to Integer for the store.
     */
    public long readLongPref(Context context, int key) {
        if (longStore == null) {
            this.longStore = new LongPrefs(context);
        }
        return this.longStore.readLong(Integer.valueOf(key));
    }

    /**
     * Returns the event with the highest priority; among equal non-negative
     * priorities the one with the smaller positive sort value wins.
     */
    public Event pickBestEvent(Context context, List<Event> list) {
        // Starting from -1 means an item needs priority 0 or more to be chosen at all; an empty
        // list, or one where every priority is negative, returns null.
        Event event = null;
        int bestPriority = -1;
        long bestValue = -1;
        for (Event item : list) {
            int priority = item.getPriority(context);
            if (priority > bestPriority) {
                bestPriority = priority;
                event = item;
                // Records the new leader's sort value so that later ties are compared against it.
                bestValue = item.getSortValue(context);
            } else if (priority == bestPriority && priority >= 0) {
                // On a tie, the current pick stays when its sort value is not positive. Otherwise
                // the newcomer wins if its value is smaller, or if its value is zero or negative.
                // Example at equal priority: values 5 then 3 pick the second item; a later 0
                // replaces it because 3 is positive; a following 1 does not, because the best
                // value is now 0.
                long value = item.getSortValue(context);
                if (value > 0 && bestValue > 0) {
                    if (value < bestValue) {
                        event = item;
                        bestValue = value;
                    }
                } else if (bestValue > 0) {
                    event = item;
                    bestValue = value;
                }
            }
        }
        return event;
    }

    /**
     * Reads versionName of this app's own package; if the lookup throws NameNotFoundException, the
     * stack trace is printed and an empty string is returned.
     */
    public String getAppVersion(Context context) {
        String str = "";
        PackageManager packageManager = context.getPackageManager();
        try {
            return packageManager.getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return str;
        }
    }

    /**
     * Opens a new StringPrefs on every call instead of caching one like the long store. Any
     * exception, including a failed cast to String, is caught and turned into the string "0",
     * which is logged only when LogSettings.debug is set.
     */
    public String readStringPref(Context context, String key) {
        try {
            return (String) new StringPrefs(context).read(key);
        } catch (Exception exception) {
            if (LogSettings.debug) {
                Log.i("ProximitySDK", "readString failed. " + key + " " + exception.getMessage());
            }
            return "0";
        }
    }

    /**
     * Reads under timerLock so the lookup does not interleave with replace or cancel calls; it
     * returns null both for an id never used and for one cleared by cancelExitTimer.
     */
    public Timer getExitTimer(int id) {
        Timer timer;
        synchronized (timerLock) {
            timer = this.exitTimers.get(Integer.valueOf(id));
        }
        return timer;
    }

    /**
     * Shares the lazily created store with readLongPref; whichever of the two runs first decides
     * which Context backs it.
     */
    public void writeLongPref(Context context, int key, long value) {
        if (this.longStore == null) {
            this.longStore = new LongPrefs(context);
        }
        this.longStore.writeLong(Integer.valueOf(key), value);
    }

    /**
     * Every failure is caught here, so a caller cannot tell whether the value was stored.
     */
    public void writeStringPref(Context context, String key, String value) {
        try {
            new StringPrefs(context).write(key, value);
        } catch (Exception exception) {
            if (LogSettings.debug) {
                Log.i("ProximitySDK", "writeString failed. " + key + " " + exception.getMessage());
            }
        }
    }

    public void setDistanceThreshold(Double value) {
        distanceThreshold = value;
    }

    /**
     * Cancels any timer already held for the id before storing the new one, so the map never holds
     * two timers for one id; passing a null timer cancels the old one and leaves the slot null.
     */
    public void replaceExitTimer(Integer num, Timer timer) {
        synchronized (timerLock) {
            Timer previous = exitTimers.get(num);
            if (previous != null) {
                previous.cancel();
            }
            exitTimers.put(num, timer);
        }
    }

    public void setUserId(String value) {
        userId = value;
    }

    /**
     * A later put with the same key replaces the earlier tag; getServerTag returns null for a key
     * never put.
     */
    public void putServerTag(String key, ServerTag tag) {
        this.serverTags.put(key, tag);
    }

    /**
     * Cancels every non-null timer, logging each id when debugEnabled is set, and removes entries
     * through the iterator so the map is not changed underneath it; the final clear leaves the map
     * empty in any case.
     */
    public void cancelAllExitTimers() {
        synchronized (timerLock) {
            Iterator<Map.Entry<Integer, Timer>> it = this.exitTimers.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<Integer, Timer> next = it.next();
                Integer key = next.getKey();
                Timer value = next.getValue();
                if (value != null) {
                    if (debugEnabled) {
                        Log.i("ProximitySDK", "Cancelling exit timer for " + key);
                    }
                    value.cancel();
                }
                it.remove();
            }
            this.exitTimers.clear();
        }
    }

    /**
     * Keeps the key but maps it to null after cancelling, so getExitTimer then returns null and
     * cancelAllExitTimers skips the cancel for it; an id with no timer is left as it was.
     */
    public void cancelExitTimer(int fence) {
        synchronized (timerLock) {
            Timer timer = this.exitTimers.get(Integer.valueOf(fence));
            if (timer != null) {
                timer.cancel();
                this.exitTimers.put(Integer.valueOf(fence), null);
            }
        }
    }

    public void setDebugEnabled(Boolean value) {
        debugEnabled = value;
    }

    public void setRadiusLimit(Double value) {
        radiusLimit = value;
    }

    public void setRetryIntervalMs(Long value) {
        retryIntervalMs = value;
    }

    public void setServerKey(String value) {
        serverKey = value;
    }

    public void setRecordingEnabled(Boolean value) {
        recordingEnabled = value;
    }

    public void setConfidence(Double value) {
        confidence = value;
    }

    public void setMinSignal(Long value) {
        minSignal = value;
    }

    public void setAppId(String value) {
        appId = value;
    }

    public void setTrackingActive(Boolean value) {
        trackingActive = value;
    }

    public void setMinConfidence(Double value) {
        minConfidence = value;
    }

    public void setMaxSignal(Long value) {
        maxSignal = value;
    }

    public void setApiKey(String value) {
        apiKey = value;
    }

    public ServerTag getServerTag(String key) {
        return this.serverTags.get(key);
    }

    public void setTrackingEnabled(Boolean value) {
        trackingEnabled = value;
    }

    public void setOffsetValue(Long value) {
        offsetValue = value;
    }

    public boolean isTrackingActive() {
        return trackingActive;
    }

    public long getRetryIntervalMs() {
        return retryIntervalMs;
    }

    public void setDailyLimitMinutes(Long value) {
        dailyLimitMinutes = value;
    }

    public void setUserName(String value) {
        userName = value;
    }

    public long getRefreshIntervalMs() {
        return refreshIntervalMs;
    }

    public void setGpsEnabled(Boolean value) {
        gpsEnabled = value;
    }

    public void setMaxRetries(Long value) {
        maxRetries = value;
    }

    public void setDeviceId(String value) {
        deviceId = value;
    }

    public long getMinSignal() {
        return minSignal;
    }

    public void setGameServicesEnabled(Boolean value) {
        gameServicesEnabled = value;
    }

    public void setDailyIntervalMs(Long value) {
        dailyIntervalMs = value;
    }

    public long getMaxSignal() {
        return maxSignal;
    }

    public void setPendingFlag(Boolean value) {
        pendingFlag = value;
    }

    public void setMinIntervalMs(Long value) {
        minIntervalMs = value;
    }

    public void setChannelId(String value) {
        channelId = value;
    }

    public long getOffsetValue() {
        return offsetValue;
    }

    public void setEnabledFlag(Boolean value) {
        enabledFlag = value;
    }

    public void setMaxIntervalMs(Long value) {
        maxIntervalMs = value;
    }

    public void setSessionId(String value) {
        sessionId = value;
    }

    public long getDailyLimitMinutes() {
        return dailyLimitMinutes;
    }

    public void setRetryCount(Long value) {
        retryCount = value;
    }

    public void setAuthToken(String value) {
        authToken = value;
    }

    public long getMaxRetries() {
        return maxRetries;
    }

    public void setExpiryMs(Long value) {
        expiryMs = value;
    }

    public void setLocale(String value) {
        locale = value;
    }

    public long getDailyIntervalMs() {
        return dailyIntervalMs;
    }

    public void setSessionTimeoutMs(Long value) {
        sessionTimeoutMs = value;
    }

    public void setPackageName(String value) {
        packageName = value;
    }

    public long getMinIntervalMs() {
        return minIntervalMs;
    }

    public void setGraceMs(Long value) {
        graceMs = value;
    }

    public void setClientVersion(String value) {
        clientVersion = value;
    }

    public long getMaxIntervalMs() {
        return maxIntervalMs;
    }

    public void setLastSeenMs(Long value) {
        lastSeenMs = value;
    }

    public void setAccuracyPriority(String value) {
        this.accuracyPriority = value;
    }

    public long getRetryCount() {
        return retryCount;
    }

    public void setBatchSize(Long value) {
        batchSize = value;
    }

    public void setDefaultPriority(String value) {
        this.defaultPriority = value;
    }

    public long getExpiryMs() {
        return expiryMs;
    }

    public void setMinSamples(Long value) {
        minSamples = value;
    }

    public void setRegion(String value) {
        region = value;
    }

    public long getSessionTimeoutMs() {
        return sessionTimeoutMs;
    }

    public void setMaxRecords(Long value) {
        maxRecords = value;
    }

    public void setNotificationIcon(String value) {
        notificationIcon = value;
    }

    public long getGraceMs() {
        return graceMs;
    }

    public void setSyncIntervalMs(Long value) {
        syncIntervalMs = value;
    }

    public long getLastSeenMs() {
        return lastSeenMs;
    }

    public void setShortIntervalMs(Long value) {
        shortIntervalMs = value;
    }

    public long getBatchSize() {
        return batchSize;
    }

    public void setIdleTimeoutMs(Long value) {
        idleTimeoutMs = value;
    }

    public long getMinSamples() {
        return minSamples;
    }

    public void setHighAccuracyLevel(Long value) {
        highAccuracyLevel = value;
    }

    public long getMaxRecords() {
        return maxRecords;
    }

    public void setLowAccuracyLevel(Long value) {
        lowAccuracyLevel = value;
    }

    public long getSyncIntervalMs() {
        return syncIntervalMs;
    }

    public void setBalancedAccuracyLevel(Long value) {
        balancedAccuracyLevel = value;
    }

    public long getShortIntervalMs() {
        return shortIntervalMs;
    }

    public void setMinDelay(Long value) {
        minDelay = value;
    }

    public long getIdleTimeoutMs() {
        return idleTimeoutMs;
    }

    public void setMaxDelay(Long value) {
        maxDelay = value;
    }

    protected static final Object globalLock = new Object();
    /**
     * One lock for the whole class, shared by all instances even though each instance has its own
     * exitTimers map.
     */
    private static final Object timerLock = new Object();
    /**
     * Durations in milliseconds: 86400000 is 24 hours, 600000 is 10 minutes, 7200000 is 2 hours
     * and 15000 is 15 seconds.
     */
    private static long dailyIntervalMs = 86400000L;
    private static long shortIntervalMs = 600000L;
    private static long retryIntervalMs = 86400000L;
    private static long refreshIntervalMs = 600000L;
    private static long sessionTimeoutMs = 7200000L;
    private static long idleTimeoutMs = 7200000L;
    private static long expiryMs = 7200000L;
    private static long graceMs = 7200000L;
    private static long minIntervalMs = 15000;

    private static boolean enabledFlag = true;
    private static long syncIntervalMs = 60000;
    /**
     * 1440 minutes is one day, the same span as dailyIntervalMs in milliseconds.
     */
    private static long dailyLimitMinutes = 1440;
    private static long maxRetries = 10;
    private static long startTimestamp = 0;
    /**
     * The high and low accuracy levels both start at 4, while balancedAccuracyLevel below starts
     * at 50.
     */
    private static long highAccuracyLevel = 4;
    private static long lowAccuracyLevel = 4;
    private static double distanceThreshold = 0.1d;
    private static long maxDelay = 1;
    private static boolean gpsEnabled = true;

    /**
     * These public static fields can be written directly as well as through the setters;
     * cachedToken has no setter here and starts as null rather than an empty string.
     */
    public static long pollInterval = 1;
    public static boolean debugEnabled = false;
    public static boolean recordingEnabled = false;
    public static boolean overlayEnabled = false;
    public static boolean gameServicesEnabled = false;
    public static boolean autoStart = true;
    public static String appId = "";
    public static boolean trackingEnabled = false;
    public static String userId = "";
    public static String serverKey = "";
    public static String apiKey = "";
    public static String region = "";
    public static String cachedToken = null;
    public static String deviceId = "";
    public static String userName = "";
    public static String serverUrl = "";
    public static String channelId = "";
    public static String sessionId = "";
    public static String authToken = "";
    public static String locale = "";
    public static String clientVersion = "";
    public static String packageName = "";
    public static String notificationIcon = "ic_notification";
    private static long maxIntervalMs = 3000;
    private static long retryCount = 4;
    private static long lastSeenMs = -1;

    private static long batchSize = 60;
    private static long minSamples = 1;
    private static long maxRecords = 50;
    private static long balancedAccuracyLevel = 50;

    private static long minSignal = -70;
    private static long maxSignal = -90;
    private static long offsetValue = 0;
    private static double radiusLimit = 100.0d;
    private static long minDelay = 1;
    private static double confidence = 100.0d;
    private static double minConfidence = 70.0d;
    private static long sampleInterval = 60;

    /**
     * Per-object fields: each new SdkConfig starts from these values, whatever other instances
     * were given.
     */
    private long requestIntervalMs = 30000;
    private long fastIntervalMs = 1000;
    private long slowIntervalMs = 60000;
    private long fastestIntervalMs = 1000;
    private String defaultPriority = "PRIORITY_NO_POWER";
    private String accuracyPriority = "PRIORITY_BALANCED_POWER_ACCURACY";
    private boolean pendingFlag = false;
    /**
     * 10080 minutes is seven days.
     */
    private long expireMinutes = 10080;
    private long minCount = 10;

    private LongPrefs longStore;
    private boolean trackingActive = false;
    /**
     * Maps an id to its Timer, and a key may map to null after cancelExitTimer; every access in
     * this class goes through timerLock.
     */
    private HashMap<Integer, Timer> exitTimers = new HashMap<Integer, Timer>();
    private HashMap<String, ServerTag> serverTags = new HashMap<String, ServerTag>();
}

/*
 * Implements a singleton UI plug-in that runs four consent flows: terms of service, location-info
 * agreement, a child-privacy age check with parental email consent, and a purchase-limit age
 * level. The host calls setLocation to assign four consecutive location ids, and show then routes
 * each id to its flow, which reports back through the UIViewListener with onOpened, onClosed,
 * onFailed or onRewarded. Per-player state lives in TosDataManager and is refreshed from servers
 * whose URLs come from session configuration: agreement flags, the COPPA status, and the
 * purchase-limit level with its expiry. Dialogs are built on the main thread through one shared
 * Handler, and lifecycle callbacks are forwarded to whichever dialogs are showing. Deep links and
 * the static execute API expose the purchase-limit level to other callers.
 */
package com.zalvovan.uiview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.Button;

import com.zalvovan.Configuration;
import com.zalvovan.Log;
import com.zalvovan.Result;
import com.zalvovan.UIView;
import com.zalvovan.core.ActivityManager;
import com.zalvovan.core.ConfigurationImpl;
import com.zalvovan.core.SessionImpl;
import com.zalvovan.core.SessionStatus;
import com.zalvovan.network.HttpAsyncTask;
import com.zalvovan.plugin.IDeepLink;
import com.zalvovan.plugin.IUIView;
import com.zalvovan.storage.SessionDataManager;
import com.zalvovan.uiview.tos.BuyLimitDialog;
import com.zalvovan.uiview.tos.ChildrenPrivacyProtectionAge;
import com.zalvovan.uiview.tos.ChildrenPrivacyProtectionEmail;
import com.zalvovan.uiview.tos.TermsOfServiceDialog;
import com.zalvovan.uiview.tos.TosDataManager;
import com.zalvovan.uiview.tos.TosDeepLinkManager;
import com.zalvovan.uiview.tos.TosLog;
import com.zalvovan.uiview.tos.TosNetwork;
import com.zalvovan.util.Utils;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One shared instance serves both the UI-view plug-in contract and the deep-link contract, so the
 * dialog fields, the in-progress flag and the registered listener are common to every entry point.
 */
public class TermsOfService
    implements IUIView, IDeepLink
{
    private static final String TAG = TermsOfService.class.getName();
    public static final String VERSION = "2.0.0.4200.35";

    /**
     * Location ids start at 0 as Java static defaults and are only meaningful after setLocation
     * runs. Until then all four are 0, and any show(0, ...) call matches TERMS_OF_SERVICE first.
     */
    public static int TERMS_OF_SERVICE;
    public static int LOCATION_INFO;
    public static int COPPA;
    public static int BUY_LIMIT;

    public static String ERROR_TITLE = "Example Games";

    /**
     * Action codes accepted by execute; BUY_LIMIT_LEVEL is the only case executeInternal handles.
     */
    public interface Action {
        int BUY_LIMIT_LEVEL = 1;
    }

    /**
     * Receives results of execute calls. responseExecute posts the call to the main looper, and
     * the map carries the result, for example {"buyLimitLevel": 2}.
     */
    public interface TermsOfServiceListener {
        int BUY_LIMIT_LEVEL = 1;

        void onReceived(int action, Map<String, Object> map);
    }

    /**
     * Internal callback for requestCoppaStatus. Callers must check result.isSuccess() before
     * trusting status, because every failure path passes -1.
     */
    interface RequestStatusListener {
        void onReceived(Result result, int status);
    }

    /**
     * Per-player COPPA state, saved through saveCoppaStatus. doCoppa switches on it, and any
     * stored value outside 1 to 6 takes its default branch, which resets the status to NONE.
     */
    interface COPPA_STATUS {
        int NONE = 1;
        int ADULT_AND_AGREED = 2;                   // 성인으로 선택한 상태
        int CHILD_AND_NOT_CONFIRM = 3;              // 미성년으로 선택한 상태 (부모동의가 완료되지 않은 상태)
        int CHILD_AND_AGREED = 4;                   // 부모 동의가 완료된 상태
        int CHILD_AND_PARENT_CANCELED = 5;          // 부모님이 거부한 상태
        int CHANNEL_LOAD_COMPLETED = 6;             // 세션 갱신 후 서버에서 상태를 다시 조회해야 하는 상태
    }

    /**
     * Purchase-limit levels as stored and reported. SHOW_BUY_LIMIT (-1) means the level is unknown
     * and the purchase-limit dialog must be shown. A stored -10 is a separate marker that makes
     * requestBuyLimitLevel ask the server again.
     */
    interface BUY_LIMIT_STATUS {
        int TWENTY_YEARS_OLD_OR_OLDER = 0;
        int UNDER_SIXTEEN_YEARS = 1;
        int SIXTEEN_YEARS_TO_TWENTY_YEARS = 2;
        int SHOW_BUY_LIMIT = -1;
    }

    /**
     * Private so instances come only from the holder; the version log therefore appears once per
     * process, when the instance is first created.
     */
    private TermsOfService() {
        android.util.Log.i(TAG, "[Plug-in Version] Terms of Service : " + VERSION);
    }

    /**
     * Lazy holder idiom: the JVM initializes this nested class on the first getInstance call, and
     * class initialization guarantees a single construction even with concurrent callers.
     */
    private static class TermsOfServiceHolder {
        static final TermsOfService instance = new TermsOfService();
    }

    public static TermsOfService getInstance() {
        return TermsOfServiceHolder.instance;
    }


    //================[ IUIView ]================//

    @Override
    public void setLocation(int startId, int count){
        // The four ids are consecutive from startId, and count is not read. Example: startId 10
        // gives TERMS_OF_SERVICE 10, LOCATION_INFO 11, COPPA 12, BUY_LIMIT 13.
        TERMS_OF_SERVICE = startId;
        LOCATION_INFO = TERMS_OF_SERVICE + 1;
        COPPA = LOCATION_INFO + 1;
        BUY_LIMIT = COPPA + 1;
    }

    /**
     * True while a terms or location dialog is queued behind session initialization or on screen.
     * The private show uses it to reject a second direct request, and it is cleared when the
     * dialog is dismissed or the flow ends early.
     */
    private boolean isAddedTermsOfServiceView = false;

    /**
     * Public entry point. It checks for an Activity, then dispatches on the location id; terms of
     * service goes straight to the private show, while the other three ids run their own checks
     * first.
     */
    @Override
    public void show(final int location, final UIView.UIViewListener listener) {
        final Activity activity = ActivityManager.getInstance().getActivity();
        if (activity == null) {
            Log.e(TAG, "Activity is null");

            if (listener != null) {
                listener.onFailed();
            }
        } else if (TERMS_OF_SERVICE == location) {
            show(location, listener, false);
        } else if (LOCATION_INFO == location) {
            // The location-info agreement applies only to the "KR" session country; every other
            // country closes at once without a dialog.
            if (!SessionImpl.getInstance().getCountryCode().equals("KR")) {
                if (listener != null)
                    listener.onClosed();
                return;
            }
            // Both flags are stored per player id. The local flag records agreement on this
            // device; the server flag records that the server has confirmed it.
            boolean isAgree = TosDataManager.getLocalLBSAgreement(activity, SessionImpl.getInstance().getPlayerID());
            boolean isServerAgree = TosDataManager.getServerLBSAgreement(activity, SessionImpl.getInstance().getPlayerID());
            // Local agreement is enough to close. When the server flag is still false,
            // onSignedSession registers the agreement with the server on the next sign-in.
            if(isAgree) {
                Log.d(TAG, "local agree is true");
                if(isServerAgree) {
                    Log.d(TAG, "server agree is true");
                    Log.d(TAG, "The user has already agreed");
                    if (listener != null)
                        listener.onClosed();
                } else {
                    Log.d(TAG, "server agree is false");
                    if (listener != null)
                        listener.onClosed();
                }
            } else {
                Log.d(TAG, "local agree is false");
                // The server already has the agreement, so only the local flag is copied and no
                // dialog is needed.
                if(isServerAgree) {
                    TosDataManager.setLocalLBSAgreement(activity, SessionImpl.getInstance().getPlayerID());
                    if (listener != null)
                        listener.onClosed();
                } else {
                    // Neither flag is set, so the server is asked whether the player has agreed
                    // before any dialog is shown. A missing agreementUrl fails the request.
                    String agreementUrl = SessionImpl.getInstance().getUrl("agreementUrl");
                    if (agreementUrl != null) {
                        String playerId = SessionImpl.getInstance().getPlayerID();
                        String gameCode = ConfigurationImpl.getInstance().getGameCode();
                        String gameToken = SessionImpl.getInstance().getGameToken();
                        // A signed-in game token is required for the server query; without one the
                        // flow fails rather than showing the dialog.
                        if(TextUtils.isEmpty(gameToken)) {
                            Log.d(TAG, "gameToken is null or empty");
                            if (listener != null) {
                                listener.onFailed();
                            }
                        } else if (playerId != null && gameCode != null) {
                            // The callback runs when the HTTP task completes. Each branch ends in
                            // exactly one listener call or in the private show, which makes its
                            // own listener calls.
                            TosNetwork.requestLBSAgreement(agreementUrl, playerId, gameCode, gameToken, new HttpAsyncTask.HttpAsyncTaskListener() {
                                @Override
                                public void onReceive(Result result, String contentString) {
                                    Log.v(TAG, "requestLBSAgreement response : " + contentString);
                                    if (result.isSuccess()) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(contentString);
                                            // A body without errorCode yields -1, which falls into
                                            // the generic server-error branch below.
                                            int errorCode = jsonObject.optInt("errorCode", -1);
                                            // errorCode 0 means the server holds the agreement;
                                            // both flags are saved so later calls close on the
                                            // local check without a network request.
                                            if (errorCode == 0) {
                                                Log.d(TAG, "The user has already agreed");
                                                TosDataManager.setLocalLBSAgreement(activity, SessionImpl.getInstance().getPlayerID());
                                                TosDataManager.setServerLBSAgreement(activity, SessionImpl.getInstance().getPlayerID());
                                                if(listener != null)
                                                    listener.onClosed();
                                            } else if (30001 == errorCode) {
                                                show(location, listener, false);
                                            } else {
                                                String errorMessage = jsonObject.optString("errorMessage");
                                                String errMsg = "ZalvovanS.Tag Server error(" + errorCode + ") : " + errorMessage;
                                                Log.w(TAG, errMsg);
                                                if(listener != null)
                                                    listener.onFailed();
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            if(listener != null)
                                                listener.onFailed();
                                        }
                                    } else {
                                        if(listener != null)
                                            listener.onFailed();
                                    }
                                }
                            });
                        } else {
                            Log.d(TAG, "playerId or gameCode null");
                            if(listener != null)
                                listener.onFailed();
                        }
                    } else {
                        Log.d(TAG, "invalid parameter");
                        if(listener != null)
                            listener.onFailed();
                    }
                }
            }
        } else if (location == COPPA) {
            // COPPA runs through the persisted status machine in doCoppa.
            doCoppa(listener);
        } else if (location == BUY_LIMIT) {
            // The purchase-limit flow needs a signed-in token and may show a dialog depending on
            // the stored or server level.
            showBuyLimit(listener);
        } else {
            // An unknown id closes rather than fails, so callers continue as if nothing needed
            // showing.
            Log.e(TAG, "Location is not defined.");
            if (listener != null) {
                listener.onClosed();
            }
        }
    }

    /**
     * Only the terms or location dialog is dismissed here; the COPPA and purchase-limit dialogs
     * are left as they are.
     */
    @Override
    public void close() {
        if (termsOfServiceDialog != null)
            termsOfServiceDialog.dismiss();
    }

    /**
     * Forwards resume only to dialogs that exist and are showing. The age dialog is not included
     * here, though it does receive configuration changes.
     */
    @Override
    public void onResume() {
        if (termsOfServiceDialog != null && termsOfServiceDialog.isShowing())
            termsOfServiceDialog.onResume();
        if (buyLimitDialog != null && buyLimitDialog.isShowing()) {
            buyLimitDialog.onResume();
        }
        if (childrenPrivacyProtectionEmail != null && childrenPrivacyProtectionEmail.isShowing()) {
            childrenPrivacyProtectionEmail.onResume();
        }
    }

    /**
     * Mirrors onResume for the same three dialogs.
     */
    @Override
    public void onPause() {
        if (termsOfServiceDialog != null && termsOfServiceDialog.isShowing())
            termsOfServiceDialog.onPause();
        if (buyLimitDialog != null && buyLimitDialog.isShowing()) {
            buyLimitDialog.onPause();
        }
        if (childrenPrivacyProtectionEmail != null && childrenPrivacyProtectionEmail.isShowing()) {
            childrenPrivacyProtectionEmail.onPause();
        }
    }

    @Override
    public void onStop() {

    }

    /**
     * Dismisses the terms dialog; its dismiss listener then reports to the UI listener and clears
     * isAddedTermsOfServiceView.
     */
    @Override
    public void onDestroy() {
        if (termsOfServiceDialog != null)
            termsOfServiceDialog.dismiss();
    }

    /**
     * All four dialogs get the configuration change, each only if it is currently showing.
     */
    @Override
    public void onConfigurationChanged(android.content.res.Configuration newConfig) {
        if (termsOfServiceDialog != null && termsOfServiceDialog.isShowing())
            termsOfServiceDialog.onConfigurationChanged();

        if (buyLimitDialog != null && buyLimitDialog.isShowing()) {
            buyLimitDialog.onConfigurationChanged();
        }
        if (childrenPrivacyProtectionAge != null && childrenPrivacyProtectionAge.isShowing()) {
            childrenPrivacyProtectionAge.onConfigurationChanged();
        }
        if (childrenPrivacyProtectionEmail != null && childrenPrivacyProtectionEmail.isShowing()) {
            childrenPrivacyProtectionEmail.onConfigurationChanged();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onCreatedSession() {

    }

    @Override
    public void onInitializedSession() {

    }

    /**
     * Runs after sign-in. It reports a changed plug-in version once, then pushes a device-only
     * location agreement up to the server.
     */
    @Override
    public void onSignedSession() {

        Log.d(TAG, "TermsOfService onSignedSession");
        Context context = ActivityManager.getInstance().getApplicationContext();
        // isNewVersion also stores VERSION when it differs, so the report is sent only on the
        // first sign-in after the stored version changes.
        if (isNewVersion(context)) {
            TosLog.sendNewVersion("TermsOfService",VERSION,ConfigurationImpl.getInstance().getGameCode());
        }
        Activity activity = ActivityManager.getInstance().getActivity();
        boolean isAgree = TosDataManager.getLocalLBSAgreement(activity, SessionImpl.getInstance().getPlayerID());
        boolean isServerAgree = TosDataManager.getServerLBSAgreement(activity, SessionImpl.getInstance().getPlayerID());
        // Only the case "agreed on device, not yet confirmed by server" needs work. The other
        // three combinations are handled by show or need nothing.
        if(isAgree && !isServerAgree) {
            String agreementUrl = SessionImpl.getInstance().getUrl("agreementUrl");
            if (agreementUrl != null) {
                Log.i(TAG, "get agreement, Url : " + agreementUrl);
                String playerId = SessionImpl.getInstance().getPlayerID();
                String gameCode = ConfigurationImpl.getInstance().getGameCode();
                String gameToken = SessionImpl.getInstance().getGameToken();
                // All three values must be non-null; otherwise the registration is skipped and
                // retried on a later sign-in, since the local flag stays set.
                if (playerId != null && gameCode != null && gameToken != null) {
                    TosNetwork.registerLBSAgreement(agreementUrl, playerId, gameCode, gameToken);
                }
            }
        }
    }

    /**
     * Only action code 4 is handled. It invalidates the cached COPPA status and purchase-limit
     * level and refreshes both from the server.
     */
    @Override
    public void onUpdatedSession(int actionCode) {

        if (actionCode == 4) {
            // The marker is written before the request so that, if the request fails, the next
            // doCoppa still sees CHANNEL_LOAD_COMPLETED and queries the server again.
            saveCoppaStatus(COPPA_STATUS.CHANNEL_LOAD_COMPLETED);
            requestCoppaStatus(new RequestStatusListener() {
                @Override
                public void onReceived(Result result, int status) {
                    if(result.isSuccess()) {
                        // Any server state is stored as-is, including 1000-mapped
                        // ADULT_AND_AGREED; failed requests leave the marker in place.
                        saveCoppaStatus(status); // update status
                    }
                }
            });

            Context context = ActivityManager.getInstance().getApplicationContext();
            String playerId = SessionImpl.getInstance().getPlayerID();
            // -10: 다음 조회 시 서버에서 다시 가져오도록 표시
            TosDataManager.setBuyLimitLevel(context, playerId, -10);
            // An expiry of -1 fails the expire >= 0 test in requestBuyLimitLevelFormServer, so a
            // failed refresh falls back to SHOW_BUY_LIMIT rather than reusing the -10 marker.
            TosDataManager.setBuyLimitExpire(context, playerId, -1);

            // The callback body is empty because requestBuyLimitLevelFormServer persists whatever
            // it learns before calling back.
            requestBuyLimitLevelFormServer(new RequestBuyLimitLevelListener() {
                @Override
                public void onReceived(int level) {
                }
            });
        }
    }

    //================[ TermsOfService ]================//

    private ChildrenPrivacyProtectionAge childrenPrivacyProtectionAge;      // COPPA
    /**
     * Dialog references are assigned when shown and set back to null in each dialog's dismiss
     * listener, so non-null means a dialog of that kind exists.
     */
    private ChildrenPrivacyProtectionEmail childrenPrivacyProtectionEmail;  // COPPA
    private BuyLimitDialog buyLimitDialog;

    /**
     * At most one listener is held; a later set replaces it, and responseExecute skips delivery
     * when it is null.
     */
    private TermsOfServiceListener termsOfServiceListener;
    /**
     * Holds the terms or location dialog. It is not cleared on dismiss, so isShowing guards the
     * lifecycle forwards.
     */
    private TermsOfServiceDialog termsOfServiceDialog = null;

    /**
     * Bound to the main looper, so dialog creation and execute callbacks posted here run on the UI
     * thread whatever thread posted them.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Starts true and becomes false once a reflective call in reportPlatformLogAtCrashReport
     * fails, after which callers skip the reflection. It is volatile because network callbacks and
     * the UI thread both read it.
     */
    private static volatile boolean containsCrashReportSDK = true;

    /**
     * Sends an error string and code to an optional crash-report class found by name through
     * reflection. Calls with an empty string or code 0 are ignored.
     */
    private static void reportPlatformLogAtCrashReport(String errorStr, int errorCode) {

        if(!TextUtils.isEmpty(errorStr) && errorCode != 0) {
            try {
                Class<?> clazz = Class.forName("net.zalvovan.crash.CrashReporter");
                Method method = clazz.getDeclaredMethod("reportPlatformLog",
                        String.class,
                        String.class,
                        int.class,
                        String.class);
                // The receiver is null because the target method is invoked as a static method.
                // The four arguments match the parameter types looked up above in order.
                method.invoke(null, "show", "NETMARBLES_DOMAIN", errorCode, errorStr);
            } catch (Exception e) {
                // Any failure, including the class being absent, disables further platform-log
                // reports for the rest of the process.
                containsCrashReportSDK = false;
            }
        }
    }

    /**
     * Same reflective lookup for a handled exception. It neither checks nor clears
     * containsCrashReportSDK, and any failure is swallowed.
     */
    private static void reportHandledException(Exception e) {
        try {
            Class<?> clazz = Class.forName("net.zalvovan.crash.CrashReporter");
            Method method = clazz.getDeclaredMethod("logHandledException",
                    Throwable.class);
            method.invoke(null, e);
        } catch (Exception e1) {

        }
    }

    /**
     * Only the config value "true", in any letter case, enables COPPA. Null, empty, "false" or any
     * other text leaves it disabled.
     */
    boolean coppaEnable() {
        boolean result = false;
        String configValue = SessionImpl.getInstance().getUrl("useCoppa");
        Log.v(TAG, "useCoppa : " + configValue);
        if (!TextUtils.isEmpty(configValue)) {
            if (configValue.equalsIgnoreCase("true")) {
                result = true;
            } else if (configValue.equalsIgnoreCase("false")) {
                result = false;
            }
        }
        return result;
    }

    /**
     * Reads the adult age for the session country from the coppaCountries JSON. Example: {"US":13}
     * with country US gives 13. A missing key or non-integer value makes getInt throw before
     * assignment, so the default 16 is kept.
     */
    private int getAgeFromCountry() {
        int result = 16;
        String configValue = SessionImpl.getInstance().getUrl("coppaCountries");
        if(!TextUtils.isEmpty(configValue)) {
            try {
                JSONObject jsonObject = new JSONObject(configValue);
                String countryCode = SessionImpl.getInstance().getCountryCode();
                result = jsonObject.getInt(countryCode);
            } catch (JSONException e) {
                e.printStackTrace();

                reportHandledException(e);
            }
        }
        return result;
    }

    // COPPA 대상 국가 여부
    boolean isCoppaTargetCountry() {
        // Uses the same coppaCountries JSON as getAgeFromCountry, but only tests whether the
        // country key is present. Example: {"US":13} is true for US and false for KR, and
        // unparsable JSON counts as not targeted.
        boolean result = false;
        String configValue = SessionImpl.getInstance().getUrl("coppaCountries");
        Log.v(TAG, "coppaCountries : " + configValue);
        if (!TextUtils.isEmpty(configValue)) {
            try {
                JSONObject jsonObject = new JSONObject(configValue);
                String countryCode = SessionImpl.getInstance().getCountryCode();
                result = jsonObject.has(countryCode);
            } catch (JSONException e) {
                e.printStackTrace();

                reportHandledException(e);
            }
        }
        return result;
    }

    /**
     * These four helpers key the stored COPPA status and age by the player id current at call
     * time, so the same device keeps separate state for each player.
     */
    private int getCoppaStatus() {
        Context context = ActivityManager.getInstance().getApplicationContext();
        String playerId = SessionImpl.getInstance().getPlayerID();
        return TosDataManager.getCoppaStatus(context, playerId);
    }

    private boolean saveCoppaStatus(int status) {
        Context context = ActivityManager.getInstance().getApplicationContext();
        String playerId = SessionImpl.getInstance().getPlayerID();
        return TosDataManager.setCoppaStatus(context, playerId, status);
    }

    private int getCoppaAge() {
        Context context = ActivityManager.getInstance().getApplicationContext();
        String playerId = SessionImpl.getInstance().getPlayerID();
        return TosDataManager.getCoppaAge(context, playerId);
    }

    private boolean saveCoppaAge(int age) {
        Context context = ActivityManager.getInstance().getApplicationContext();
        String playerId = SessionImpl.getInstance().getPlayerID();
        return TosDataManager.setCoppaAge(context, playerId, age);
    }

    /**
     * Shows the age question on the main thread. The adult answer finishes the flow; the child
     * answer leads straight into the parental email dialog.
     */
    private void showCppAge(@Nullable final UIView.UIViewListener listener) {
        final Activity activity = ActivityManager.getInstance().getActivity();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Read inside the posted task, so the threshold reflects configuration at display
                // time rather than at call time.
                final int adultAge = getAgeFromCountry(); // 국가마다 기준 연령이 다름
                childrenPrivacyProtectionAge = new ChildrenPrivacyProtectionAge(activity, adultAge, new ChildrenPrivacyProtectionAge.Listener() {
                    @Override
                    public void onClosed(boolean isAdult) {
                        // The adult answer is persisted so later doCoppa calls close immediately
                        // through the ADULT_AND_AGREED case.
                        if (isAdult) { // 성인
                            saveCoppaStatus(COPPA_STATUS.ADULT_AND_AGREED);

                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put("serviceGroupCode", "COPPA");
                            map.put("serviceCode", "TermsOfServiceKit");
                            map.put("eventType", "SELECT_ABOVE_AGE");
                            TosLog.send(401,1, map);

                            if (listener != null) {
                                listener.onClosed();
                            }
                        } else { // 아이
                            // The threshold age is stored so that doCoppa can reopen the email
                            // dialog with the same value through the CHILD_AND_NOT_CONFIRM case if
                            // the player leaves before finishing.
                            saveCoppaStatus(COPPA_STATUS.CHILD_AND_NOT_CONFIRM);
                            saveCoppaAge(adultAge); // 이메일 팝업을 다시 열 때 사용할 기준 연령 저장

                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put("serviceGroupCode", "COPPA");
                            map.put("serviceCode", "TermsOfServiceKit");
                            map.put("eventType", "SELECT_BELOW_AGE");
                            TosLog.send(401,1, map);

                            // Passing true stops showCppEmail from sending a second onOpened,
                            // since this dialog already reported one.
                            showCppEmail(listener, adultAge, true);
                        }
                    }
                });
                // Cancelling saves no status, so the stored status stays as it was and the next
                // doCoppa asks the age question again.
                childrenPrivacyProtectionAge.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (listener != null) {
                            listener.onFailed();
                        }
                    }
                });
                childrenPrivacyProtectionAge.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        childrenPrivacyProtectionAge = null;
                    }
                });
                childrenPrivacyProtectionAge.show();

                Map<String, Object> map = new HashMap<String, Object>();
                map.put("serviceGroupCode", "COPPA");
                map.put("serviceCode", "TermsOfServiceKit");
                map.put("eventType", "IMPRESS_AGE_CONFIRM_DIALOG");
                TosLog.send(401,1, map);

                // onOpened is sent after show() so the listener sees an open dialog.
                if (listener != null) {
                    listener.onOpened();
                }
            }
        });
    }

    /**
     * Builds the parental-consent page URL and shows it in a dialog on the main thread. Completing
     * it stores CHILD_AND_AGREED.
     */
    private void showCppEmail(@Nullable final UIView.UIViewListener listener, final int coppaAge, final boolean isFromShowCppAge) {
        String coppaUrl = getCoppaUrl();
        String gameCode = Configuration.getGameCode();
        String playerId = SessionImpl.getInstance().getPlayerID();
        Locale locale = Locale.getDefault();
        String language = locale.toString();
        String countryCode = SessionImpl.getInstance().getCountryCode();
        final String url = String.format(Locale.US, "%s/coppa?gameCode=%s&playerId=%s&language=%s&countryCode=%s&coppaAge=%d",
                coppaUrl, gameCode, playerId, language, countryCode, coppaAge);
        Log.v(TAG, " url : " + url);

        final Activity activity = ActivityManager.getInstance().getActivity();
        handler.post(new Runnable() {
            @Override
            public void run() {
                childrenPrivacyProtectionEmail = new ChildrenPrivacyProtectionEmail(activity, url, new ChildrenPrivacyProtectionEmail.Listener() {
                    @Override
                    public void onClosed() {
                        // CHILD_AND_AGREED means consent was submitted; doCoppa later asks the
                        // server whether a parent refused it.
                        saveCoppaStatus(COPPA_STATUS.CHILD_AND_AGREED);

                        if (listener != null) {
                            listener.onClosed();
                        }
                    }

                    @Override
                    public void onRewarded() {
                        if (listener != null) {
                            listener.onRewarded();
                        }
                    }

                    @Override
                    public void onReportPlatformLog(String errorStr, int errorCode) {
                        // Errors from the web dialog reach the crash reporter only while the
                        // reflective path has not failed before.
                        if(containsCrashReportSDK) {
                            reportPlatformLogAtCrashReport(errorStr, errorCode);
                        }
                    }

                    @Override
                    public void onReportHandledException(Exception e) {
                        reportHandledException(e);
                    }
                });
                childrenPrivacyProtectionEmail.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (listener != null) {
                            listener.onFailed();
                        }
                    }
                });
                childrenPrivacyProtectionEmail.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        childrenPrivacyProtectionEmail = null;
                    }
                });
                childrenPrivacyProtectionEmail.show();

                // Only a direct call from doCoppa reports onOpened here; the age-dialog path has
                // already reported it.
                if(!isFromShowCppAge && listener != null) {
                    listener.onOpened();
                }
            }
        });
    }

    /**
     * Tells the player that a parent refused consent. Its texts are resource strings looked up by
     * name, and it is shown on the UI thread through the Activity.
     */
    private void showCppParentCanceled(@Nullable final UIView.UIViewListener listener) {
        final Activity activity = ActivityManager.getInstance().getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                Context context = activity.getBaseContext();
                String title = context.getString(Utils.getResourceId(context, "string", "nm_tos_cpp_6"));
                String message = context.getString(Utils.getResourceId(context, "string", "nm_tos_cpp_7"));
                String buttonLabel  = context.getString(Utils.getResourceId(context, "string", "nm_tos_cpp_8"));
                builder.setTitle(title);
                builder.setMessage(message);
                // Confirming closes the flow and then launches the parent-canceled deep link. The
                // stored status stays CHILD_AND_PARENT_CANCELED, so this dialog appears again on
                // the next COPPA check.
                builder.setPositiveButton(buttonLabel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onClosed();
                        }
                        Uri uri = TosDeepLinkManager.getParentCanceledUri();
                        TosDeepLinkManager.startDeepLink(uri);
                    }
                });
                // Dismissing the dialog without the button counts as a failure.
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (listener != null) {
                            listener.onFailed();
                        }
                    }
                });
                AlertDialog alertDialog = builder.create();
                // The positive button exists only once the dialog is shown, so its all-caps
                // styling is turned off in the show listener.
                alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        AlertDialog alertDialog = (AlertDialog)dialog;
                        final Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                        if (positiveButton != null) {
                            positiveButton.setAllCaps(false);
                        }
                    }
                });
                alertDialog.show();

                if(listener != null) {
                    listener.onOpened();
                }
            }
        });
    }

    /**
     * Uses the configured coppaUrl when non-empty, otherwise the built-in default base.
     */
    private String getCoppaUrl() {
        String result = "https://regulations.example"; // default
        String configValue = SessionImpl.getInstance().getUrl("coppaUrl");
        if(!TextUtils.isEmpty(configValue)) {
            result = configValue;
        }
        return result;
    }

    /**
     * Queries the server for this player's COPPA state and maps the response to one listener call.
     * Code 200 gives the server state, 1000 gives ADULT_AND_AGREED, and anything else gives -1
     * with an error Result.
     */
    private void requestCoppaStatus(@NonNull final RequestStatusListener requestStatusListener) {
        String coppaUrl = getCoppaUrl();
        SessionImpl sessionImpl = SessionImpl.getInstance();
        String playerId = sessionImpl.getPlayerID();
        String gameCode = Configuration.getGameCode();
        TosNetwork.requestCoppaStatus(coppaUrl, playerId, gameCode, new HttpAsyncTask.HttpAsyncTaskListener() {
            @Override
            public void onReceive(Result result, String contentString) {
                if (result.isSuccess()) {
                    try {
                        JSONObject jsonObject = new JSONObject(contentString);
                        int resultCode = jsonObject.getInt("resultCode");
                        if (resultCode == 200) {
                            JSONObject resultData = jsonObject.getJSONObject("resultData");
                            int state = resultData.getInt("state");
                            // The state is passed through unchecked. doCoppa's
                            // CHANNEL_LOAD_COMPLETED branch stores it, and a value outside the
                            // known range later hits the default reset.
                            requestStatusListener.onReceived(result, state);
                        } else {
                            // For 1000 the original successful result is kept, so callers store
                            // ADULT_AND_AGREED and close.
                            if (resultCode == 1000) { // "해당 없는 사용자"
                                requestStatusListener.onReceived(result, COPPA_STATUS.ADULT_AND_AGREED);
                            } else {
                                String msg = "[COPPA] Request status fail : " + resultCode;
                                Log.w(TAG, msg);

                                if (containsCrashReportSDK) {
                                    reportPlatformLogAtCrashReport(msg, -5103003);
                                }

                                // The error Result carries the server resultCode; callers check
                                // isSuccess before reading status.
                                Result errorResult = new Result(65538, resultCode, msg);
                                requestStatusListener.onReceived(errorResult, -1);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();

                        reportHandledException(e);

                        // A malformed body is reported as a handled exception and answered with
                        // status -1 and a new error Result.
                        Result errorResult = new Result(196613, "");
                        requestStatusListener.onReceived(errorResult, -1);
                    }
                } else {
                    String msg = "[COPPA] Request status fail : " + result;
                    Log.w(TAG, msg);

                    if (containsCrashReportSDK) {
                        reportPlatformLogAtCrashReport(msg, -5103003);
                    }
                    // A transport failure passes the original failed Result through with status
                    // -1.
                    requestStatusListener.onReceived(result, -1);
                }
            }
        });
    }

    /**
     * Dispatches on the stored COPPA status. Each case either closes, fails, shows one of the
     * three COPPA dialogs, or asks the server and acts on the answer; the CHANNEL_LOAD_COMPLETED
     * case re-enters this method with the refreshed status.
     */
    private void doCoppa(@Nullable final UIView.UIViewListener listener) {
        final int coppaStatus = getCoppaStatus();
        Log.v(TAG, "coppaStatus : " + coppaStatus);
        switch (coppaStatus) {
            case COPPA_STATUS.NONE: // 아직 선택하지 않은 상태
            {
                // COPPA must be enabled in config and the session country must be listed; only
                // then does the age question appear.
                if (coppaEnable()) {
                    if (isCoppaTargetCountry()) {
                        showCppAge(listener);
                    } else {
                        // A country outside the list is recorded as ADULT_AND_AGREED, so later
                        // calls close without re-checking even if the country list changes.
                        saveCoppaStatus(COPPA_STATUS.ADULT_AND_AGREED);
                        if (containsCrashReportSDK) {
                            String countryCode = SessionImpl.getInstance().getCountryCode();
                            reportPlatformLogAtCrashReport("[COPPA] Not target country : " + countryCode, -5103002);
                        }
                        if (listener != null) {
                            listener.onClosed();
                        }
                    }
                } else {
                    // Disabled COPPA is likewise persisted as ADULT_AND_AGREED, which keeps later
                    // calls from showing the age dialog if COPPA is enabled afterwards.
                    saveCoppaStatus(COPPA_STATUS.ADULT_AND_AGREED);
                    if (containsCrashReportSDK) {
                        reportPlatformLogAtCrashReport("[COPPA] Disabled.", -5103001);
                    }
                    if (listener != null) {
                        listener.onClosed();
                    }
                }
            }
            break;

            case COPPA_STATUS.ADULT_AND_AGREED: // 성인으로 선택한 상태
            {
                if (listener != null) {
                    listener.onClosed();
                }
            }
            break;

            case COPPA_STATUS.CHILD_AND_NOT_CONFIRM: // 미성년으로 선택한 상태 (부모동의가 완료되지 않은 상태)
            {
                // Reuses the threshold age saved when the player chose the child answer, so the
                // email page gets the same coppaAge.
                int coppaAge = getCoppaAge();
                showCppEmail(listener, coppaAge, false);
            }
            break;

            // Asks the server on every call so that a parent's later refusal is found. A server
            // state of 5 is stored and shown; any other state, or a failed request, just closes.
            case COPPA_STATUS.CHILD_AND_AGREED: // 부모 동의가 완료된 상태
            {
                // 부모님 거부처리를 위해 정보갱신
                requestCoppaStatus(new RequestStatusListener() {
                    @Override
                    public void onReceived(Result result, int status) {
                        if(result.isSuccess()) {
                            if (status == COPPA_STATUS.CHILD_AND_PARENT_CANCELED) { // 5
                                // 서버에서 받은 거부 상태로 갱신
                                saveCoppaStatus(COPPA_STATUS.CHILD_AND_PARENT_CANCELED);
                                showCppParentCanceled(listener);
                            } else {
                                if (listener != null) {
                                    listener.onClosed();
                                }
                            }
                        } else {
                            // A failed lookup does not block the game: the listener is closed and
                            // CHILD_AND_AGREED stays stored for the next check.
                            if (listener != null) {
                                listener.onClosed();
                            }
                        }
                    }
                });
            }
            break;

            case COPPA_STATUS.CHILD_AND_PARENT_CANCELED: // 부모님이 거부한 상태
            {
                // Shows the refusal dialog from storage without asking the server again.
                showCppParentCanceled(listener);
            }
            break;

            // Set by onUpdatedSession. The server state replaces the marker and doCoppa runs again
            // on it; for example state 2 then closes, and 5 shows the refusal dialog.
            case COPPA_STATUS.CHANNEL_LOAD_COMPLETED: // 세션 갱신 후 상태 재조회
            {
                // 서버로부터 가져오기
                requestCoppaStatus(new RequestStatusListener() {
                    @Override
                    public void onReceived(Result result, int status) {
                        if(result.isSuccess()) {
                            saveCoppaStatus(status); // status 변경됨
                            doCoppa(listener);
                        } else {
                            // On failure the marker stays stored, so the next call repeats the
                            // server query.
                            if (listener != null) {
                                listener.onClosed();
                            }
                        }
                    }
                });
            }
            break;

            // An unknown stored value is reset to NONE and reported as a failure, so the next call
            // starts the flow from the age question.
            default:
            {
                saveCoppaStatus(COPPA_STATUS.NONE);
                if (containsCrashReportSDK) {
                    reportPlatformLogAtCrashReport("[COPPA] Status is invalid : " + coppaStatus, -5103004);
                }
                if (listener != null) {
                    listener.onFailed();
                }
            }
            break;
        }
    }

    /**
     * Same rule as coppaEnable: only "true", in any letter case, enables the purchase limit.
     */
    boolean buyLimitEnable() {
        boolean result = false;
        String configValue = SessionImpl.getInstance().getUrl("useBuyLimit");
        Log.d(TAG, "useBuyLimit : " + configValue);
        if (!TextUtils.isEmpty(configValue)) {
            if (configValue.equalsIgnoreCase("true")) {
                result = true;
            } else if (configValue.equalsIgnoreCase("false")) {
                result = false;
            }
        }
        return result;
    }

    /**
     * Uses the configured buyLimitUrl when non-empty, otherwise the default base.
     */
    private String getBuyLimitUrl() {
        String result = "https://regulations.example"; // default
        String configValue = SessionImpl.getInstance().getUrl("buyLimitUrl");
        if(!TextUtils.isEmpty(configValue)) {
            result = configValue;
        }
        return result;
    }

    /**
     * Unlike the COPPA check, this uses the joined country code and a comma-separated list matched
     * exactly, with no trimming. Example: "KR,JP" matches KR and JP, but "KR, JP" would match "
     * JP" and not JP.
     */
    boolean isBuyLimitTargetCountry() {
        boolean result = false;
        String configValue = SessionImpl.getInstance().getUrl("buyLimitCountries");
        if(!TextUtils.isEmpty(configValue)) {
            String countryCode = SessionImpl.getInstance().getJoinedCountryCode();
            String[] countries = configValue.split(",");
            result = Arrays.asList(countries).contains(countryCode);
        }
        return result;
    }

    /**
     * Callback for purchase-limit lookups; level is one of the BUY_LIMIT_STATUS values or a stored
     * server level.
     */
    interface RequestBuyLimitLevelListener {
        void onReceived(int level);
    }

    /**
     * Fetches the player's level and expiry and stores them. When the fetch or parse fails, or the
     * server code is neither 200 nor 1000, it falls back to the stored level if its expiry has not
     * passed, otherwise to SHOW_BUY_LIMIT.
     */
    private void requestBuyLimitLevelFormServer(@NonNull final RequestBuyLimitLevelListener listener) {
        final Context context = ActivityManager.getInstance().getApplicationContext();
        final String playerId = SessionImpl.getInstance().getPlayerID();
        String buyLimitUrl = getBuyLimitUrl();
        String gameCode = Configuration.getGameCode();
        TosNetwork.requestBuyLimitLevel(buyLimitUrl, playerId, gameCode, new HttpAsyncTask.HttpAsyncTaskListener() {
            @Override
            public void onReceive(Result result, String contentString) {
                if (result.isSuccess()) {
                    try {
                        JSONObject jsonObject = new JSONObject(contentString);
                        int resultCode = jsonObject.getInt("resultCode");
                        // Code 200 stores the server's level and expiration before calling back,
                        // so later requestBuyLimitLevel calls can use the cached level.
                        if (resultCode == 200) {
                            JSONObject resultData = jsonObject.getJSONObject("resultData");
                            int userLevel = resultData.getInt("userLevel");
                            long expiration = resultData.getLong("expiration");

                            TosDataManager.setBuyLimitLevel(context, playerId, userLevel);
                            TosDataManager.setBuyLimitExpire(context, playerId, expiration);

                            listener.onReceived(userLevel);
                            return;
                        } else if (resultCode == 1000) { // 해당 없는 사용자
                            TosDataManager.setBuyLimitLevel(context, playerId, BUY_LIMIT_STATUS.SHOW_BUY_LIMIT);
                            TosDataManager.setBuyLimitExpire(context, playerId, -1);

                            listener.onReceived(BUY_LIMIT_STATUS.SHOW_BUY_LIMIT);
                            return;
                        } else {
                            String msg = "[BUYLIMIT] Request level fail : " + resultCode;
                            Log.w(TAG, msg);

                            if(containsCrashReportSDK) {
                                reportPlatformLogAtCrashReport(msg, -5104008);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();

                        reportHandledException(e);
                    }
                } else {
                    String msg = "[BUYLIMIT] Request level fail : " + result;
                    Log.w(TAG, msg);

                    if(containsCrashReportSDK) {
                        reportPlatformLogAtCrashReport(msg, -5104008);
                    }
                }
                // 실패 시 저장된 값 사용

                long expire = TosDataManager.getBuyLimitExpire(context, playerId);
                // Expiry is compared with the current time in milliseconds. Example: a stored
                // expiry in the future reuses the stored level, while -1, as written by
                // onUpdatedSession, is expired and resets storage to SHOW_BUY_LIMIT.
                if(expire >= 0 && expire >= Utils.getCurrentTimeMillis()) { // 만료되지 않았으면
                    int level = TosDataManager.getBuyLimitLevel(context, playerId);
                    Log.d(TAG, "Not Expired : " + level);
                    listener.onReceived(level);
                } else {
                    Log.d(TAG, "Expired : " + expire);
                    TosDataManager.setBuyLimitLevel(context, playerId, BUY_LIMIT_STATUS.SHOW_BUY_LIMIT);
                    TosDataManager.setBuyLimitExpire(context, playerId, -1);

                    listener.onReceived(BUY_LIMIT_STATUS.SHOW_BUY_LIMIT);
                }
            }
        });
    }

    /**
     * Decides the level without a dialog. A disabled feature or non-target country reports level 0
     * (no limit). Otherwise the stored level is used, or the server is asked.
     */
    private void requestBuyLimitLevel(@NonNull final RequestBuyLimitLevelListener listener) {
        Context context = ActivityManager.getInstance().getApplicationContext();
        String playerId = SessionImpl.getInstance().getPlayerID();

        if(!buyLimitEnable()) { // 비활성화 상태이면
            String msg = "[BUYLIMIT] Disabled";
            Log.w(TAG, msg);

            if(containsCrashReportSDK) {
                reportPlatformLogAtCrashReport(msg, -5104002);
            }

            // Reporting level 0 means showBuyLimit closes without a dialog and execute returns 0
            // to the game.
            listener.onReceived(BUY_LIMIT_STATUS.TWENTY_YEARS_OLD_OR_OLDER);
            return;
        }
        if(!isBuyLimitTargetCountry()) {
            String countryCode = SessionImpl.getInstance().getJoinedCountryCode();
            String msg = "[BUYLIMIT] Not target country : " + countryCode;
            Log.w(TAG, msg);

            if(containsCrashReportSDK) {
                reportPlatformLogAtCrashReport(msg, -5104003);
            }

            listener.onReceived(BUY_LIMIT_STATUS.TWENTY_YEARS_OLD_OR_OLDER);
            return;
        }

        int level = TosDataManager.getBuyLimitLevel(context, playerId);
        Log.d(TAG, "saved BuyLimitLevel : " + level);
        // As a Java int, 0xFFFFFFF6 equals -10, the marker written by onUpdatedSession, so this
        // branch must be tested before the general negative check below.
        if (level == 0xFFFFFFF6) { // -10: 세션 갱신 후 서버에서 다시 가져오기
            requestBuyLimitLevelFormServer(listener);
        } else if (level < 0) { // 가져오기 팝업 필요
            listener.onReceived(BUY_LIMIT_STATUS.SHOW_BUY_LIMIT);
        } else if (level == BUY_LIMIT_STATUS.TWENTY_YEARS_OLD_OR_OLDER) { // 성인 20세 이상
            listener.onReceived(BUY_LIMIT_STATUS.TWENTY_YEARS_OLD_OR_OLDER);
        } else { // 만료 여부 확인을 위해 서버에서 조회
            requestBuyLimitLevelFormServer(listener);
        }
    }

    /**
     * Requires a game token and then asks requestBuyLimitLevel. Only SHOW_BUY_LIMIT opens the
     * dialog; any other level closes the listener right away.
     */
    private void showBuyLimit(final UIView.UIViewListener listener) {
        final Activity activity = ActivityManager.getInstance().getActivity();
        final String gameToken = SessionImpl.getInstance().getGameToken();
        if(TextUtils.isEmpty(gameToken)) {
            String msg = "[BUYLIMIT] Not be signIn";
            Log.w(TAG, msg);

            if(containsCrashReportSDK) {
                reportPlatformLogAtCrashReport(msg, -5104001);
            }

            if (listener != null) {
                listener.onFailed();
            }
            return;
        }
        requestBuyLimitLevel(new RequestBuyLimitLevelListener() {
            @Override
            public void onReceived(int level) {
                if(level == BUY_LIMIT_STATUS.SHOW_BUY_LIMIT) { // 가져오기 팝업을 보여줌
                    final String buyLimitUrl = getBuyLimitUrl();
                    String gameCode = Configuration.getGameCode();
                    String playerId = SessionImpl.getInstance().getPlayerID();
                    Locale locale = Locale.getDefault();
                    String language = locale.toString();
                    // The token is sent in the query string as well. Example: base B, game G,
                    // player P, locale en_US, token T gives
                    // B/buylimit?gameCode=G&playerId=P&language=en_US&gameToken=T.
                    final String url = String.format(Locale.US, "%s/buylimit?gameCode=%s&playerId=%s&language=%s&gameToken=%s",
                            buyLimitUrl, gameCode, playerId, language, gameToken);
                    Log.v(TAG, " url : " + url);

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The dialog reports the chosen level and expiry, which are stored
                            // right away, so the deep-link onClosed callback reads the new level
                            // from storage.
                            buyLimitDialog = new BuyLimitDialog(activity, url, new BuyLimitDialog.Listener() {
                                @Override
                                public void onReceived(int level, long expire) {
                                    Context context = ActivityManager.getInstance().getApplicationContext();
                                    String playerId = SessionImpl.getInstance().getPlayerID();

                                    TosDataManager.setBuyLimitLevel(context, playerId, level);
                                    TosDataManager.setBuyLimitExpire(context, playerId, expire);
                                }

                                @Override
                                public void onClosed() {
                                    if (listener != null) {
                                        listener.onClosed();
                                    }
                                }

                                @Override
                                public void onRewarded() {
                                    if (listener != null) {
                                        listener.onRewarded();
                                    }
                                }

                                @Override
                                public void onReportPlatformLog(String errorStr, int errorCode) {
                                    if(containsCrashReportSDK) {
                                        reportPlatformLogAtCrashReport(errorStr, errorCode);
                                    }
                                }

                                @Override
                                public void onReportHandledException(Exception e) {
                                    reportHandledException(e);
                                }
                            });
                            // Cancelling fails the flow and stores nothing, so the stored level
                            // stays unchanged.
                            buyLimitDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    if (listener != null) {
                                        listener.onFailed();
                                    }
                                }
                            });
                            buyLimitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    buyLimitDialog = null;
                                }
                            });
                            buyLimitDialog.show();

                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put("serviceGroupCode", "BUYLIMIT");
                            map.put("serviceCode", "TermsOfServiceKit");
                            map.put("eventType", "IMPRESS_AGE_CONFIRM_DIALOG");
                            TosLog.send(401,1, map);

                            if (listener != null) {
                                listener.onOpened();
                            }
                        }
                    });
                } else {
                    // A known level needs no dialog, so the flow closes immediately.
                    Log.d(TAG, "Level exist : " + level);

                    if(listener != null) {
                        listener.onClosed();
                    }
                }
            }
        });
    }

    /**
     * Shows the terms or location dialog once per player. If the session is not yet initialized,
     * the request is queued on the session and rerun with isRequestAtQueue true; that rerun fails
     * if initialization has not reached INITIALIZED.
     */
    private void show(final int location, final UIView.UIViewListener listener, final boolean isRequestAtQueue) {
        final Activity activity = ActivityManager.getInstance().getActivity();
        if (activity == null) {
            Log.e(TAG, "Activity is null");
            if (listener != null) {
                listener.onFailed();
            }
            return;
        }
        // The agreement flag checked depends on location: terms agreement from SessionDataManager,
        // location agreement from the local TosDataManager flag.
        boolean isAgree = false;
        if (TERMS_OF_SERVICE == location) {
            isAgree = SessionDataManager.getAgreeTermsOfService(activity, SessionImpl.getInstance().getPlayerID());
        } else if(LOCATION_INFO == location) {
            isAgree = TosDataManager.getLocalLBSAgreement(activity, SessionImpl.getInstance().getPlayerID());
        } else {
            Log.e(TAG, "Location is not defined.");
            if (listener != null) {
                listener.onClosed();
            }
            return;
        }
        // An agreed player never sees the dialog again; the call closes so the caller continues.
        if (isAgree) {
            Log.e(TAG, "TermsOfService View is show only once.");
            if (listener != null) {
                listener.onClosed();
            }
            return;
        }
        final SessionImpl sessionImpl = SessionImpl.getInstance();
        SessionStatus sessionStatus = sessionImpl.getStatus();
        // Only the queued rerun takes this branch. If initialization has not reached INITIALIZED
        // it fails on the UI thread and clears the flag so new requests are accepted.
        if (true == isRequestAtQueue && sessionStatus.compare(SessionStatus.INITIALIZED) < 0) {
            Log.e(TAG, "Fail to get zalvovanS constants");
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onFailed();
                    }
                }
            });
            isAddedTermsOfServiceView = false;
        } else if (false == isRequestAtQueue && true == isAddedTermsOfServiceView) {
            Log.e(TAG, "Terms of service is progress.");
            if (listener != null) {
                listener.onFailed();
            }
        } else if (SessionStatus.NONE == sessionStatus) {
            Log.d(TAG, "session not initialized. waiting...");
            isAddedTermsOfServiceView = true;
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    show(location, listener, true);
                }
            };
            sessionImpl.getQueue().add(runnable);
            sessionImpl.initialize();
        } else if (SessionStatus.INITIALIZING == sessionStatus) {
            Log.d(TAG, "session initialing.. waiting...");
            isAddedTermsOfServiceView = true;
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    show(location, listener, true);
                }
            };
            sessionImpl.getQueue().add(runnable);
        } else {
            // The dialog is created on the main thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // URLs are read inside the posted task so they reflect the session state at
                    // display time.
                    SessionImpl sessionImpl = SessionImpl.getInstance();
                    String termsURL = sessionImpl.getUrl("termsOfServiceURL");
                    String privacyPolicyURL = sessionImpl.getUrl("privacyPolicyURL");
                    String locationURL = sessionImpl.getUrl("termsOfLBSURL");
                    // The terms dialog needs at least one of its two URLs; with both empty it
                    // closes instead. Example: termsURL empty and privacyPolicyURL set still shows
                    // the dialog.
                    if (TERMS_OF_SERVICE == location && (TextUtils.isEmpty(termsURL) && TextUtils.isEmpty(privacyPolicyURL))) {
                        Log.e(TAG, "termsOfServiceURL is null or privacyPolicyURL is null");
                        if (listener != null) {
                            listener.onClosed();
                        }
                        isAddedTermsOfServiceView = false;
                    } else if (LOCATION_INFO == location && TextUtils.isEmpty(locationURL)) {
                        Log.e(TAG, "termsOfServiceLBSURL is null");
                        if (listener != null) {
                            listener.onClosed();
                        }
                        isAddedTermsOfServiceView = false;
                    } else {
                        // Theme comes from the shared Configuration default; the location dialog
                        // passes null for the second URL.
                        int theme = Configuration.UIVIEW_DEFAULT_THEME;
                        if(TERMS_OF_SERVICE == location) {
                            termsOfServiceDialog = new TermsOfServiceDialog(activity, termsURL, privacyPolicyURL, location, theme);
                        } else if(LOCATION_INFO == location) {
                            termsOfServiceDialog = new TermsOfServiceDialog(activity, locationURL, null, location, theme);
                        }
                        // The dismiss listener maps the dialog's selections to the result. Both
                        // terms and personal selections mean closed, and every other combination
                        // means failed.
                        termsOfServiceDialog.setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(android.content.DialogInterface dialog) {
                                if (listener != null) {
                                    if (true == termsOfServiceDialog.isSelectedTermsOfService && true == termsOfServiceDialog.isSelectedPersonal) {
                                        listener.onClosed();
                                    } else if (true == termsOfServiceDialog.isSelectedTermsOfServiceCancel && true == termsOfServiceDialog.isSelectedPersonalCancel &&
                                        LOCATION_INFO == location) {
                                        listener.onFailed();
                                    } else {
                                        listener.onFailed();
                                    }

                                }
                                // Cleared on every dismiss, so a new request can proceed once the
                                // dialog is gone.
                                isAddedTermsOfServiceView = false;
                            }
                        });
                        termsOfServiceDialog.show();
                        Log.e(TAG, "termsOfService location : " + location);
                        if (listener != null) {
                            // onOpened is sent after show on the main thread, just as in the COPPA
                            // dialogs.
                            listener.onOpened();
                        }
                    }
                }
            });
        }
    }

    /**
     * Compares the stored plug-in version with VERSION and stores VERSION when they differ, so it
     * returns true only on the first call after a change.
     */
    boolean isNewVersion(Context context) {
        String oldVersion = TosDataManager.getVersion(context);
        String newVersion = VERSION;
        if (!oldVersion.equals(newVersion)) {
            TosDataManager.setVersion(context, newVersion);
            return true;
        }
        return false;
    }

    public String getCallback() {
        return null;
    }

    /**
     * Handles three deep-link paths: /show opens the purchase-limit flow, /buylimit/level returns
     * the level, /buylimit/isshow returns whether the feature applies. Every error shows an alert
     * with its numeric code and, where possible, reports it to the crash reporter.
     */
    @Override
    public void onDeepLink(Uri uri) {
        Log.d(TAG, "onDeepLink: " + uri);

        Activity activity = ActivityManager.getInstance().getActivity();
        if(activity == null) {
            Log.w(TAG, "activity is null");
            return;
        }
        Context context = activity.getApplicationContext();

        // A null Uri shows an error alert; no result deep link is started because no callback
        // target is known.
        if(uri == null) {
            Log.w(TAG, "onDeepLink: uri is null");

            if(containsCrashReportSDK) {
                reportPlatformLogAtCrashReport("[DeepLink] DeepLink URL is null or empty", -5110100);
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            String message = activity.getString(Utils.getStringId(activity.getApplicationContext(), "nm_tos_unexpected_error"));
            String buttonLabel = activity.getString(Utils.getStringId(activity.getApplicationContext(), "nm_tos_confirm"));
            builder.setMessage(message + " [-5110100]");
            builder.setNegativeButton(buttonLabel, null);
            builder.create().show();
            return;
        }

        // An empty or null path is rejected before the switch, and TextUtils.isEmpty also covers
        // null, so the String switch never sees null.
        final String path = uri.getPath();
        if(TextUtils.isEmpty(path)) {
            Log.w(TAG, "path is null or empty.");

            if(containsCrashReportSDK) {
                reportPlatformLogAtCrashReport("[DeepLink] Path is null or empty", -5110101);
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            String message = activity.getString(Utils.getStringId(activity.getApplicationContext(), "nm_tos_unexpected_error"));
            String buttonLabel = activity.getString(Utils.getStringId(activity.getApplicationContext(), "nm_tos_confirm"));
            builder.setMessage(message + " [-5110101]");
            builder.setNegativeButton(buttonLabel, null);
            builder.create().show();
            return;
        }

        String location;
        String showResult;
        final String host;
        // Collects every query parameter, including location and showResult, so result deep links
        // echo back whatever the caller sent.
        final Map<String, String> params = new HashMap<String, String>();

        switch (path) {
            case "/show" :
                location = uri.getQueryParameter("location");
                showResult = uri.getQueryParameter("showResult");
                Set<String> paramNames = uri.getQueryParameterNames();
                if(paramNames != null && paramNames.size() > 0) {
                    for (String param : paramNames) {
                        params.put(param, uri.getQueryParameter(param));
                    }
                }
                Log.d(TAG, "/show" + " location: " + location + ", showResult: " + showResult + ", params : " + params);

                try {
                    // Integer.parseInt throws NumberFormatException for null as well as for
                    // non-digits, so a missing location reaches the catch below.
                    int locationInt = Integer.parseInt(location);
                    // Only the BUY_LIMIT id is supported; because ids come from setLocation, the
                    // caller must know the id assigned at start-up.
                    if (locationInt == BUY_LIMIT) {
                        String gameToken = SessionImpl.getInstance().getGameToken();
                        if(TextUtils.isEmpty(gameToken)) {
                            String msg = "[DeepLink] Not Authenticated";
                            Log.w(TAG, msg);

                            if(containsCrashReportSDK) {
                                reportPlatformLogAtCrashReport(msg, -5111001);
                            }

                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                            String message = activity.getString(Utils.getStringId(context, "nm_tos_unexpected_error"));
                            String buttonLabel = activity.getString(Utils.getStringId(context, "nm_tos_confirm"));
                            builder.setMessage(message + " [-5111001]");
                            builder.setNegativeButton(buttonLabel, null);
                            builder.create().show();

                            if(!TextUtils.isEmpty(showResult)) {
                                Log.d(TAG, "start showResult deepLink.");
                                params.put("errorCode", String.valueOf(-5111001));
                                // Each failure path reports "2" with no level and adds errorCode
                                // to the echoed parameters; the success path below passes "1" with
                                // the stored level.
                                Uri resultUri = TosDeepLinkManager.getShowResultCallbackUri(showResult, "2", null, params);
                                TosDeepLinkManager.startDeepLink(resultUri);
                            }
                            return;
                        }

                        // Unlike requestBuyLimitLevel, which reports level 0 for a disabled
                        // feature, this path returns an error to the deep-link caller.
                        if(!buyLimitEnable()) {
                            String msg = "[BUYLIMIT] Disabled";
                            Log.w(TAG, msg);

                            if(containsCrashReportSDK) {
                                reportPlatformLogAtCrashReport(msg, -5104002);
                            }

                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                            String message = activity.getString(Utils.getStringId(context, "nm_tos_unexpected_error"));
                            String buttonLabel = activity.getString(Utils.getStringId(context, "nm_tos_confirm"));
                            builder.setMessage(message + " [-5104002]");
                            builder.setNegativeButton(buttonLabel, null);
                            builder.create().show();

                            if(!TextUtils.isEmpty(showResult)) {
                                Log.d(TAG, "start showResult deepLink.");
                                params.put("errorCode", String.valueOf(-5104002));
                                Uri resultUri = TosDeepLinkManager.getShowResultCallbackUri(showResult, "2", null, params);
                                TosDeepLinkManager.startDeepLink(resultUri);
                            }
                            return;
                        }
                        if(!isBuyLimitTargetCountry()) {
                            String countryCode = SessionImpl.getInstance().getJoinedCountryCode();
                            String msg = "[BUYLIMIT] Not target country : " + countryCode;
                            Log.w(TAG, msg);

                            if(containsCrashReportSDK) {
                                reportPlatformLogAtCrashReport(msg, -5104003);
                            }

                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                            String message = activity.getString(Utils.getStringId(context, "nm_tos_unexpected_error"));
                            String buttonLabel = activity.getString(Utils.getStringId(context, "nm_tos_confirm"));
                            builder.setMessage(message + " [-5104003]");
                            builder.setNegativeButton(buttonLabel, null);
                            builder.create().show();

                            if(!TextUtils.isEmpty(showResult)) {
                                Log.d(TAG, "start showResult deepLink.");
                                params.put("errorCode", String.valueOf(-5104003));
                                Uri resultUri = TosDeepLinkManager.getShowResultCallbackUri(showResult, "2", null, params);
                                TosDeepLinkManager.startDeepLink(resultUri);
                            }
                            return;
                        }
                        // showBuyLimit repeats the token check and then uses the stored or server
                        // level; a known level closes at once, and onClosed below reports that
                        // level.
                        showBuyLimit(new UIView.UIViewListener() {
                            @Override
                            public void onOpened() {
                                Log.d(TAG, "onDeepLink BuyLimit Opened");
                            }

                            @Override
                            public void onClosed() {
                                Log.d(TAG, "onDeepLink BuyLimit Closed");

                                if(!TextUtils.isEmpty(showResult)) {
                                    Log.d(TAG, "start showResult deepLink.");

                                    Context context = ActivityManager.getInstance().getApplicationContext();
                                    String playerId = SessionImpl.getInstance().getPlayerID();
                                    // The level is read from storage after closing. It holds the
                                    // dialog's choice when one was made, or the level that made
                                    // the dialog unnecessary.
                                    int level = TosDataManager.getBuyLimitLevel(context, playerId);

                                    Uri resultUri = TosDeepLinkManager.getShowResultCallbackUri(showResult, "1", String.valueOf(level), params);
                                    TosDeepLinkManager.startDeepLink(resultUri);
                                }
                            }

                            @Override
                            public void onFailed() {
                                Log.d(TAG, "onDeepLink BuyLimit Failed");

                                // Failure sends "2" without a level, and unlike the checks above
                                // no errorCode parameter is added.
                                if(!TextUtils.isEmpty(showResult)) {
                                    Log.d(TAG, "start showResult deepLink.");
                                    Uri resultUri = TosDeepLinkManager.getShowResultCallbackUri(showResult, "2", null, params);
                                    TosDeepLinkManager.startDeepLink(resultUri);
                                }
                            }

                            @Override
                            public void onRewarded() {
                                Log.d(TAG, "onDeepLink BuyLimit Rewarded");
                            }
                        });
                    } else {
                        // Any other valid number, including the terms, location and COPPA ids, is
                        // unsupported through deep links.
                        String msg = "NotSupported location : " + locationInt;
                        Log.w(TAG, msg);

                        if(containsCrashReportSDK) {
                            reportPlatformLogAtCrashReport(msg, -5111102);
                        }

                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        String message = activity.getString(Utils.getStringId(context, "nm_tos_unexpected_error"));
                        String buttonLabel = activity.getString(Utils.getStringId(context, "nm_tos_confirm"));
                        builder.setMessage(message + " [-5111102]");
                        builder.setNegativeButton(buttonLabel, null);
                        builder.create().show();
                        return;
                    }
                } catch (NumberFormatException e) {
                    // Covers both a missing and a non-numeric location.
                    e.printStackTrace();

                    String msg = "Location is not number : " + location;
                    Log.w(TAG, msg);

                    if(containsCrashReportSDK) {
                        reportPlatformLogAtCrashReport(msg, -5111101);
                    }

                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    String message = activity.getString(Utils.getStringId(context, "nm_tos_unexpected_error"));
                    String buttonLabel = activity.getString(Utils.getStringId(context, "nm_tos_confirm"));
                    builder.setMessage(message + " [-5111101]");
                    builder.setNegativeButton(buttonLabel, null);
                    builder.create().show();
                    return;
                }
                break;

            // Returns the purchase-limit level to the host named in the link; host is required
            // because the answer goes back through a deep link.
            case "/buylimit/level" :
                host = uri.getQueryParameter("host");
                Log.d(TAG, "/buylimit/level" + " host: " + host);

                if(TextUtils.isEmpty(host)) {
                    Log.w(TAG, "host is null or empty.");

                    if(containsCrashReportSDK) {
                        reportPlatformLogAtCrashReport("[DeepLink] Not Found Host", -5112101);
                    }

                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    String message = activity.getString(Utils.getStringId(activity.getApplicationContext(), "nm_tos_unexpected_error"));
                    String buttonLabel = activity.getString(Utils.getStringId(activity.getApplicationContext(), "nm_tos_confirm"));
                    builder.setMessage(message + " [-5112101]");
                    builder.setNegativeButton(buttonLabel, null);
                    builder.create().show();
                    return;
                }

                Set<String> paramNames2 = uri.getQueryParameterNames();
                if(paramNames2 != null && paramNames2.size() > 0) {
                    for (String param : paramNames2) {
                        params.put(param, uri.getQueryParameter(param));
                    }
                }

                // The answer may arrive from the network callback thread, and it is sent as a deep
                // link built from host, level and the echoed parameters.
                requestBuyLimitLevel(new RequestBuyLimitLevelListener() {
                    @Override
                    public void onReceived(int level) {
                        Uri resultUri = TosDeepLinkManager.getLimitLevelUri(host, level, params);
                        TosDeepLinkManager.startDeepLink(resultUri);
                    }
                });
                break;

            // Answers without any network request: true only when the feature is enabled and the
            // joined country is listed.
            case "/buylimit/isshow" :
                host = uri.getQueryParameter("host");
                Log.d(TAG, "/buylimit/isshow" + " host: " + host);

                if(TextUtils.isEmpty(host)) {
                    Log.w(TAG, "host is null or empty.");

                    if(containsCrashReportSDK) {
                        reportPlatformLogAtCrashReport("[DeepLink] Not Found Host", -5113101);
                    }

                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    String message = activity.getString(Utils.getStringId(activity.getApplicationContext(), "nm_tos_unexpected_error"));
                    String buttonLabel = activity.getString(Utils.getStringId(activity.getApplicationContext(), "nm_tos_confirm"));
                    builder.setMessage(message + " [-5113101]");
                    builder.setNegativeButton(buttonLabel, null);
                    builder.create().show();
                    return;
                }

                Set<String> paramNames3 = uri.getQueryParameterNames();
                if(paramNames3 != null && paramNames3.size() > 0) {
                    for (String param : paramNames3) {
                        params.put(param, uri.getQueryParameter(param));
                    }
                }

                boolean enable = buyLimitEnable() && isBuyLimitTargetCountry();
                Uri resultUri2 = TosDeepLinkManager.getIsShowUri(host, enable, params);
                TosDeepLinkManager.startDeepLink(resultUri2);
                break;

            // Unknown paths get an error alert that includes the path in the crash report.
            default :
                Log.w(TAG, "undefined path.");

                if(containsCrashReportSDK) {
                    reportPlatformLogAtCrashReport("[DeepLink] Undefined path : " + path, -5110102);
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                String message = activity.getString(Utils.getStringId(activity.getApplicationContext(), "nm_tos_unexpected_error"));
                String buttonLabel = activity.getString(Utils.getStringId(activity.getApplicationContext(), "nm_tos_confirm"));
                builder.setMessage(message + " [-5110102]");
                builder.setNegativeButton(buttonLabel, null);
                builder.create().show();
                return;
        }
    }

    //================[ TermsOfService Listener ]================//

    /**
     * This method sets the terms of service listener.
     *
     * @param listener listener implementing 'TermsOfServiceListener'
     * @return Returns if listener set success.
     */
    public static boolean setTermsOfServiceListener(TermsOfServiceListener listener) {
        // Delegates to the singleton. A null listener is rejected with false, and a non-null one
        // replaces any earlier listener.
        String methodName = "boolean TermsOfService.setTermsOfServiceListener()";
        String params = "Parameters\nlistener : " + listener;

        Log.APICalled(methodName, params);

        boolean result = TermsOfService.getInstance().setTermsOfServiceListenerInternal(listener);

        String returnValue = "result : " + result;
        Log.d(TAG, returnValue);
        Log.APIReturn(methodName, returnValue);

        return result;
    }

    /**
     * This method removes the terms of service listener.
     *
     * @return Returns if listener removed.
     */
    public static boolean removeTermsOfServiceListener() {
        // Returns false when no listener was set, true after clearing one.
        String methodName = "boolean TermsOfService.removeTermsOfServiceListener()";
        Log.APICalled(methodName, null);

        boolean result = TermsOfService.getInstance().removeTermsOfServiceListenerInternal();

        String returnValue = "result : " + result;
        Log.d(TAG, returnValue);
        Log.APIReturn(methodName, returnValue);

        return result;
    }

    /**
     * Executes the appropriate action on the basis of action.
     * The result is delivered through the terms of service listener.
     *
     * @param action action to execute.
     *
     * @param params params includes keys and values for executing action.
     *
     * @return Returns as follows,
     * 1 : Success, -1 : Not signed in, -999 : Unsupported action
     */
    public static int execute(int action, Map<String, Object> params) {
        // The return value only says whether the request started; the level itself arrives later
        // through TermsOfServiceListener.onReceived.
        String methodName = "int Profile.execute";
        String parameters = "Parameters\naction : " + action
                + ", map : " + params;

        Log.APICalled(methodName, parameters);
        Log.d(TAG, parameters);

        int result = TermsOfService.getInstance().executeInternal(action, params);

        String returnValue = "result : " + result;
        Log.d(TAG, returnValue);
        Log.APIReturn(methodName, returnValue);

        return result;
    }

    /**
     * Rejecting null keeps removeTermsOfServiceListener as the only way to clear the listener.
     */
    private boolean setTermsOfServiceListenerInternal(TermsOfServiceListener listener) {
        if (listener == null) {
            return false;
        }

        this.termsOfServiceListener = listener;
        Log.v(TAG, "TermsOfServiceListener was set : " + listener);
        return true;
    }

    private boolean removeTermsOfServiceListenerInternal() {
        if (termsOfServiceListener == null)
            return false;

        termsOfServiceListener = null;
        Log.v(TAG, "TermsOfServiceListener removed");
        return true;
    }

    /**
     * A result is dropped when no listener is registered at call time, and delivery happens on the
     * main thread.
     */
    private void responseExecute(final int action, final Map<String, Object> map) {
        if(termsOfServiceListener == null) {
            Log.v(TAG, "'termsOfServiceListener' is null");
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    String returnValue = "action : " + action + ", map " + String.valueOf(map);
                    Log.d(TAG, "onReceived_callback " + returnValue);
                    Log.APICallback("void TermsOfService.TermsOfServiceListener.onReceived()", returnValue);

                    // The listener may have been removed since the post.
                    if(termsOfServiceListener != null)
                        termsOfServiceListener.onReceived(action, map);
                }
            });
        }
    }

    /**
     * Only BUY_LIMIT_LEVEL is handled. The map argument is not read. The request is posted to the
     * main thread, 1 is returned right away, and the level is delivered later as {"buyLimitLevel":
     * level}.
     */
    private int executeInternal(int actionCode,  Map<String, Object> map) {
        switch (actionCode) {
            case Action.BUY_LIMIT_LEVEL: {
                final String gameToken = SessionImpl.getInstance().getGameToken();
                if(TextUtils.isEmpty(gameToken)) {
                    String msg = "[BUY_LIMIT_LEVEL] Not be signIn";
                    Log.w(TAG, msg);

                    // Without a game token nothing is posted and no callback follows.
                    return -1;
                }

                // requestBuyLimitLevel starts on the main thread, and its server answer comes back
                // through responseExecute, which posts to the main thread again.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        requestBuyLimitLevel(new RequestBuyLimitLevelListener() {
                            @Override
                            public void onReceived(int level) {
                                Map<String, Object> map = new HashMap<String, Object>();
                                map.put("buyLimitLevel", level);
                                responseExecute(Action.BUY_LIMIT_LEVEL, map);
                            }
                        });
                    }
                });
            }
            return 1;
        }
        return -999;
    }
}

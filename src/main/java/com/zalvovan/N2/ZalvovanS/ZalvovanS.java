/*
 * Exposes the session features to native game code, which passes an integer callback handle and
 * gets results back through NMResult, mostly as Gson-built JSON. Each request method posts its
 * work to Gateway.UiThread, fetches the Session singleton, reports an error at once if none
 * exists, and otherwise calls the matching Session method and forwards the listener's code,
 * domain, message and payload. The activity lifecycle forwarders instead run on the caller's
 * thread and skip silently when no session exists. The only state kept here is mConnectOption,
 * which a conflicting connectToChannel fills and selectChannelConnectOption reads and then
 * empties, so a selection only works after such a conflict. createSession has to succeed before
 * any other request can do more than report an error.
 */
package com.zalvovan.N2.ZalvovanS;

import android.annotation.SuppressLint;
import android.content.Intent;

import com.google.gson.Gson;
import com.zalvovan.Configuration;
import com.zalvovan.GooglePlus;
import com.zalvovan.N2.achievement.AchievementManager;
import com.zalvovan.Result;
import com.zalvovan.Session;
import com.zalvovan.Session.ChannelConnectOption;
import com.zalvovan.Session.ChannelConnectOptionType;
import com.zalvovan.Session.OTPAuthenticationHistory;
import com.zalvovan.Session.OTPInfo;
import com.zalvovan.Session.RestrictOTPInput;
import com.zalvovan.Util;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kr.co.seltetro.utils.Gateway;

/**
 * <pre>
 * ZalvovanS의 모든 Native 함수 포함됨.
 * </pre>
 */
public class ZalvovanS
{
    /**
     * Connection options from the latest channel conflict, keyed by the integer value of each
     * option's type, so native code picks one later by that number; it is shared by
     * onConnectChannelOption and selectChannelConnectOption.
     */
    @SuppressLint("UseSparseArrays")
    private static HashMap<Integer, ChannelConnectOption> mConnectOption = new HashMap<Integer, ChannelConnectOption>();

    /**
     * Overwrites the static Session.OTP_LENGTH with 12, so the value holds for the whole process;
     * nothing else in this class calls it.
     */
    public static void init()
    {
        // OTP 길이 셋팅 수정
        Session.OTP_LENGTH = 12;
    }

    /**
     * AppDelegate 에서 호출 해 줘야 합니다.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // The session is notified first, and the achievement check below still runs when no
        // session exists, because it depends only on the request code.
        Session session = Session.getInstance();
        if (session != null) {
            session.onActivityResult(requestCode, resultCode, data);
        }

        // 재연결이 필요하다는 결과면 업적 연결을 끊는다
        if (requestCode == AchievementManager.REQUEST_CODE_ACHIEVEMENTS || requestCode == AchievementManager.REQUEST_CODE_LEADERBOARDS )
        {
            // Only result code 10001 from the achievements or leaderboards screens leads to a
            // disconnect; any other result code from those screens is ignored here.
            if (10001 == resultCode)
            {
                // AchievementManager.Disconnect is handed to Gateway.GLViewThread rather than
                // called on the thread that delivered the activity result.
                Gateway.GLViewThread(new Runnable() {
                    @Override
                    public void run() {
                        AchievementManager.Disconnect();
                    }
                });
            }
        }
    }

    /**
     * AppDelegate 에서 호출 해 줘야 합니다.
     */
    public static void onResume()
    {
        // Like the other lifecycle forwarders, this does nothing until a session has been created,
        // so calls made before createSession are simply lost.
        Session session = Session.getInstance();
        if (session != null) {
            session.onResume();
        }
    }

    /**
     * AppDelegate 에서 호출 해 줘야 합니다.
     */
    public static void onPause()
    {
        Session session = Session.getInstance();
        if (session != null) {
            session.onPause();
        }

    }

    /**
     * AppDelegate 에서 호출 해 줘야 합니다.
     */
    public static void onStop()
    {
        Session session = Session.getInstance();
        if (session != null) {
            session.onStop();
        }
    }

    /**
     * AppDelegate 에서 호출 해 줘야 합니다.
     */
    public static void onDestroy()
    {
        // onDestroy is only passed on; the static mConnectOption map is not cleared, so stored
        // options stay until the next conflict or selection.
        Session session = Session.getInstance();
        if (session != null) {
            session.onDestroy();
        }
    }

    /**
     * <pre>
     * 세션이 없으면 생성하고 언어를 설정한다.
     * </pre>
     * @param onCallbackFN Zalvovan Callback 함수
     */
    public static void createSession(final int onCallbackFN)
    {
        Gateway.UiThread(new Runnable() {
            @Override
            public void run() {
                // create becomes true either when a new session is made or when one already
                // exists, so calling createSession twice reports success both times.
                boolean create = false;

                if (Session.getInstance() == null) {
                    if (true == Session.createSession(Gateway.GetMainActivity())) {
                        // The language is set only when the session is first created; for a
                        // default locale of en-US the tag is lowercased to "en-us" before
                        // NMConvert maps it.
                        Configuration.setLanguage(NMConvert.convertToLanguage(Locale.getDefault().toLanguageTag().toLowerCase(Locale.ROOT)));
                        create = true;
                    }
                } else {
                    create = true;
                }

                if (true == create) {
                    // The Google Plus scope flag is set on every successful path, including when
                    // the session already existed, before success is reported.
                    GooglePlus.setAddPlusScope(true);
                    NMResult.onSuccess(onCallbackFN);
                } else {
                    NMResult.onError(onCallbackFN);
                }
            }
        });

    }

    /**
     * <pre>
     * 세션 로그인 후 결과를 JSON으로 콜백한다.
     * </pre>
     * @param onCallbackFN Zalvovan Callback 함수
     */
    public static void signIn(final int onCallbackFN)
    {
        Gateway.UiThread(new Runnable() {
            @Override
            public void run() {
                // With no session the error goes back at once; otherwise the callback waits until
                // Session calls the sign-in listener.
                Session session = Session.getInstance();
                if (session == null) {
                    NMResult.onError(onCallbackFN);
                } else {
                    session.signIn(new Session.SignInListener() {
                        public void onSignIn(Result result) {
                            if (result.isSuccess()) {
                                // On success the payload holds the player ID, game token and
                                // country code, plus one entry for each of the Facebook and Google
                                // Plus channels, keyed by the EChannel value strings.
                                Map<String, Object> json = new HashMap<String, Object>();
                                json.put("playerID", session.getPlayerID());
                                json.put("gameToken", session.getGameToken());
                                json.put("countryCode", session.getCountryCode());
                                json.put(NMConvert.EChannel.CHANNEL_FACEBOOK.getValue(), session.getChannelID(NMConvert.EChannel.CHANNEL_FACEBOOK.getChannel()));
                                json.put(NMConvert.EChannel.CHANNEL_GOOGLEPLUS.getValue(), session.getChannelID(NMConvert.EChannel.CHANNEL_GOOGLEPLUS.getChannel()));
                                Gson g = new Gson();
                                String strJson = g.toJson(json);

                                NMResult.onResult(onCallbackFN, result.getCode(), result.getDomain(), result.getMessage(), strJson);
                            } else {
                                // A failed sign-in still reports the Session's code, domain and
                                // message, but with an empty string as payload.
                                NMResult.onResult(onCallbackFN, result.getCode(), result.getDomain(), result.getMessage(), "");
                            }

                        }
                    });
                }
            }
        });

    }

    /**
     * <pre>
     * 세션 해제 및 초기화
     * </pre>
     * @param onCallbackFN Zalvovan Callback 함수
     */
    public static void resetSession(final int onCallbackFN)
    {
        Gateway.UiThread(new Runnable() {
            @Override
            public void run() {
                Session session = Session.getInstance();
                if (session == null) {
                    NMResult.onError(onCallbackFN);
                } else {
                    // Success is reported right after resetSession returns, with no payload; the
                    // callback does not wait for any further event.
                    session.resetSession();
                    NMResult.onSuccess(onCallbackFN);
                }
            }
        });

    }

    /**
     * <pre>
     * 내 세션 정보를 JSON 형식으로 콜백한다.
     * </pre>
     *
     * @param onCallbackFN Zalvovan Callback 함수
     */
    public static void requestMyProfile(final int onCallbackFN) {
        Gateway.UiThread(new Runnable() {
            @Override
            public void run() {
                Session session = Session.getInstance();
                if (session == null) {
                    NMResult.onError(onCallbackFN);
                } else {
                    // The profile is read straight from the session with no network round trip;
                    // gamecenterID is never set here, so it keeps its default.
                    ZalvovanSInfo myProfile = new ZalvovanSInfo();
                    myProfile.playerID = session.getPlayerID();
                    myProfile.token = session.getGameToken();
                    myProfile.joinedCountry = session.getJoinedCountryCode();
                    myProfile.country = session.getCountryCode();
                    myProfile.region = session.getRegion();
                    myProfile.world = session.getWorld();

                    myProfile.facebookID = session.getChannelID(NMConvert.EChannel.CHANNEL_FACEBOOK.getChannel());
                    myProfile.googleplusID = session.getChannelID(NMConvert.EChannel.CHANNEL_GOOGLEPLUS.getChannel());

                    // A null Facebook ID leaves loginFacebook at its default, an empty ID sets
                    // "false", and any other ID sets "true".
                    if (myProfile.facebookID != null) {
                        if (!myProfile.facebookID.isEmpty()) {
                            myProfile.loginFacebook = "true";
                        } else {
                            myProfile.loginFacebook = "false";
                        }
                    }

                    Gson gson = new Gson();
                    String json = gson.toJson(myProfile);
                    NMResult.onSuccess(onCallbackFN, json);
                }
            }
        });

    }

    /**
     * <pre>
     * 채널 로그인 리스너를 등록한다.
     * </pre>
     * @param onCallbackFN Zalvovan Callback 함수
     */
    public static void setChannelSignIn(final int onCallbackFN)
    {
        Gateway.UiThread(new Runnable() {
            @Override
            public void run() {
                Session session = Session.getInstance();
                if (session == null) {
                    NMResult.onError(onCallbackFN);
                } else {
                    // Registration itself sends no callback; onCallbackFN is called each time
                    // Session invokes this listener, so one handle can receive several results.
                    session.setChannelSignInListener(new Session.ChannelSignInListener() {
                        /**
                         *
                         * @param channel 채널명
                         */
                        public void onChannelSignIn(Result result, String channel) {
                            Map<String, Object> json = new HashMap<String, Object>();
                            // The channel name given by Session is turned into its numeric channel
                            // code, and the channel ID is read again from the singleton at the
                            // time of the event.
                            json.put("channel", NMConvert.EChannel.getEChannel(channel).getChannelCode());
                            json.put("channelID", Session.getInstance().getChannelID(channel));
                            Gson g = new Gson();
                            String strJson = g.toJson(json);

                            NMResult.onResult(onCallbackFN, result.getCode(), result.getDomain(), result.getMessage(), strJson);
                        }
                    });
                }
            }
        });

    }

    /**
     * OTP CODE 발행한다.
     *
     * @param onCallbackFN Zalvovan Callback 함수
     */
    public static void issueOTP(final int onCallbackFN)
    {
        Gateway.UiThread(new Runnable() {
            @Override
            public void run() {
                Session session = Session.getInstance();
                if (session == null) {
                    NMResult.onError(onCallbackFN);
                } else {
                    session.issueOTP(new Session.IssueOTPListener() {
                        /**
                         * @param OTPAuthenticationHistoryList Count 만 저장해두자.
                         */
                        public void onIssue(Result result, String OTP, List<OTPAuthenticationHistory> OTPAuthenticationHistoryList) {
                            // Only the number of history entries is kept; a list of three entries
                            // is sent as historyCount 3.
                            OTPCodeInfo info = new OTPCodeInfo();
                            info.OTP = OTP;
                            info.historyCount = OTPAuthenticationHistoryList.size();

                            Gson gson = new Gson();
                            String json = gson.toJson(info);
                            NMResult.onResult(onCallbackFN, result.getCode(), result.getDomain(), result.getMessage(), json);

                        }
                    });
                }
            }
        });

    }

    /**
     * OTP 정보 가져오기
     * Callback으로 PlayerID, Region 등을 돌려준다.
     */
    public static void requestOTPInfo(final int onCallbackFN, final String otpCode) {
        Gateway.UiThread(new Runnable() {
            @Override
            public void run() {
                Session session = Session.getInstance();
                if (session == null) {
                    NMResult.onError(onCallbackFN);
                } else {
                    session.requestOTPInfo(otpCode, new Session.RequestOTPInfoListener() {
                        public void onReceived(Result result, OTPInfo OTPInfo, RestrictOTPInput restrictOTPInput) {
                            // The payload merges the OTP details with the input restriction state,
                            // so native code gets the fail count and retry time in the same JSON.
                            OTPCodeExtendInfo info = new OTPCodeExtendInfo();
                            info.OTP = OTPInfo.getOTP();
                            info.playerID = OTPInfo.getPlayerID();
                            info.region = OTPInfo.getRegion();
                            info.historyCount = OTPInfo.getOTPAuthenticationHistoryList().size();

                            info.failCount = restrictOTPInput.getFailCount();
                            info.retryDatetime = restrictOTPInput.getRetryDateTime();

                            Gson gson = new Gson();
                            String json = gson.toJson(info);
                            NMResult.onResult(onCallbackFN, result.getCode(), result.getDomain(), result.getMessage(), json);
                        }
                    });
                }
            }
        });

    }

    /**
     * OTP로 다른 단말의 PlayerID 복사
     *
     * @param onCallbackFN Zalvovan Callback 함수
     */
    public static void copyPlayerIDWithOTP(final int onCallbackFN, final String otpCode) {
        Gateway.UiThread(new Runnable() {
            @Override
            public void run() {
                Session session = Session.getInstance();
                if (session == null) {
                    NMResult.onError(onCallbackFN);
                } else {
                    session.copyPlayerIDWithOTP(otpCode, new Session.CopyPlayerIDWithOTPListener() {
                        public void onCopy(Result result, RestrictOTPInput restrictOTPInput) {
                            CopyPlayerIDInfo info = new CopyPlayerIDInfo();
                            // The OTP echoed back is the code the caller passed in, not a value
                            // from the result.
                            info.OTP = otpCode;
                            info.failCount = restrictOTPInput.getFailCount();
                            info.retryDatetime = restrictOTPInput.getRetryDateTime();

                            Gson gson = new Gson();
                            String json = gson.toJson(info);
                            NMResult.onResult(onCallbackFN, result.getCode(), result.getDomain(), result.getMessage(), json);
                        }
                    });
                }
            }
        });

    }

    /**
     * <pre>
     * 월드별 접속 설정
     * </pre>
     *
     * @param onCallbackFN Zalvovan Callback 함수
     */
    public static void setWorld(final int onCallbackFN, final String world) {
      Gateway.UiThread(new Runnable() {
          @Override
          public void run() {
            Session session = Session.getInstance();
            if (session == null) {
              NMResult.onError(onCallbackFN);
            } else {
              session.setWorld(world);

              // The world string is placed into the JSON text as it stands, without quotes or
              // escaping; a world of "3" gives { "world" : 3 }.
              String json = "{ \"world\" : " + world + " }";

              NMResult.onSuccess(onCallbackFN, json);
            }
          }
      });
    }

    /**
     * <pre>
     * 채널 연결
     * </pre>
     * @param onCallbackFN Zalvovan Callback 함수
     */
    public static void connectToChannel(final int onCallbackFN, final int channel) {
        Gateway.UiThread(new Runnable() {
            @Override
            public void run() {
                Session session = Session.getInstance();
                if (session == null) {
                    NMResult.onError(onCallbackFN);
                } else {
                    // The native integer channel is mapped to the channel name that Session
                    // expects, using EChannel.getChannel.
                    final String channelName = NMConvert.EChannel.getChannel(channel);

                    session.connectToChannel(channelName, new Session.ConnectToChannelListener() {
                        public void onConnect(Result result, List<ChannelConnectOption> channelConnectOptionList) {
                            // Only these two conflict codes store and send the option list; every
                            // other result, success included, goes back with an empty payload.
                            if (Result.CHANNEL_CONNECTED_TO_OTHER_PLAYER == result.getCode() || Result.CHANNEL_CONNECTED_TO_OTHER_ACCOUNT == result.getCode()) {
                                // 채널 충돌 시 연결 옵션 목록을 콜백
                                ZalvovanS.onConnectChannelOption(onCallbackFN, result, channelConnectOptionList);
                            } else {
                                // 그 외에는 결과만 콜백
                                NMResult.onResult(onCallbackFN, result.getCode(), result.getDomain(), result.getMessage(), "");
                            }
                        }
                    });
                }
            }
        });

    }

    /**
     * <pre>
     * 채널 끊기
     * </pre>
     * @param onCallbackFN Zalvovan Callback 함수
     */
    public static void disconnectFromChannel(final int onCallbackFN, final int channel) {
        Gateway.UiThread(new Runnable() {
            @Override
            public void run() {
                Session session = Session.getInstance();
                if (session == null) {
                    NMResult.onError(onCallbackFN);
                } else {
                    final String channelName = NMConvert.EChannel.getChannel(channel);
                    session.disconnectFromChannel(channelName, new Session.DisconnectFromChannelListener() {
                        public void onDisconnect(Result result) {
                            NMResult.onResult(onCallbackFN, result.getCode(), result.getDomain(), result.getMessage(), "");
                        }
                    });
                }
            }
        });

    }

    /**
     * <pre>
     * 저장된 채널 연결 옵션 중 하나를 선택한다.
     * </pre>
     * @param onCallbackFN Zalvovan Callback 함수
     */
    public static void selectChannelConnectOption(final int onCallbackFN, final int option) {
        Gateway.UiThread(new Runnable() {
            @Override
            public void run() {
                // The option is looked up by the type value that onConnectChannelOption used as
                // its key, so an unknown number gives null and an error callback.
                final ChannelConnectOption connectOption = mConnectOption.get(option);

                Session session = Session.getInstance();
                if (session == null || connectOption == null) {
                    NMResult.onError(onCallbackFN);
                } else {
                    session.selectChannelConnectOption(connectOption, new Session.SelectChannelConnectOptionListener() {
                        public void onSelect(Result result) {
                            SelectChannelConnectOptionInfo info = new SelectChannelConnectOptionInfo();
                            // The reply is built from the stored option the user chose, not from
                            // the result, so native code learns which account and region were
                            // picked.
                            info.type = connectOption.getType().getValue();
                            info.channel = NMConvert.EChannel.getEChannel(connectOption.getChannelName()).getChannelCode();
                            info.playerID = connectOption.getPlayerID();
                            info.channelID = connectOption.getChannelID();
                            info.region = connectOption.getRegion();

                            Gson gson = new Gson();
                            String json = gson.toJson(info);
                            NMResult.onResult(onCallbackFN, result.getCode(), result.getDomain(), result.getMessage(), json);
                        }
                    });
                }

                // The map is emptied after every attempt, including errors, so a second selection
                // needs a new conflict; the listener still works because connectOption was
                // captured before the clear.
                mConnectOption.clear();
            }
        });

    }

    /**
     * 연결 옵션을 타입별로 저장하고 JSON으로 콜백한다.
     */
    public static void onConnectChannelOption(final int onCallbackFN, Result result, List<ChannelConnectOption> channelConnectOptionList) {
        // Runs on whichever thread the connect listener uses; it is public, so native code or
        // other Java code can also call it directly with its own list.
        ChannelConnectOptionInfo info = new ChannelConnectOptionInfo();
        // Clearing first drops options from any earlier conflict, so only this list can be
        // selected afterwards.
        mConnectOption.clear();

        for (ChannelConnectOption channelConnectOption : channelConnectOptionList) {
            // Options are keyed by type, so when two options share a type the later one replaces
            // the earlier.
            mConnectOption.put(channelConnectOption.getType().getValue(), channelConnectOption);


            // The player ID and region of the LoadChannelConnection option are also copied to
            // top-level fields, so native code can show which account would be loaded without
            // searching the map.
            if (ChannelConnectOptionType.LoadChannelConnection == channelConnectOption.getType()) {
                info.loadPlayerID = channelConnectOption.getPlayerID();
                info.loadRegion = channelConnectOption.getRegion();
            }
        }

        // info refers to the live map rather than a copy; it is serialized right below, so a later
        // clear does not change this JSON.
        info.connectOptions = mConnectOption;

        Gson gson = new Gson();
        String json = gson.toJson(info);

        NMResult.onResult(onCallbackFN, result.getCode(), result.getDomain(), result.getMessage(), json);
    }

    /**
     * Forwarded on the caller's thread, not posted to the UI thread, and skipped when no session
     * exists.
     */
    public static void onConfigurationChanged(android.content.res.Configuration newConfig) {
        Session session = Session.getInstance();
        if (session != null) {
            session.onConfigurationChanged(newConfig);
        }
    }

    /**
     * Passes permission results on as they arrive; with no session they are dropped.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Session session = Session.getInstance();
        if (session != null) {
            session.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Returns the device key synchronously, with no session and no callback needed.
     */
    public static String GetDeviceKey()
    {
        return Util.getNMDeviceKey();
    }
}

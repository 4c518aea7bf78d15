package com.zalvovan;

import com.zalvovan.core.ConfigurationImpl;

import java.util.Locale;

/**
 * <p/>
 * SDK 설정을 위한 클래스
 */
public class Configuration {

    /**
     * User select language enum
     */
    public enum Language {
        /**
         * NONE is the fallback for any code that matches no other constant. Its locale is null, so
         * callers of getLocale must handle null.
         */
        NONE(""								, null),
        KOREAN("ko-kr"						, new Locale("ko", "KR")),
        JAPANESE("ja-jp"					, new Locale("ja", "JP")),
        ENGLISH("en-us"						, new Locale("en", "US")),
        THAI("th-th"						, new Locale("th", "TH")),
        SIMPLIFIED_CHINESE("zh-cn"			, new Locale("zh", "CN")),
        TRADITIONAL_CHINESE("zh-tw"			, new Locale("zh", "TW")),
        TURKISH("tr-tr"						, new Locale("tr", "TR")),
        ARABIC("ar-eg"						, new Locale("ar", "EG")),
        FRENCH("fr-fr"						, new Locale("fr", "FR")),
        ITALIAN("it-it"						, new Locale("it", "IT")),
        GERMAN("de-de"						, new Locale("de", "DE")),
        SPANISH("es-es"						, new Locale("es", "ES")),
        PORTUGUESE("pt-pt"					, new Locale("pt", "PT")),
        INDONESIAN("id-id"					, new Locale("id", "ID")),
        RUSSIAN("ru-ru"						, new Locale("ru", "RU"));

        private String value;
        private Locale locale;

        /**
         * The match is exact and case-sensitive, so "KO-KR" does not match "ko-kr". A null name
         * gives false because value is never null.
         */
        private boolean isSameValue(String name) {
            return value.equals(name);
        }
        /**
         * NONE is never tested here. Any null, unknown or differently cased code falls through to
         * NONE, so this never returns null.
         */
        public static Language getLanguage(String name) {
            return
                KOREAN.isSameValue(name)? KOREAN:
                JAPANESE.isSameValue(name)? JAPANESE:
                ENGLISH.isSameValue(name)? ENGLISH:
                THAI.isSameValue(name)? THAI:
                SIMPLIFIED_CHINESE.isSameValue(name)? SIMPLIFIED_CHINESE:
                TRADITIONAL_CHINESE.isSameValue(name)? TRADITIONAL_CHINESE:
                TURKISH.isSameValue(name)? TURKISH:
                ARABIC.isSameValue(name)? ARABIC:
                FRENCH.isSameValue(name)? FRENCH:
                ITALIAN.isSameValue(name)? ITALIAN:
                GERMAN.isSameValue(name)? GERMAN:
                SPANISH.isSameValue(name)? SPANISH:
                PORTUGUESE.isSameValue(name)? PORTUGUESE:
                INDONESIAN.isSameValue(name)? INDONESIAN:
                RUSSIAN.isSameValue(name)? RUSSIAN:
                NONE;
        }

        /**
         * The first argument becomes the code string that setLanguage stores in ConfigurationImpl.
         */
        Language(String name, Locale locale) {
            value = name;
            this.locale = locale;
        }

        public String getValue() {
            return value;
        }
        public Locale getLocale() {
            return locale;
        }
    }

	/**
	 * 패치 버전.
	 */
	private static final String PATCH_VERSION = "2";
	/**
	 * QA 버전.
	 */
	private static final String QA_VERSION = "5";
	/**
	 * 메이저 버전.
	 */
	private static final String NETMARBLES_ANDROID_SDK_VERSION = "4.2";

	/**
	 * 로그 태그.
	 */
	static final String TAG = Configuration.class.getSimpleName();

	/**
	 * Unity alertView theme
	 */
	public static int UIVIEW_DEFAULT_THEME = android.R.style.Theme_Translucent_NoTitleBar;

	/**
	 * Netmarbles 서비스의 게시판 웹뷰의 타이틀 바를 제거할 것인지 여부를 타나낸다.
	 */
	public static boolean IS_CLEAR_FULLSCREEN = true;

	/**
	 * Netmarbles 서비스의 게시판 웹뷰의 타이블 바를 보여줄 것인지 여부를 타나낸다.
	 */
	public static boolean IS_HIDDEN_NOTICE_TITLE_BAR = false;

	/**
	 * Kakao SDK 버전 1과 버전 2가 함께 포함된 경우를 예외 처리하기 위한 변수.
	 */
	public static boolean  EXCEPTION_KAKAO_SDK_INCLUDED_BOTH_VER_1_AND_VER_2 = true;

	/**
	 * Kakao SDK 버전 2 사용 여부.
	 */
	public static boolean USE_KAKAO_SDK_VERSION_2 = false;

	/**
	 * SDK 버전 (예. 4.0.1.1)
	 *
	 * @return SDK 버전 {Major}.{Minor}.{Patch}.{QA}
	 */
	public static String getSDKVersion() {
		return NETMARBLES_ANDROID_SDK_VERSION + "." + PATCH_VERSION + "." + QA_VERSION;
	}

	/**
	 * SDK에 주요 버전 (예. 4.0)
	 *
	 * @return SDK 버전 {Major}.{Minor}
	 */
	public static String getMajorVersion() { return NETMARBLES_ANDROID_SDK_VERSION; }

	/**
	 * 게임 코드를 반환한다.
	 *
	 * @return 게임 코드
	 */
	public static String getGameCode() {
		// Every accessor in this class delegates to the ConfigurationImpl singleton. The only
		// state kept here is the public static flags.
		ConfigurationImpl config = ConfigurationImpl.getInstance();
		return config.getGameCode();
	}

	/**
	 * 게임 코드를 설정한다.
	 * Session 재시작 시 적용된다.
	 *
	 * @param gameCode 게임 코드
	 */
	public static void setGameCode(String gameCode) {
		ConfigurationImpl config = ConfigurationImpl.getInstance();
		config.setGameCode(gameCode);
	}

	/**
	 * 존을 반환한다.
	 *
	 * @return 존
	 */
	public static String getZone() {
		ConfigurationImpl config = ConfigurationImpl.getInstance();
		return config.getZone();
	}

	/**
	 * 존을 설정한다.
	 * Session 재시작 시 적용된다.
	 *
	 * @param zone 존
	 */
	public static void setZone(String zone) {
		ConfigurationImpl config = ConfigurationImpl.getInstance();
		config.setZone(zone);
	}

	/**
	 * 마켓 코드를 반환한다.
	 *
	 * @return 마켓 코드
	 */
	public static String getMarket() {
		ConfigurationImpl config = ConfigurationImpl.getInstance();
		return config.getMarket();
	}

	/**
	 * 마켓 코드를 설정한다.
	 * Session 재시작 시 적용된다.
	 *
	 * @param market 마켓 코드
	 */
	public static void setMarket(String market) {
		ConfigurationImpl config = ConfigurationImpl.getInstance();
		config.setMarket(market);
	}

	/**
	 * 로그 사용 여부를 반환한다.
	 *
	 * @return 로그 사용 여부
	 */
	public static boolean getUseLog() {
		ConfigurationImpl config = ConfigurationImpl.getInstance();
		return config.getUseLog();
	}

	/**
	 * 로그 사용 여부를 설정한다.
	 * Session 재시작 시 적용된다.
	 *
	 * @param use 로그 사용 여부
	 */
	public static void setUseLog(boolean use) {
		ConfigurationImpl config = ConfigurationImpl.getInstance();
		config.setUseLog(use);
	}

	/**
	 * 푸시 사용 여부를 반환한다.
	 *
	 * @return 푸시 사용 여부
	 */
	public static boolean getUsePush() {
		ConfigurationImpl config = ConfigurationImpl.getInstance();
		return config.getUsePush();
	}

	/**
	 * 푸시 사용 여부를 설정한다.
	 * Session 재시작 시 적용된다.
	 *
	 * @param use 푸시 사용 여부
	 */
	public static void setUsePush(boolean use) {
		ConfigurationImpl config = ConfigurationImpl.getInstance();
		config.setUsePush(use);
	}

	/**
	 * HTTP 통신 제한 시간을 반환한다.
	 *
	 * @return HTTP 통신 제한 시간
	 */
	public static int getHttpTimeOutSec() {
		ConfigurationImpl config = ConfigurationImpl.getInstance();
		return config.getHttpTimeOutSec();
	}

	/**
	 * HTTP 통신 제한 시간을 설정한다.
	 * Session 재시작 시 적용된다.
	 *
	 * @param sec HTTP 통신 제한 시간
	 */
	public static void setHttpTimeOutSec(int sec) {
		ConfigurationImpl config = ConfigurationImpl.getInstance();
		config.setHttpTimeOutSec(sec);
	}

	/**
	 * 언어 코드를 반환한다.
	 *
	 * @return 언어 코드
	 */
	public static Language getLanguage() {
		ConfigurationImpl config = ConfigurationImpl.getInstance();
		String language = config.getLanguage();
		// A code stored through setCustomLanguage that matches no constant comes back as NONE. Use
		// getCustomLanguage to read the raw string.
		return Language.getLanguage(language);
	}

	/**
	 * 언어 코드를 설정한다.
	 * Session 재시작 시 적용된다.
	 *
	 * @param language 언어 코드
	 */
	public static void setLanguage(Language language) {
		ConfigurationImpl config = ConfigurationImpl.getInstance();
		// A null argument stores NONE's code instead, so this path never passes null to
		// ConfigurationImpl.
		if(language == null) {
			config.setLanguage(Language.NONE.getValue());
		} else {
			config.setLanguage(language.getValue());
		}
	}

	/**
	 * 언어 코드를 반환한다.
	 *
	 * @return 언어 코드
	 */
	public static String getCustomLanguage() {
		ConfigurationImpl config = ConfigurationImpl.getInstance();
		return config.getLanguage();
	}

	/**
	 * 언어 코드를 설정한다.
	 * Session 재시작 시 적용된다.
	 *
	 * @param value 언어 코드
	 */
	public static void setCustomLanguage(String value) {
		ConfigurationImpl config = ConfigurationImpl.getInstance();
		// The string is stored unchecked in the same field setLanguage writes, so the last call to
		// either method wins.
		config.setLanguage(value);
	}

	/**
	 * 고정 플레이어 ID 사용 여부를 반환한다.
	 *
	 * @return 고정 플레이어 ID 사용 여부
	 */
	public static boolean getUseFixedPlayerID() {
		ConfigurationImpl config = ConfigurationImpl.getInstance();
		return config.getUseFixedPlayerID();
	}

	/**
	 * 고정 플레이어 ID 사용 여부를 설정한다.
	 * Session 재시작 시 적용된다.
	 *
	 * @param use 고정 플레이어 ID 사용 여부
	 */
	public static void setUseFixedPlayerID(boolean use) {
		ConfigurationImpl config = ConfigurationImpl.getInstance();
		config.setUseFixedPlayerID(use);
	}

	/**
	 * GMC2 Url을 설정한다.
	 *
	 * @param gmc2 GMC2 Url
	 */
	public static void setGMC2Url(String gmc2) {
		ConfigurationImpl config = ConfigurationImpl.getInstance();
		config.setGmc2Url(gmc2);
	}

	/**
	 * GMC2 Url을 반환한다.
	 *
	 * @return GMC2 Url
	 */
	public static String getGMC2Url() {
		ConfigurationImpl config = ConfigurationImpl.getInstance();
		return config.getGmc2Url();
	}
	
	/**
	 * Localized level 설정
	 *
	 * @param localizedLevel Localized level
	 */
	public static void setLocalizedLevel(String localizedLevel) {
		ConfigurationImpl config = ConfigurationImpl.getInstance();
		config.setLocalizedLevel(localizedLevel);
	}

	/**
	 * Localized level을 반환한다.
	 *
	 * @return Localized level
	 */
	public static String getLocalizedLevel() {
		ConfigurationImpl config = ConfigurationImpl.getInstance();
		return config.getLocalizedLevel();
	}
}

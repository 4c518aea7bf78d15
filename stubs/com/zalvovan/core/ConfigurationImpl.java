/*
 * Stand-in for the platform SDK's configuration store (part of the maker's platform SDK, not this
 * project): keeps what com.zalvovan.Configuration sets.
 */
package com.zalvovan.core;

public class ConfigurationImpl {
    private static final ConfigurationImpl instance = new ConfigurationImpl();

    private String gameCode = "";
    private String zone = "";
    private String market = "GooglePlay";
    private boolean useLog = false;
    private boolean usePush = true;
    private int httpTimeOutSec = 30;
    private String language = "";
    private boolean useFixedPlayerID = false;
    private String gmc2Url = "";
    private String localizedLevel = "";

    public static ConfigurationImpl getInstance() {
        return instance;
    }

    public String getGameCode() { return gameCode; }
    public void setGameCode(String gameCode) { this.gameCode = gameCode; }
    public String getZone() { return zone; }
    public void setZone(String zone) { this.zone = zone; }
    public String getMarket() { return market; }
    public void setMarket(String market) { this.market = market; }
    public boolean getUseLog() { return useLog; }
    public void setUseLog(boolean useLog) { this.useLog = useLog; }
    public boolean getUsePush() { return usePush; }
    public void setUsePush(boolean usePush) { this.usePush = usePush; }
    public int getHttpTimeOutSec() { return httpTimeOutSec; }
    public void setHttpTimeOutSec(int sec) { this.httpTimeOutSec = sec; }
    public String getLanguage() { return language; }
    public void setLanguage(String language) { this.language = language; }
    public boolean getUseFixedPlayerID() { return useFixedPlayerID; }
    public void setUseFixedPlayerID(boolean use) { this.useFixedPlayerID = use; }
    public String getGmc2Url() { return gmc2Url; }
    public void setGmc2Url(String gmc2Url) { this.gmc2Url = gmc2Url; }
    public String getLocalizedLevel() { return localizedLevel; }
    public void setLocalizedLevel(String localizedLevel) { this.localizedLevel = localizedLevel; }
}

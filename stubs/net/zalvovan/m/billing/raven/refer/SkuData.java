/*
 * Stand-in for the maker's billing library (not part of this project; see IAP): what a SKU list
 * request asks for.
 */
package net.zalvovan.m.billing.raven.refer;

public class SkuData {
    private final String storeType;
    private final String gameCode;
    private final String category;
    private String nationCode = "";
    private String languageCode = "";

    public SkuData(String storeType, String gameCode, String category) {
        this.storeType = storeType;
        this.gameCode = gameCode;
        this.category = category;
    }

    public void setNationCode(String nationCode) { this.nationCode = nationCode; }
    public void setLanguageCode(String languageCode) { this.languageCode = languageCode; }
}

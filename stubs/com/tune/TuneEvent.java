/*
 * Stand-in for Tune's event (an ad service, not this project; see Tune): a name, and what a
 * purchase adds to it.
 */
package com.tune;

import java.util.List;

public class TuneEvent {
    final String name;
    List<TuneEventItem> items;
    Double revenue;
    String currencyCode, advertiserRefId;

    public TuneEvent(String name) {
        this.name = name;
    }

    public TuneEvent withEventItems(List<TuneEventItem> items) { this.items = items; return this; }
    public TuneEvent withRevenue(double revenue) { this.revenue = revenue; return this; }
    public TuneEvent withCurrencyCode(String currencyCode) { this.currencyCode = currencyCode; return this; }
    public TuneEvent withAdvertiserRefId(String advertiserRefId) { this.advertiserRefId = advertiserRefId; return this; }
}

/*
 * Stand-in for Tune's event item (an ad service, not this project; see Tune): a product bought.
 */
package com.tune;

public class TuneEventItem {
    final String name;
    int quantity;
    double unitPrice;

    public TuneEventItem(String name) {
        this.name = name;
    }

    public TuneEventItem withQuantity(int quantity) { this.quantity = quantity; return this; }
    public TuneEventItem withUnitPrice(double unitPrice) { this.unitPrice = unitPrice; return this; }
}

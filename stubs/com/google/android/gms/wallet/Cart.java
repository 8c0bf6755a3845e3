// Stand-in for Google Pay's legacy Wallet API (play-services-wallet is not served): a billing stand-in;
// what is to be paid.
package com.google.android.gms.wallet;

import java.util.ArrayList;
import java.util.List;

/**
 * Not Parcelable, unlike the public Cart, and the builder has no addLineItem, so line items come
 * only through setLineItems.
 */
public final class Cart {
    String currencyCode;
    String totalPrice;
    final List<LineItem> lineItems = new ArrayList<>();

    private Cart() {
    }

    public static Builder newBuilder() {
        return new Cart().new Builder();
    }

    public String getCurrencyCode() { return currencyCode; }
    public String getTotalPrice() { return totalPrice; }
    public List<LineItem> getLineItems() { return lineItems; }

    public final class Builder {
        private Builder() {
        }

        public Builder setCurrencyCode(String currencyCode) { Cart.this.currencyCode = currencyCode; return this; }
        public Builder setTotalPrice(String totalPrice) { Cart.this.totalPrice = totalPrice; return this; }
        public Builder setLineItems(List<LineItem> lineItems) { Cart.this.lineItems.clear(); Cart.this.lineItems.addAll(lineItems); return this; }
        public Cart build() { return Cart.this; }
    }
}

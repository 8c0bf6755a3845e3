// Stand-in for Google Pay's legacy Wallet API (play-services-wallet is not served): a billing stand-in;
// one line of a cart.
package com.google.android.gms.wallet;

/**
 * Has no quantity or unit price and is not Parcelable, unlike the public LineItem, whose builder
 * can set both.
 */
public final class LineItem {
    public static final class Role {
        public static final int REGULAR = 0;
        public static final int TAX = 1;
        public static final int SHIPPING = 2;

        private Role() {
        }
    }

    String currencyCode;
    String description;
    String totalPrice;
    int role;

    private LineItem() {
    }

    public static Builder newBuilder() {
        return new LineItem().new Builder();
    }

    public String getCurrencyCode() { return currencyCode; }
    public String getDescription() { return description; }
    public String getTotalPrice() { return totalPrice; }
    public int getRole() { return role; }

    public final class Builder {
        private Builder() {
        }

        public Builder setCurrencyCode(String currencyCode) { LineItem.this.currencyCode = currencyCode; return this; }
        public Builder setDescription(String description) { LineItem.this.description = description; return this; }
        public Builder setTotalPrice(String totalPrice) { LineItem.this.totalPrice = totalPrice; return this; }
        public Builder setRole(int role) { LineItem.this.role = role; return this; }
        public LineItem build() { return LineItem.this; }
    }
}

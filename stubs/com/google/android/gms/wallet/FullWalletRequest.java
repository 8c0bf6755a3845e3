// Stand-in for Google Pay's legacy Wallet API (play-services-wallet is not served): a billing stand-in;
// the second payment step's request.
package com.google.android.gms.wallet;

public final class FullWalletRequest {
    String googleTransactionId;
    Cart cart;

    private FullWalletRequest() {
    }

    public static Builder newBuilder() {
        return new FullWalletRequest().new Builder();
    }

    public String getGoogleTransactionId() { return googleTransactionId; }
    public Cart getCart() { return cart; }

    public final class Builder {
        private Builder() {
        }

        public Builder setGoogleTransactionId(String id) { googleTransactionId = id; return this; }
        public Builder setCart(Cart cart) { FullWalletRequest.this.cart = cart; return this; }
        public FullWalletRequest build() { return FullWalletRequest.this; }
    }
}

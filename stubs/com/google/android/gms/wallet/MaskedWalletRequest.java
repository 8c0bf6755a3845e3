// Stand-in for Google Pay's legacy Wallet API (play-services-wallet is not served): a billing stand-in;
// the first payment step's request.
package com.google.android.gms.wallet;

/**
 * Keeps only these settings and is not Parcelable, unlike the public class, whose builder also has
 * setters such as setShippingAddressRequired, and which can return its tokenization parameters.
 */
public final class MaskedWalletRequest {
    String merchantName;
    String currencyCode;
    String estimatedTotalPrice;
    Cart cart;
    PaymentMethodTokenizationParameters tokenizationParameters;

    private MaskedWalletRequest() {
    }

    public static Builder newBuilder() {
        return new MaskedWalletRequest().new Builder();
    }

    public String getMerchantName() { return merchantName; }
    public String getCurrencyCode() { return currencyCode; }
    public String getEstimatedTotalPrice() { return estimatedTotalPrice; }
    public Cart getCart() { return cart; }

    public final class Builder {
        private Builder() {
        }

        public Builder setMerchantName(String merchantName) { MaskedWalletRequest.this.merchantName = merchantName; return this; }
        public Builder setCurrencyCode(String currencyCode) { MaskedWalletRequest.this.currencyCode = currencyCode; return this; }
        public Builder setEstimatedTotalPrice(String price) { estimatedTotalPrice = price; return this; }
        public Builder setCart(Cart cart) { MaskedWalletRequest.this.cart = cart; return this; }
        public Builder setPaymentMethodTokenizationParameters(PaymentMethodTokenizationParameters parameters) { tokenizationParameters = parameters; return this; }
        public MaskedWalletRequest build() { return MaskedWalletRequest.this; }
    }
}

// Stand-in for Google Pay's legacy Wallet API (play-services-wallet is not served): a billing stand-in;
// which card networks a readiness check asks about.
package com.google.android.gms.wallet;

import java.util.ArrayList;
import java.util.List;

public final class IsReadyToPayRequest {
    final List<Integer> allowedCardNetworks = new ArrayList<>();

    private IsReadyToPayRequest() {
    }

    public static Builder newBuilder() {
        return new IsReadyToPayRequest().new Builder();
    }

    public List<Integer> getAllowedCardNetworks() { return allowedCardNetworks; }

    public final class Builder {
        private Builder() {
        }

        public Builder addAllowedCardNetwork(int network) { allowedCardNetworks.add(network); return this; }
        public IsReadyToPayRequest build() { return IsReadyToPayRequest.this; }
    }
}

// Stand-in for Google Pay's legacy Wallet API (play-services-wallet is not served): a billing stand-in;
// the constants the app reads.
package com.google.android.gms.wallet;

/**
 * Holds only the constants the app reads; the public class defines more, such as THEME_DARK and
 * ENVIRONMENT_SANDBOX.
 */
public final class WalletConstants {
    public static final String EXTRA_ERROR_CODE = "com.google.android.gms.wallet.EXTRA_ERROR_CODE";
    public static final String EXTRA_MASKED_WALLET = "com.google.android.gms.wallet.EXTRA_MASKED_WALLET";
    public static final String EXTRA_FULL_WALLET = "com.google.android.gms.wallet.EXTRA_FULL_WALLET";
    public static final int RESULT_ERROR = 1;
    public static final int ERROR_CODE_SERVICE_UNAVAILABLE = 402;
    public static final int ENVIRONMENT_PRODUCTION = 1;
    public static final int ENVIRONMENT_TEST = 3;
    public static final int THEME_LIGHT = 1;
    public static final int PAYMENT_METHOD_TOKENIZATION_TYPE_PAYMENT_GATEWAY = 1;
    public static final int PAYMENT_METHOD_TOKENIZATION_TYPE_NETWORK_TOKEN = 2;

    public static final class CardNetwork {
        public static final int AMEX = 1;
        public static final int DISCOVER = 2;
        public static final int JCB = 3;
        public static final int MASTERCARD = 4;
        public static final int VISA = 5;

        private CardNetwork() {
        }
    }

    private WalletConstants() {
    }
}

/*
 * Named integer codes for server errors. The 8xxx values cover authentication and account
 * failures, and 503, 7002 and 8999 cover unavailability, a version mismatch and internal errors.
 */
package com.beltavio.android.network.error;

public class BeltavioServerErrorCodes {
    public static final int ERROR_AUTH_FAILED = 8001;
    public static final int ERROR_INVALID_TOKEN = 8002;
    public static final int ERROR_CLIENT_INVALID = 8003;
    public static final int ERROR_ACCOUNT_LOCKED = 8004;
    public static final int ERROR_ACCOUNT_EXISTS = 8005;
    public static final int ERROR_GRANT_TYPE = 8007;
    public static final int ERROR_PASSWORD_INVALID = 8008;
    public static final int ERROR_NO_ACCOUNT = 8010;

    public static final int ERROR_SERVICE_UNAVAILABLE = 503;
    public static final int ERROR_BELTAVIO_VERSION_IS_DIFFERENT = 7002;
    public static final int ERROR_INTERNAL = 8999;
}

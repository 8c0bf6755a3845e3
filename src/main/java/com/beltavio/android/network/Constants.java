package com.beltavio.android.network;

/**
 * The network settings of the running app: URLs, API versions, client type and environment.
 * NetworkInit fills them at start. Server and channel URLs are given with a trailing slash; their
 * getters add the API version, e.g. "https://host/" and version 3 give "https://host/v3".
 *
 * When the system property {@link #LOCAL_SERVER_PROPERTY} is set (e.g. "http://127.0.0.1:8080/"),
 * every URL points at that server instead, for runs and tests on this machine.
 */
public class Constants {
    public static final String LOCAL_SERVER_PROPERTY = "beltavio.localServer";

    public static final Constants instance = new Constants();

    public String mServerUrl = "";
    public String mChannelUrl = "";
    public String mMediaUrl = "";
    public String mWebsiteUrl = "";
    public String mServiceStatusUrl = "";
    public String mServerResourceUrl = "";
    public String mAuthority = "";
    public String mAdyenToken = "";
    public int mRestApiVersion;
    public int mChannelApiVersion;
    public ClientType mClientType = ClientType.UNKNOWN;
    public Environment mEnvironment = Environment.PRODUCTION;

    public static Constants getInstance() {
        return instance;
    }

    /**
     * The given URL, or the local server when the property is set; the local one keeps its
     * trailing slash only where the given one has it.
     */
    private static String url(String given, boolean withSlash) {
        String local = System.getProperty(LOCAL_SERVER_PROPERTY);

        if (local == null || local.isEmpty()) {
            return given;
        }

        String base = local.endsWith("/") ? local.substring(0, local.length() - 1) : local;
        return withSlash ? base + "/" : base;
    }

    /**
     * The server URL as given, with its trailing slash and without API version.
     */
    public String getPureServerUrl() {
        return url(mServerUrl, true);
    }

    /**
     * Server URL with API version, without trailing slash.
     */
    public String getServerUrl() {
        return getPureServerUrl() + "v" + mRestApiVersion;
    }

    public void setServerUrl(String serverUrl) {
        mServerUrl = serverUrl;
    }

    /**
     * Channel URL with channel API version, without trailing slash.
     */
    public String getChannelUrl() {
        return url(mChannelUrl, true) + "v" + mChannelApiVersion;
    }

    public void setChannelUrl(String channelUrl) {
        mChannelUrl = channelUrl;
    }

    public String getMediaUrl() {
        return url(mMediaUrl, false);
    }

    public void setMediaUrl(String mediaUrl) {
        mMediaUrl = mediaUrl;
    }

    public String getWebsiteUrl() {
        return url(mWebsiteUrl, false);
    }

    public void setWebsiteUrl(String websiteUrl) {
        mWebsiteUrl = websiteUrl;
    }

    public String getServiceStatusUrl() {
        return url(mServiceStatusUrl, false);
    }

    public void setServiceStatusUrl(String serviceStatusUrl) {
        mServiceStatusUrl = serviceStatusUrl;
    }

    public String getServerResourceUrl() {
        return url(mServerResourceUrl, false);
    }

    public void setServerResourceUrl(String serverResourceUrl) {
        mServerResourceUrl = serverResourceUrl;
    }

    /**
     * Base of the content provider's URIs: "content://" + authority + "/".
     */
    public String getContentUrl() {
        return "content://" + mAuthority + "/";
    }

    public String getAuthority() {
        return mAuthority;
    }

    public void setAuthority(String authority) {
        mAuthority = authority;
    }

    public String getAdyenToken() {
        return mAdyenToken;
    }

    public void setAdyenToken(String adyenToken) {
        mAdyenToken = adyenToken;
    }

    public int getRestApiVersion() {
        return mRestApiVersion;
    }

    public void setRestApiVersion(int restApiVersion) {
        mRestApiVersion = restApiVersion;
    }

    public int getChannelApiVersion() {
        return mChannelApiVersion;
    }

    public void setChannelApiVersion(int channelApiVersion) {
        mChannelApiVersion = channelApiVersion;
    }

    public ClientType getClientType() {
        return mClientType;
    }

    public void setClientType(ClientType clientType) {
        mClientType = clientType;
    }

    public Environment getEnvironment() {
        return mEnvironment;
    }

    public void setEnvironment(Environment environment) {
        mEnvironment = environment;
    }

    public boolean isProduction() {
        return mEnvironment == Environment.PRODUCTION;
    }

    /**
     * Sent as X-Beltavio-Client; follows the client type.
     */
    public String getClientId() {
        return mClientType.clientId;
    }

    /**
     * Sent as X-Beltavio-App; follows the client type.
     */
    public String getAppName() {
        return mClientType.appName;
    }

    public enum ClientType {
        GPS("gps", "gps_android"),
        MOTION("motion", "motion_android"),
        PET_BATTLE("petbattle", "petbattle_android"),
        PHOTOS("peterest", "peterest_android"),
        WALK("goforawalk", "goforawalk_android"),
        UNKNOWN("unknown", "unknown_android");

        public final String appName;
        public final String clientId;

        ClientType(String appName, String clientId) {
            this.appName = appName;
            this.clientId = clientId;
        }

        /**
         * The client's Android package, com.beltavio.android. and the type's name in lower case
         * without underscores: WALK gives com.beltavio.android.walk.
         */
        public String getPackageName() {
            return "com.beltavio.android." + name().toLowerCase(java.util.Locale.US).replace("_", "");
        }
    }

    public enum Environment {
        PRODUCTION,
        STAGING
    }
}

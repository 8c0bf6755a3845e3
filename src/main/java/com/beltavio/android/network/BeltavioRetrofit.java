/*
 * Builds and holds, as a lazily created singleton, the HTTP stack for the app's REST calls: one
 * OkHttp client that pins certificates and stamps identity headers, several Retrofit instances
 * over it with different base URLs, converters and call adapters, and one typed API or service
 * object per backend interface. The constructor computes the certificate pins, then createApis
 * builds the clients and fills every API field; recreate() repeats that build. Token, user id and
 * app version sit in mutable fields that the header interceptor reads on each request, so setting
 * them changes later calls without a rebuild. Nested converter factories let Retrofit map byte
 * arrays and org.json objects and arrays to and from HTTP bodies.
 */
package com.beltavio.android.network;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.beltavio.android.network.api.RetroActivityApi;
import com.beltavio.android.network.api.RetroAmazonApi;
import com.beltavio.android.network.api.RetroAnalyticsApi;
import com.beltavio.android.network.api.RetroAuthenticationApi;
import com.beltavio.android.network.api.RetroBinaryApi;
import com.beltavio.android.network.api.RetroChannelApi;
import com.beltavio.android.network.api.RetroDemoApi;
import com.beltavio.android.network.api.RetroDeviceTestApi;
import com.beltavio.android.network.api.RetroGamificationApi;
import com.beltavio.android.network.api.RetroGenericApi;
import com.beltavio.android.network.api.RetroLoggingApi;
import com.beltavio.android.network.api.RetroObjectApi;
import com.beltavio.android.network.api.RetroPaymentApi;
import com.beltavio.android.network.api.RetroPetApi;
import com.beltavio.android.network.api.RetroPetSurveyApi;
import com.beltavio.android.network.api.RetroProfileApi;
import com.beltavio.android.network.api.RetroPullNotificationsApi;
import com.beltavio.android.network.api.RetroReferralApi;
import com.beltavio.android.network.api.RetroResourceApi;
import com.beltavio.android.network.api.RetroSharingApi;
import com.beltavio.android.network.api.RetroStatusApi;
import com.beltavio.android.network.api.RetroSubscriptionApi;
import com.beltavio.android.network.api.RetroTokenInvalidatorApi;
import com.beltavio.android.network.api.RetroTrackerApi;
import com.beltavio.android.network.api.RetroTrackerEventApi;
import com.beltavio.android.network.api.RetroUserApi;
import com.beltavio.android.network.api.RetroUtilityApi;
import com.beltavio.android.network.error.BeltavioServerError;
import com.beltavio.android.network.log.SLog;
import com.beltavio.android.network.service.RetroSubscriptionService;
import com.beltavio.android.network.service.RetroTrackerEventService;
import com.beltavio.android.network.service.TokenInvalidatorService;
import com.beltavio.android.network.utils.calladapter.TrRxJava2CallAdapterFactory;
import com.beltavio.android.network.utils.tls12compat.Tls12Compat;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

import okhttp3.CertificatePinner;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.moshi.MoshiConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Every field is public and mutable, and createApis overwrites all the API fields, so code holding
 * an API object fetched earlier keeps using the clients that existed when it was fetched.
 */
@SuppressWarnings({
    "unused"
})
public class BeltavioRetrofit {
    // Media type of the JSON request bodies written by the nested JSONObject and JSONArray
    // factories; its charset parameter makes RequestBody.create encode the string as UTF-8.
    public static final String HEADER_MEDIATYPE_APPLICATION_JSON_CHARSET_UTF_8 =
        "application/json; charset=UTF-8";
    public static final String INTENT_CERTIFICATE_ERROR =
        "intent_certificate_error";

    // volatile is what lets the double-checked locking in getInstance publish a fully constructed
    // instance; without it another thread could see the reference before the constructor's writes
    // are visible.
    public static volatile BeltavioRetrofit sInstance;

    public RetroAmazonApi mAmazonApi;
    public RetroPetSurveyApi mPetSurveyApi;
    public RetroPetApi mPetApi;
    public RetroStatusApi mRetroStatusApi;
    public RetroReferralApi mRetroReferralApi;
    public RetroTrackerApi mRetroTrackerApi;
    public RetroGenericApi mGenericApi;
    // Rooted at the service-status URL and used only for RetroStatusApi.
    public Retrofit mService;
    public Retrofit mRetrofit;
    // Configured exactly like mRetrofit; only RetroBinaryApi is created from it.
    public Retrofit mMediaRetrofit;
    // Same setup as mRetrofit but rooted at the channel URL; only RetroChannelApi is created from
    // it.
    public Retrofit mChannel;
    public RetroObjectApi mRetroObjectApi;
    public RetroPaymentApi mRetroPaymentApi;

    public RetroAuthenticationApi mRetroAuthenticationApi;
    // Placeholder until the constructor's call to createApis replaces it with the pinned client
    // carrying the header interceptor.
    public OkHttpClient mOkHttpClient = new OkHttpClient();
    public RetroUserApi mRetroUserService;
    public TokenInvalidatorService mTokenInvalidatorService;
    public RetroUtilityApi mRetroBeltavioUtilityApi;
    public RetroResourceApi mRetroResourceApi;
    public RetroChannelApi mRetroChannelApi;
    public RetroAnalyticsApi mRetroAnalyticsApi;
    public RetroBinaryApi mRetroBinaryApi;
    public RetroLoggingApi mRetroLoggingApi;
    public RetroGenericApi mWriteGenericApi;
    public RetroActivityApi mRetroActivityApi;
    public RetroProfileApi mProfileApi;
    public RetroDemoApi mRetroDemoApi;
    public RetroSharingApi mRetroSharingApi;
    public RetroPullNotificationsApi mPullNotificationsApi;
    public RetroTrackerEventService mRetroTrackerEventService;
    public RetroGamificationApi mRetroGamificationApi;
    public RetroDeviceTestApi mDeviceTestApi;
    public RetroSubscriptionService mRetroSubscriptionService;
    // Built once in the constructor; recreate() does not rebuild it, so the pinned hosts stay
    // those read from Constants at construction.
    public CertificatePinner certificatePinner;
    // mToken, mUserId, mAppVersion and mAppVersionCode are read by the header interceptor on every
    // request; null or empty leaves the matching header out.
    public String mToken;
    public String mUserId;
    public String mAppVersionCode;
    public String mAppVersion;
    public String mAppName;

    public BeltavioRetrofit() {
        // Must run before createApis, which hands this pinner to the OkHttp builder; in the other
        // order the builder would receive null.
        certificatePinner = getCertificatePins();

        createApis();
    }

    /**
     * Get the instance of ourselves
     *
     * @return instance of BeltavioRetrofit
     */
    public static BeltavioRetrofit getInstance() {
        // Fast path: once the instance exists, callers return without taking the lock.
        if (sInstance == null) {
            synchronized (BeltavioRetrofit.class) {
                // Checked again under the lock so two threads that both saw null above still
                // create only one instance.
                if (sInstance == null) {
                    sInstance = new BeltavioRetrofit();
                }
            }
        }

        return sInstance;
    }

    /**
     * Clear the token
     */
    public void clearToken() {
        // Later requests then go out without an Authorization header from the interceptor; the
        // APIs need no rebuild.
        mToken = null;
    }

    public void createApis() {
        // Must be assigned before buildRetrofitBase runs below, because that method reads
        // mOkHttpClient; in the other order those Retrofits would get the previous client. Every
        // Retrofit here except the one behind mAmazonApi uses this client or a copy of it.
        mOkHttpClient =
            buildOkHttpBase()
                .addNetworkInterceptor(getHeaderInterceptor())
                .certificatePinner(certificatePinner)
                .build();

        // Used only for mWriteGenericApi. Its client is a newBuilder copy of the shared one with a
        // 30-second write timeout; the copy keeps the interceptors and pinner and shares the
        // connection pool, while the other clients keep OkHttp's default write timeout. It lacks
        // the JSONArray and byte[] converters that buildRetrofitBase adds.
        Retrofit retrofitWithCallAdapter =
            new Retrofit.Builder()
                .addCallAdapterFactory(
                    TrRxJava2CallAdapterFactory.create())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(new JSONObjectConverterFactory())
                .addConverterFactory(MoshiConverterFactory.create(
                    new Moshi.Builder().build()))
                .client(
                    mOkHttpClient.newBuilder()
                        .writeTimeout(30, TimeUnit.SECONDS)
                        .build())
                .baseUrl(
                    Constants.getInstance().getServerUrl() + "/")
                .build();

        // Used only for the token invalidator API. It registers the stock RxJava2 adapter and no
        // converter factories, so that interface can use only Retrofit's built-in body types such
        // as ResponseBody and Void.
        Retrofit retrofitWithCallAdapterFactory =
            new Retrofit.Builder()
                .client(mOkHttpClient)
                .addCallAdapterFactory(
                    RxJava2CallAdapterFactory.create())
                .baseUrl(
                    Constants.getInstance().getServerUrl() + "/")
                .build();

        // No "/" is appended here, unlike the other base URLs, and Retrofit rejects a base URL
        // whose path does not end in "/", so getServiceStatusUrl must supply it itself.
        mService =
            buildRetrofitBase()
                .baseUrl(Constants.getInstance().getServiceStatusUrl())
                .build();

        mRetrofit =
            buildRetrofitBase()
                .baseUrl(
                    Constants.getInstance().getServerUrl() + "/")
                .build();

        mMediaRetrofit =
            buildRetrofitBase()
                .baseUrl(
                    Constants.getInstance().getServerUrl() + "/")
                .build();

        mChannel =
            buildRetrofitBase()
                .baseUrl(
                    Constants.getInstance().getChannelUrl() + "/")
                .build();

        // Backs mGenericApi: same shared client and adapter as mRetrofit, but only the scalars,
        // JSONObject and Moshi converters.
        Retrofit retrofit3 =
            new Retrofit.Builder()
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(new JSONObjectConverterFactory())
                .addConverterFactory(MoshiConverterFactory.create(
                    new Moshi.Builder().build()))
                .addCallAdapterFactory(
                    TrRxJava2CallAdapterFactory.create())
                .client(mOkHttpClient)
                .baseUrl(
                    Constants.getInstance().getServerUrl() + "/")
                .build();

        // This client is built from buildOkHttpBase() alone, without the header interceptor or the
        // certificate pinner. Requests from the Amazon API therefore carry no Authorization or
        // X-Beltavio headers. It has no converter factories either.
        Retrofit retrofitAmazonApi =
            new Retrofit.Builder()
                .addCallAdapterFactory(
                    TrRxJava2CallAdapterFactory.create())
                .client(buildOkHttpBase().build())
                .baseUrl(
                    Constants.getInstance().getServerUrl() + "/")
                .build();

        // Each create call returns a proxy bound to the Retrofit it came from, so the instance
        // chosen fixes base URL, converters, call adapter and timeouts for that API. Validation of
        // the interface methods happens on first use, since eager validation is not enabled.
        mRetroPaymentApi = mRetrofit.create(RetroPaymentApi.class);
        mRetroObjectApi = mRetrofit.create(RetroObjectApi.class);
        mRetroResourceApi = mRetrofit.create(RetroResourceApi.class);
        mRetroBinaryApi = mMediaRetrofit.create(RetroBinaryApi.class);
        mRetroAuthenticationApi =
            mRetrofit.create(RetroAuthenticationApi.class);
        mRetroAnalyticsApi = mRetrofit.create(RetroAnalyticsApi.class);
        mRetroLoggingApi = mRetrofit.create(RetroLoggingApi.class);
        mRetroBeltavioUtilityApi = mRetrofit.create(RetroUtilityApi.class);
        mRetroTrackerApi = mRetrofit.create(RetroTrackerApi.class);
        mRetroUserService = mRetrofit.create(RetroUserApi.class);
        mRetroChannelApi = mChannel.create(RetroChannelApi.class);
        mPetSurveyApi = mRetrofit.create(RetroPetSurveyApi.class);
        mPetApi = mRetrofit.create(RetroPetApi.class);
        mAmazonApi = retrofitAmazonApi.create(RetroAmazonApi.class);
        mGenericApi = retrofit3.create(RetroGenericApi.class);
        mRetroStatusApi = mService.create(RetroStatusApi.class);
        mRetroReferralApi = mRetrofit.create(RetroReferralApi.class);
        mRetroActivityApi = mRetrofit.create(RetroActivityApi.class);
        mWriteGenericApi =
            retrofitWithCallAdapter.create(RetroGenericApi.class);
        mProfileApi = mRetrofit.create(RetroProfileApi.class);
        mRetroDemoApi = mRetrofit.create(RetroDemoApi.class);
        mRetroSharingApi = mRetrofit.create(RetroSharingApi.class);
        mPullNotificationsApi =
            mRetrofit.create(RetroPullNotificationsApi.class);
        // The tracker event and subscription interfaces are wrapped in service objects; their
        // getters hand out the wrappers, not the raw interfaces.
        mRetroTrackerEventService = new RetroTrackerEventService(
            mRetrofit.create(RetroTrackerEventApi.class));
        mRetroSubscriptionService = new RetroSubscriptionService(
            mRetrofit.create(RetroSubscriptionApi.class));
        mRetroGamificationApi =
            mRetrofit.create(RetroGamificationApi.class);
        mDeviceTestApi = mRetrofit.create(RetroDeviceTestApi.class);
        mTokenInvalidatorService =
            new TokenInvalidatorService(
                retrofitWithCallAdapterFactory.create(RetroTokenInvalidatorApi.class));
    }

    /**
     * Get the activity api
     *
     * @return api, never null
     */
    public RetroActivityApi getActivityApi() {
        return mRetroActivityApi;
    }

    /**
     * Get the client for getting data fom amazon
     *
     * @return Api
     */
    public RetroAmazonApi getAmazonApi() {
        // The client behind this API is a separate OkHttpClient built straight from
        // buildOkHttpBase, with its own connection pool rather than the shared one.
        return mAmazonApi;
    }

    /**
     * Get the analytics api
     *
     * @return Api
     */
    public RetroAnalyticsApi getAnalyticsApi() {
        return mRetroAnalyticsApi;
    }

    /**
     * Get the authentication api
     *
     * @return Api
     */
    public RetroAuthenticationApi getAuthenticationApi() {
        return mRetroAuthenticationApi;
    }

    /**
     * Get the binary api, used to communicate with media rest api
     *
     * @return Api
     */
    public RetroBinaryApi getBinaryApi() {
        return mRetroBinaryApi;
    }

    /**
     * Get the channel api, used to communicate with the channel
     *
     * @return Api
     */
    public RetroChannelApi getChannelApi() {
        return mRetroChannelApi;
    }

    /**
     * Get the client
     *
     * @return OkHttpClient
     */
    public OkHttpClient getClient() {
        // Returns the shared pinned client with the header interceptor; a client derived from it
        // through newBuilder keeps both.
        return mOkHttpClient;
    }

    /**
     * Get Device Test Api
     *
     * @return Api
     */
    public RetroDeviceTestApi getDeviceTestApi() {
        return mDeviceTestApi;
    }

    /**
     * get the gamification api
     *
     * @return Api
     */
    public RetroGamificationApi getGamificationApi() {
        return mRetroGamificationApi;
    }

    /**
     * Get the generic api
     *
     * @return Api, never null
     */
    public RetroGenericApi getGenericApi() {
        // Same converters and adapter as getWriteGenericApi; the difference is that this one keeps
        // the default write timeout while the other allows 30 seconds.
        return mGenericApi;
    }

    /**
     * Get the logging api
     *
     * @return Api, never null
     */
    public RetroLoggingApi getLoggingApi() {
        return mRetroLoggingApi;
    }

    /**
     * Get the object api
     *
     * @return Api, never null
     */
    public RetroObjectApi getObjectApi() {
        return mRetroObjectApi;
    }

    /**
     * Get the payment api
     *
     * @return Api, never null
     */
    public RetroPaymentApi getPaymentApi() {
        return mRetroPaymentApi;
    }

    /**
     * Get the pet api
     *
     * @return Api, never null
     */
    public RetroPetApi getPetApi() {
        return mPetApi;
    }

    /**
     * Get the pet survey api
     *
     * @return Api, never null
     */
    public RetroPetSurveyApi getPetSurveyApi() {
        return mPetSurveyApi;
    }

    /**
     * Get the profile api
     *
     * @return Api, never null
     */
    public RetroProfileApi getProfileApi() {
        return mProfileApi;
    }

    /**
     * get the pull notifications api
     *
     * @return Api, never null
     */
    public @NonNull
    RetroPullNotificationsApi getPullNotificationsApi() {
        // @NonNull holds because the constructor always runs createApis before any instance is
        // returned.
        return mPullNotificationsApi;
    }

    /**
     * Get the referral api
     *
     * @return Api, never null
     */
    public RetroReferralApi getReferralApi() {
        return mRetroReferralApi;
    }

    /**
     * Get the ressource api
     *
     * @return Api, never null
     */
    public RetroResourceApi getResourceApi() {
        return mRetroResourceApi;
    }

    /**
     * Get the demo api
     *
     * @return Api, never null
     */
    public RetroDemoApi getRetroDemoApi() {
        return mRetroDemoApi;
    }

    /**
     * Get retrofit
     *
     * @return retrofit
     */
    public Retrofit getRetrofit() {
        // Creating a further interface from this Retrofit gives it the server base URL, the full
        // converter list and the shared pinned client.
        return mRetrofit;
    }

    /**
     * Get the sharing api
     *
     * @return Api, never null
     */
    public RetroSharingApi getSharingApi() {
        return mRetroSharingApi;
    }

    /**
     * Get the status api
     *
     * @return Api, never null
     */
    public RetroStatusApi getStatusApi() {
        return mRetroStatusApi;
    }

    public RetroSubscriptionService getSubscriptionService() {
        return mRetroSubscriptionService;
    }

    /**
     * Get the token
     *
     * @return token
     */
    public String getToken() {
        // Returns the raw token as last set, without the "Bearer " prefix; null after clearToken
        // or before any setToken.
        return mToken;
    }

    /**
     * Get the token invalidator service
     *
     * @return service
     */
    public TokenInvalidatorService getTokenInvalidatorService() {
        return mTokenInvalidatorService;
    }

    /**
     * Get the tracker api
     *
     * @return Api, never null
     */
    public RetroTrackerApi getTrackerApi() {
        return mRetroTrackerApi;
    }

    /**
     * Get the tracker event service
     *
     * @return service
     */
    public RetroTrackerEventService getTrackerEventApi() {
        return mRetroTrackerEventService;
    }

    /**
     * Get the user api
     *
     * @return Api, never null
     */
    public RetroUserApi getUserApi() {
        return mRetroUserService;
    }

    /**
     * Get the Beltavio Utility api
     *
     * @return Api, never null
     */
    public RetroUtilityApi getUtilityApi() {
        return mRetroBeltavioUtilityApi;
    }

    /**
     * Get the API which uses call adapter
     */
    public RetroGenericApi getWriteGenericApi() {
        // Backed by the Retrofit whose client allows a 30-second write timeout.
        return mWriteGenericApi;
    }

    /**
     * Recreate all apis.
     */
    public void recreate() {
        // Rebuilds every client and replaces every API field, so callers should fetch APIs again
        // afterwards. Base URLs and the network-logging setting are read again, while the
        // certificate pinner from the constructor is reused.
        createApis();
    }

    public void setAppName(String appName) {
        mAppName = appName;
    }

    public void setAppVersionCode(String appVersionCode) {
        // Sent as the app-build header; an empty string is treated like null and omits it.
        mAppVersionCode = appVersionCode;
    }

    public void setAppVersionName(String appVersion) {
        // Stored in mAppVersion and sent as the app-version header; empty omits it.
        mAppVersion = appVersion;
    }

    /**
     * Set the token
     */
    public void setToken(String token) {
        // Takes effect on the next request; the interceptor prepends "Bearer ", so pass the bare
        // token, e.g. "abc" goes out as "Bearer abc".
        mToken = token;
    }

    /**
     * Sets the user id
     */
    public void setUserId(@Nullable String userId) {
        // Empty or null leaves the user header out of later requests.
        mUserId = userId;
    }

    @NonNull
    private OkHttpClient.Builder buildOkHttpBase() {
        // A new builder on every call, so each client built from it gets its own interceptor list.
        // Read timeout is 20 seconds; connect and write timeouts stay at OkHttp's defaults.
        OkHttpClient.Builder b =
            new OkHttpClient.Builder()
                .readTimeout(20, TimeUnit.SECONDS)
                .followRedirects(true)
                .addNetworkInterceptor(new StethoInterceptor());

        // Checked only while building, so toggling the setting affects only clients built by a
        // later createApis or recreate. As an application interceptor it logs each call once,
        // before redirects and before the network-level header interceptor adds its headers, so
        // logged requests do not show them.
        if (BeltavioNetworkSettings.getInstance().isNetworkLogEnabled()) {
            b.addInterceptor(getRetrofitLogger());
        }

        // The builder returned is whatever addTls12Compatibility gives back; callers keep
        // configuring that returned builder.
        return new Tls12Compat().addTls12Compatibility(b);
    }

    @NonNull
    private Retrofit.Builder buildRetrofitBase() {
        // Retrofit asks converter factories in registration order and uses the first that returns
        // a converter. Scalars takes String and primitives, the org.json and byte[] factories take
        // only their exact types and return null otherwise, and Moshi, which accepts nearly any
        // type, goes last so it does not shadow them. Example: a method returning JSONObject gets
        // null from Scalars, then a converter from JSONObjectConverterFactory.
        return new Retrofit.Builder()
            .client(mOkHttpClient)
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(new JSONObjectConverterFactory())
            .addConverterFactory(new JSONArrayConverterFactory())
            .addConverterFactory(new ByteConverterFactory())
            .addConverterFactory(
                MoshiConverterFactory.create(
                    new Moshi.Builder().build()))
            .addCallAdapterFactory(TrRxJava2CallAdapterFactory.create());
    }

    @NonNull
    private CertificatePinner getCertificatePins() {
        // OkHttp accepts a connection to a listed host when any certificate in its chain matches
        // one of that host's pins; the same three pins are registered for the server host and for
        // the channel host. HttpUrl.parse returns null for an unparseable URL, so a malformed
        // server or channel URL makes the constructor throw a NullPointerException.
        return new CertificatePinner.Builder()
            .add(HttpUrl.parse(Constants.getInstance().getServerUrl()).host(),
                "sha256/grX4Ta9HpZx6tSHkmCrvpApTQGo67CYDnvprLg5yRME=")
            .add(HttpUrl.parse(Constants.getInstance().getServerUrl()).host(),
                "sha256/klO23nT2ehFDXCfx3eHTDRESMz3asj1muO+4aIdjiuY=")
            .add(HttpUrl.parse(Constants.getInstance().getServerUrl()).host(),
                "sha256/x4QzPSC810K5/cMjb05Qm4k3Bw5zBn4lTdO/nEW/Td4=")
            .add(HttpUrl.parse(Constants.getInstance().getChannelUrl()).host(),
                "sha256/grX4Ta9HpZx6tSHkmCrvpApTQGo67CYDnvprLg5yRME=")
            .add(HttpUrl.parse(Constants.getInstance().getChannelUrl()).host(),
                "sha256/klO23nT2ehFDXCfx3eHTDRESMz3asj1muO+4aIdjiuY=")
            .add(HttpUrl.parse(Constants.getInstance().getChannelUrl()).host(),
                "sha256/x4QzPSC810K5/cMjb05Qm4k3Bw5zBn4lTdO/nEW/Td4=")
            .build();
    }

    @NonNull
    private Interceptor getHeaderInterceptor() {
        // Installed as a network interceptor, so it runs for each network request, including each
        // redirect hop, and reads the token and other fields at that moment.
        return chain -> {
            Request original = chain.request();

            // Request customization: add request headers
            Request.Builder requestBuilder =
                original.newBuilder()
                    .header(
                        "X-Beltavio-Client",
                        Constants.getInstance().getClientId())
                    .method(original.method(), original.body());

            // header() replaces any existing value with the same name, so a set token overrides an
            // Authorization header declared on the API method; when the token is empty, a
            // method-supplied one passes through unchanged.
            if (!TextUtils.isEmpty(mToken)) {
                requestBuilder.header(
                    "Authorization",
                    "Bearer " + mToken);
            }

            if (!TextUtils.isEmpty(mUserId)) {
                requestBuilder.header(
                    "X-Beltavio-User", mUserId);
            }

            if (!TextUtils.isEmpty(mAppVersion)) {
                requestBuilder.header(
                    "X-Beltavio-Appversion", mAppVersion);
            }

            if (!TextUtils.isEmpty(mAppVersionCode)) {
                requestBuilder.header(
                    "X-Beltavio-Appbuild", mAppVersionCode);
            }

            // X-Beltavio-Client and X-Beltavio-App are sent on every request, whether or not a
            // user is logged in.
            requestBuilder.header(
                "X-Beltavio-App", Constants.getInstance().getAppName());

            Response resp = null;

            // Failures from later interceptors or the network are logged here and then rethrown
            // unchanged, so the caller's error handling still receives them.
            try {
                resp = chain.proceed(requestBuilder.build());
            } catch (Exception e) {
                SLog.e("Error chaining request: " + e);
                SLog.e("response is null, original:" +
                    original.body() +
                    " omsg:" +
                    original.toString());
                throw e;
            }

            return resp;
        };
    }

    @NonNull
    private HttpLoggingInterceptor getRetrofitLogger() {
        HttpLoggingInterceptor loggingInterceptor =
            new HttpLoggingInterceptor();

        // BODY logs headers and complete bodies of requests and responses, buffering each body to
        // do so.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        return loggingInterceptor;
    }

    /**
     * Logs the server error of every response that is not 200.
     */
    @NonNull
    private Interceptor getBeltavioErrorInterceptor() {
        // Any status other than exactly 200 takes the parsing branch, so a 201 or 204 does too.
        // Read or parse failures, including a body of JSON null that leaves err null, are logged
        // and swallowed; the response is returned either way.
        return chain -> {
            Request request = chain.request();
            Response response = chain.proceed(request);

            if (response.code() != 200) {
                try {
                    String body = new String(response.body().bytes(), "UTF-8");
                    JsonAdapter<BeltavioServerError> jsonAdapter =
                        new Moshi.Builder().build().adapter(BeltavioServerError.class);
                    BeltavioServerError err = jsonAdapter.fromJson(body);
                    SLog.e("NW status:" + err.getCode() + " nw body: " + err.getMessage());
                } catch (Exception e) {
                    SLog.e("Error parsing beltavio error: " + e);
                }
            }

            return response;
        };
    }

    // Supplies only a response-body converter; it defines no request-body converter, so byte[]
    // request parameters are left to the other factories.
    public static final class ByteConverterFactory
        extends Converter.Factory {

        /**
         * Only the enclosing class can construct it, which buildRetrofitBase does.
         */
        private ByteConverterFactory() {}

        /**
         * In the check below && binds tighter than ||, so it matches exactly byte[], or a generic
         * array whose component is byte.
         */
        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(
            Type type,
            Annotation[] annotations,
            Retrofit retrofit) {

            // Android hands a byte[] type argument in as a GenericArrayType, a JVM as byte[].class.
            if (byte[].class.equals(type) || (type instanceof GenericArrayType)
                &&
                (byte.class.equals(((GenericArrayType)type).getGenericComponentType()))) {
                // Reads the whole body into memory in one array; Retrofit closes the body after
                // conversion.
                return ResponseBody::bytes;
            }

            // Null tells Retrofit to try the next registered factory.
            return null;
        }
    }

    // Maps org.json JSONArray in both directions; registered only through buildRetrofitBase, so
    // mGenericApi, mWriteGenericApi and the token invalidator API cannot use it.
    public static final class JSONArrayConverterFactory
        extends Converter.Factory {
        /**
         * Same UTF-8 JSON media type as the JSONObject factory.
         */
        public static final MediaType JSON_TYPE =
            MediaType.parse(HEADER_MEDIATYPE_APPLICATION_JSON_CHARSET_UTF_8);

        public static JSONArrayConverterFactory create() {
            return new JSONArrayConverterFactory();
        }

        @Override
        public Converter<?, RequestBody> requestBodyConverter(
            Type type,
            Annotation[] parameterAnnotations,
            Annotation[] methodAnnotations,
            Retrofit retrofit) {

            // Exact type equality: a subclass or a wildcard type gets null here and falls through
            // to the next factory.
            if (JSONArray.class.equals(type)) {
                return new Converter<JSONArray, RequestBody>() {
                    @Override
                    public RequestBody convert(JSONArray value)
                        throws IOException {
                        // toString() yields compact JSON text, which JSON_TYPE's charset makes
                        // encode as UTF-8.
                        return RequestBody.create(JSON_TYPE,
                            value.toString());
                    }
                };
            } else {
                return null;
            }
        }

        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(
            Type type,
            Annotation[] annotations,
            Retrofit retrofit) {
            if (JSONArray.class.equals(type)) {
                return body -> {
                    JSONArray res = null;

                    try {
                        // A body that is not a JSON array, such as "{}", is logged and converted
                        // to null instead of failing the call, so callers must handle null; an
                        // IOException while reading the body still propagates.
                        res = new JSONArray(body.string());
                    } catch (JSONException e) {
                        SLog.e("Error converting body to json: " + e);
                    }

                    return res;
                };
            } else {
                return null;
            }
        }

        /**
         * Instances come from create() or from the enclosing class.
         */
        private JSONArrayConverterFactory() {}
    }

    // Maps org.json JSONObject in both directions; registered in every Retrofit here except the
    // token invalidator and mAmazonApi ones.
    public static final class JSONObjectConverterFactory
        extends Converter.Factory {
        public static final MediaType JSON_TYPE =
            MediaType.parse(HEADER_MEDIATYPE_APPLICATION_JSON_CHARSET_UTF_8);

        public static JSONObjectConverterFactory create() {
            return new JSONObjectConverterFactory();
        }

        @Override
        public Converter<?, RequestBody> requestBodyConverter(
            Type type,
            Annotation[] parameterAnnotations,
            Annotation[] methodAnnotations,
            Retrofit retrofit) {

            // Only the exact JSONObject type matches; anything else returns null so later
            // factories, Moshi last, can handle it.
            if (JSONObject.class.equals(type)) {
                return new Converter<JSONObject, RequestBody>() {
                    @Override
                    public RequestBody convert(JSONObject value)
                        throws IOException {
                        return RequestBody.create(JSON_TYPE,
                            value.toString());
                    }
                };
            } else {
                return null;
            }
        }

        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(
            Type type,
            Annotation[] annotations,
            Retrofit retrofit) {
            if (JSONObject.class.equals(type)) {
                return body -> {
                    JSONObject res = null;

                    try {
                        // A body that is not a JSON object, such as "[1,2]", is logged with a
                        // "Channel" prefix whichever API made the call, and converted to null;
                        // IOExceptions from reading still propagate.
                        res = new JSONObject(body.string());
                    } catch (JSONException e) {
                        SLog.e("Channel " + e.getMessage());
                    }

                    return res;
                };
            } else {
                return null;
            }
        }

        /**
         * Instances come from create() or from the enclosing class, which uses it in several
         * Retrofit builders.
         */
        private JSONObjectConverterFactory() {}
    }
}

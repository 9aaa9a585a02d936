/*
 * Builds Retrofit clients for the sync REST API and for a password-breach lookup service. Each
 * sync factory method makes a fresh OkHttp builder and adds an interceptor that stamps device
 * headers onto every request; the key-taking variants also add a DeviceToken Authorization header.
 * It then hands the builder to a create helper, which sets 60-second connect and read timeouts and
 * pairs it with one of three JSON converters: Gson writing nulls, Gson omitting nulls, or kotlinx
 * serialization. Base URLs come from system properties with built-in defaults, read whenever a
 * Retrofit builder is made. Nothing is cached, so each call returns a new client and interface.
 */
package com.server.auditor.ssh.client.synchronization.retrofit;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.server.auditor.ssh.client.app.SyncRestProvider;
import com.server.auditor.ssh.client.synchronization.HaveIBeenPwnedRestInterface;
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey;
import com.server.auditor.ssh.client.synchronization.api.models.MobileDeviceHelper;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import retrofit2.converter.kotlinx.serialization.KotlinSerializationConverterFactory;

public class RetrofitHelper {
    /**
     * Header names and the fixed platform value, sent by addDeviceHeaders and the key-taking
     * factories.
     */
    private final static String sAuthorizationHeader = "Authorization";
    private final static String sXDeviceAppVersion = "X-DEVICE-APP-VERSION";
    private final static String sXDevicePlatform = "X-DEVICE-PLATFORM";
    private final static String sXDevicePlatformGoogle = "Google";
    /**
     * Format for the Authorization value; a key of "abc" becomes "DeviceToken abc".
     */
    private static final String API_KEY_OF_DEVICE = "DeviceToken %s";
    public static boolean LOG_NETWORK = true;
    /**
     * Applied to both the connect and read timeouts by buildOkHttpClientTimeout; the write timeout
     * stays at OkHttp's default.
     */
    private final static int TIMEOUT = 60; // Time out in seconds
    /** Setting that points the cloud API at another server (the local stand-in on this machine). */
    public static final String BASE_URL_PROPERTY = "sync.api.base.url";
    /** Setting that points the password-breach check at another server. */
    public static final String PWNED_BASE_URL_PROPERTY = "pwned.api.base.url";

    /**
     * Content type handed to the kotlinx converter for the JSON request bodies it writes.
     */
    private final static MediaType contentType = MediaType.parse("application/json");

    /**
     * Sync interface without an Authorization header, using Gson that writes null fields as JSON
     * null.
     */
    public static SyncRestInterface getRegularSyncRestInterface() {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

        // Applies the timeouts to the builder; the client built here is not used
        buildOkHttpClientTimeout(httpClient);

        httpClient.addInterceptor(chain -> {
            Request request = chain.request();
            // Rebuilds the request with its own method and body, so only the added headers differ
            // from the original.
            Request.Builder builder = request.newBuilder().method(request.method(), request.body());
            addDeviceHeaders(builder);
            return chain.proceed(builder.build());
        });

        addLoggingInterceptors(httpClient);
        return createRetrofitInterface(httpClient);
    }

    public static SyncRestInterface getRegularSyncRestInterfaceWithKotlinSerializer() {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

        // Applies the timeouts to the builder; the client built here is not used
        buildOkHttpClientTimeout(httpClient);

        httpClient.addInterceptor(chain -> {
            Request request = chain.request();
            Request.Builder builder = request.newBuilder().method(request.method(), request.body());
            addDeviceHeaders(builder);
            return chain.proceed(builder.build());
        });

        addLoggingInterceptors(httpClient);
        return createRetrofitInterfaceWithKotlinSerializer(httpClient);
    }

    /**
     * Unauthenticated variant whose Gson leaves null fields out; newBuilder already keeps the
     * method and body, so no method call is needed here.
     */
    public static SyncRestInterface getAuthSyncRestInterface() {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.addInterceptor(chain -> {
            Request.Builder builder = chain.request().newBuilder();
            addDeviceHeaders(builder);
            return chain.proceed(builder.build());
        });

        addLoggingInterceptors(httpClient);
        return createRetrofitInterfaceWithoutSerializeNulls(httpClient);
    }

    public static SyncRestInterface getAuthSyncRestInterface(final ApiKey apiKey) {
        // Formatted once here and captured by the interceptor, so every request through the
        // returned interface carries this key; a different key needs a new interface.
        final String authHeaderValue = String.format(API_KEY_OF_DEVICE, apiKey.getKey());
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

        httpClient.addInterceptor(chain -> {
            Request request = chain.request();
            // header() replaces any Authorization value the request already has, unlike the
            // addHeader calls in addDeviceHeaders.
            Request.Builder builder = request.newBuilder().header(sAuthorizationHeader, authHeaderValue).method(request.method(), request.body());
            addDeviceHeaders(builder);
            return chain.proceed(builder.build());
        });

        addLoggingInterceptors(httpClient);
        return createRetrofitInterface(httpClient);
    }

    /**
     * Same as the key-taking Gson variant, but encodes and decodes with kotlinx serialization.
     */
    public static SyncRestInterface getAuthSyncRestInterfaceWithKotlinSerializer(final ApiKey apiKey) {
        final String authHeaderValue = String.format(API_KEY_OF_DEVICE, apiKey.getKey());
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

        httpClient.addInterceptor(chain -> {
            Request request = chain.request();
            Request.Builder builder = request.newBuilder().header(sAuthorizationHeader, authHeaderValue).method(request.method(), request.body());
            addDeviceHeaders(builder);
            return chain.proceed(builder.build());
        });

        addLoggingInterceptors(httpClient);
        return createRetrofitInterfaceWithKotlinSerializer(httpClient);
    }

    /**
     * Key-authenticated variant whose Gson omits null fields from request bodies instead of
     * sending them as null.
     */
    public static SyncRestInterface getAuthSyncRestInterfaceWithoutSerializeNulls(final ApiKey apiKey) {
        final String authHeaderValue = String.format(API_KEY_OF_DEVICE, apiKey.getKey());
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

        httpClient.addInterceptor(chain -> {
            Request request = chain.request();
            Request.Builder builder = request.newBuilder().header(sAuthorizationHeader, authHeaderValue).method(request.method(), request.body());
            addDeviceHeaders(builder);
            return chain.proceed(builder.build());
        });

        addLoggingInterceptors(httpClient);
        return createRetrofitInterfaceWithoutSerializeNulls(httpClient);
    }

    /**
     * Retrofit with the sync base URL and null-writing Gson but OkHttp's default client, so its
     * requests carry no device or Authorization headers and none of the timeouts set in this
     * class.
     */
    public static Retrofit getRetrofit() {
        return getRetrofitBuilder().build();
    }

    /**
     * Uses only the plain-text scalars converter, so calls return raw strings; its base URL has
     * its own property and default.
     */
    public static HaveIBeenPwnedRestInterface getHaveIBeenPwnedRestInterface() {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

        httpClient
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS);
        addLoggingInterceptors(httpClient);
        OkHttpClient client = buildOkHttpClientTimeout(httpClient);

        return new Retrofit.Builder()
                .baseUrl(System.getProperty(PWNED_BASE_URL_PROPERTY, "https://api.pwnedpasswords.com/"))
                .addConverterFactory(ScalarsConverterFactory.create())
                .client(client)
                .build().create(HaveIBeenPwnedRestInterface.class);
    }

    /**
     * Runs inside the interceptors, so a new MobileDeviceHelper is made for each request;
     * addHeader appends rather than replaces, so a request that already has these headers ends up
     * with two values.
     */
    private static void addDeviceHeaders(Request.Builder builder) {
        MobileDeviceHelper mobileDeviceHelper = new MobileDeviceHelper();
        builder.addHeader(sXDeviceAppVersion, mobileDeviceHelper.getAppVersion());
        builder.addHeader(sXDevicePlatform, sXDevicePlatformGoogle);
    }

    private static void addLoggingInterceptors(OkHttpClient.Builder httpClient) {
        // No logging interceptors are added
    }

    /**
     * Read each time a Retrofit builder is created, so changing the property affects only
     * interfaces made afterwards; Retrofit rejects a base URL whose path does not end in a slash.
     */
    private static String getBaseUrl() {
        return System.getProperty(BASE_URL_PROPERTY, "https://api.sync-service.example/");
    }

    /**
     * serializeNulls makes Gson write null fields as explicit JSON nulls rather than dropping
     * them.
     */
    private static Retrofit.Builder getRetrofitBuilder() {
        Gson gson = new GsonBuilder()
                .serializeNulls()
                .create();

        return new Retrofit.Builder()
                .baseUrl(getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create(gson));
    }

    /**
     * Uses the Json configuration obtained from SyncRestProvider, so its settings govern both
     * encoding and decoding for this variant.
     */
    private static Retrofit.Builder getRetrofitBuilderWithKotlinSerializer() {
        return new Retrofit.Builder()
                .baseUrl(getBaseUrl())
                .addConverterFactory(KotlinSerializationConverterFactory.create(SyncRestProvider.Companion.getJsonConfig(), contentType));
    }

    /**
     * Default Gson, so fields that are null are left out of serialized bodies.
     */
    private static Retrofit.Builder getRetrofitBuilderWithoutSerializeNulls() {
        Gson gson = new GsonBuilder()
                .create();

        return new Retrofit.Builder()
                .baseUrl(getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create(gson));
    }

    /**
     * Sets the timeouts on the passed builder itself before building, so they stay on it and any
     * later build from the same builder also gets them.
     */
    private static OkHttpClient buildOkHttpClientTimeout(OkHttpClient.Builder builder) {
        return builder
                .connectTimeout(TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Each create helper builds the client last, after the interceptors were added, so the built
     * client includes them.
     */
    private static SyncRestInterface createRetrofitInterface(OkHttpClient.Builder builder) {
        OkHttpClient client = buildOkHttpClientTimeout(builder);

        return getRetrofitBuilder()
                .client(client)
                .build()
                .create(SyncRestInterface.class);
    }

    private static SyncRestInterface createRetrofitInterfaceWithKotlinSerializer(OkHttpClient.Builder builder) {
        OkHttpClient client = buildOkHttpClientTimeout(builder);

        return getRetrofitBuilderWithKotlinSerializer()
                .client(client)
                .build()
                .create(SyncRestInterface.class);
    }

    /**
     * Shared by the unauthenticated factory and the key-taking factory that omits nulls.
     */
    private static SyncRestInterface createRetrofitInterfaceWithoutSerializeNulls(OkHttpClient.Builder builder) {
        OkHttpClient client = buildOkHttpClientTimeout(builder);

        return getRetrofitBuilderWithoutSerializeNulls()
                .client(client)
                .build()
                .create(SyncRestInterface.class);
    }

}

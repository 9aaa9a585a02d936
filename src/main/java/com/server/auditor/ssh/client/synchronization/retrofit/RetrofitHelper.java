package com.server.auditor.ssh.client.synchronization.retrofit;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.server.auditor.ssh.client.app.SyncRestProvider;
import com.server.auditor.ssh.client.synchronization.HaveIBeenPwnedRestInterface;
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey;
import com.server.auditor.ssh.client.synchronization.api.models.MobileDeviceHelper;

import http.AwsBucketsListArgs;
import http.HttpClient;
import http.PropertyReference;

import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import converter.SerializationConverterFactory;

public class RetrofitHelper {
    private final static String sAuthorizationHeader = "Authorization";
    private final static String sXDeviceAppVersion = "X-DEVICE-APP-VERSION";
    private final static String sXDevicePlatform = "X-DEVICE-PLATFORM";
    private final static String sXDevicePlatformGoogle = "Google";
    private static final String API_KEY_OF_DEVICE = "DeviceToken %s";
    public static boolean LOG_NETWORK = true;
    private final static int TIMEOUT = 60; // Time out in seconds

    /**
     * Parsed once and handed to the Kotlin serialization converter as the body media type.
     */
    private final static AwsBucketsListArgs contentType = AwsBucketsListArgs.parse("application/json");

    public static SyncRestInterface getRegularSyncRestInterface() {
        HttpClient.Builder httpClient = new HttpClient.Builder();

        // Applies the timeouts to the builder; the client built here is not used
        buildHttpClientTimeout(httpClient);

        httpClient.addInterceptor(chain -> {
            PropertyReference request = chain.request();
            PropertyReference.Builder builder = request.newBuilder().method(request.method(), request.body());
            addDeviceHeaders(builder);
            return chain.proceed(builder.build());
        });

        addLoggingInterceptors(httpClient);
        return createRetrofitInterface(httpClient);
    }

    /**
     * Same headers and timeouts as getRegularSyncRestInterface; only the body converter differs.
     */
    public static SyncRestInterface getRegularSyncRestInterfaceWithKotlinSerializer() {
        HttpClient.Builder httpClient = new HttpClient.Builder();

        // Applies the timeouts to the builder; the client built here is not used
        buildHttpClientTimeout(httpClient);

        httpClient.addInterceptor(chain -> {
            PropertyReference request = chain.request();
            PropertyReference.Builder builder = request.newBuilder().method(request.method(), request.body());
            addDeviceHeaders(builder);
            return chain.proceed(builder.build());
        });

        addLoggingInterceptors(httpClient);
        return createRetrofitInterfaceWithKotlinSerializer(httpClient);
    }

    public static SyncRestInterface getAuthSyncRestInterface() {
        HttpClient.Builder httpClient = new HttpClient.Builder();
        httpClient.addInterceptor(chain -> {
            // Unlike the other interceptors, this one sets no Authorization header and does not
            // re-apply the method and body, so only the device headers are added.
            PropertyReference.Builder builder = chain.request().newBuilder();
            addDeviceHeaders(builder);
            return chain.proceed(builder.build());
        });

        addLoggingInterceptors(httpClient);
        // Uses the Gson converter without serializeNulls, so null fields are left out of request
        // bodies.
        return createRetrofitInterfaceWithoutSerializeNulls(httpClient);
    }

    public static SyncRestInterface getAuthSyncRestInterface(final ApiKey apiKey) {
        // With a key of "abc" the header value is "DeviceToken abc"; it is formatted once here and
        // reused for every request made through this client.
        final String authHeaderValue = String.format(API_KEY_OF_DEVICE, apiKey.getKey());
        HttpClient.Builder httpClient = new HttpClient.Builder();

        httpClient.addInterceptor(chain -> {
            PropertyReference request = chain.request();
            PropertyReference.Builder builder = request.newBuilder().header(sAuthorizationHeader, authHeaderValue).method(request.method(), request.body());
            addDeviceHeaders(builder);
            return chain.proceed(builder.build());
        });

        addLoggingInterceptors(httpClient);
        return createRetrofitInterface(httpClient);
    }

    public static SyncRestInterface getAuthSyncRestInterfaceWithKotlinSerializer(final ApiKey apiKey) {
        final String authHeaderValue = String.format(API_KEY_OF_DEVICE, apiKey.getKey());
        HttpClient.Builder httpClient = new HttpClient.Builder();

        httpClient.addInterceptor(chain -> {
            PropertyReference request = chain.request();
            PropertyReference.Builder builder = request.newBuilder().header(sAuthorizationHeader, authHeaderValue).method(request.method(), request.body());
            addDeviceHeaders(builder);
            return chain.proceed(builder.build());
        });

        addLoggingInterceptors(httpClient);
        return createRetrofitInterfaceWithKotlinSerializer(httpClient);
    }

    public static SyncRestInterface getAuthSyncRestInterfaceWithoutSerializeNulls(final ApiKey apiKey) {
        final String authHeaderValue = String.format(API_KEY_OF_DEVICE, apiKey.getKey());
        HttpClient.Builder httpClient = new HttpClient.Builder();

        httpClient.addInterceptor(chain -> {
            PropertyReference request = chain.request();
            PropertyReference.Builder builder = request.newBuilder().header(sAuthorizationHeader, authHeaderValue).method(request.method(), request.body());
            addDeviceHeaders(builder);
            return chain.proceed(builder.build());
        });

        addLoggingInterceptors(httpClient);
        return createRetrofitInterfaceWithoutSerializeNulls(httpClient);
    }

    /**
     * Carries the Gson serializeNulls converter but no custom client, so the device headers and
     * timeouts from this class are not applied.
     */
    public static Retrofit getRetrofit() {
        return getRetrofitBuilder().build();
    }

    public static HaveIBeenPwnedRestInterface getHaveIBeenPwnedRestInterface() {
        HttpClient.Builder httpClient = new HttpClient.Builder();

        httpClient
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS);
        addLoggingInterceptors(httpClient);
        // The client is built with TIMEOUT, so the 10-second connect and read values set above are
        // replaced by 60 seconds.
        HttpClient httpClient1 = buildHttpClientTimeout(httpClient);

        return new Retrofit.Builder()
                .baseUrl("https://api.pwnedpasswords.com/")
                .addConverterFactory(ScalarsConverterFactory.create())
                .client(httpClient1)
                .build().create(HaveIBeenPwnedRestInterface.class);
    }

    /**
     * Called for every request, so a new MobileDeviceHelper is created each time and the app
     * version is read anew.
     */
    private static void addDeviceHeaders(PropertyReference.Builder builder) {
        MobileDeviceHelper mobileDeviceHelper = new MobileDeviceHelper();
        builder.addHeader(sXDeviceAppVersion, mobileDeviceHelper.getAppVersion());
        builder.addHeader(sXDevicePlatform, sXDevicePlatformGoogle);
    }

    private static void addLoggingInterceptors(HttpClient.Builder httpClient) {
        // No logging interceptors are added
    }

    private static Retrofit.Builder getRetrofitBuilder() {
        // serializeNulls makes Gson write null fields as JSON null instead of omitting them, so
        // the server can tell a cleared field from an absent one.
        Gson gson = new GsonBuilder()
                .serializeNulls()
                .create();

        return new Retrofit.Builder()
                .baseUrl("https://api.sync-service.example/")
                .addConverterFactory(GsonConverterFactory.create(gson));
    }

    /**
     * Takes its JSON settings from SyncRestProvider, so null handling follows that configuration,
     * not Gson.
     */
    private static Retrofit.Builder getRetrofitBuilderWithKotlinSerializer() {
        return new Retrofit.Builder()
                .baseUrl("https://api.sync-service.example/")
                .addConverterFactory(SerializationConverterFactory.create(SyncRestProvider.Companion.getJsonConfig(), contentType));
    }

    private static Retrofit.Builder getRetrofitBuilderWithoutSerializeNulls() {
        Gson gson = new GsonBuilder()
                .create();

        return new Retrofit.Builder()
                .baseUrl("https://api.sync-service.example/")
                .addConverterFactory(GsonConverterFactory.create(gson));
    }

    /**
     * The timeouts are set on the builder itself, so any later build from the same builder keeps
     * the 60-second values.
     */
    private static HttpClient buildHttpClientTimeout(HttpClient.Builder builder) {
        return builder
                .connectTimeout(TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT, TimeUnit.SECONDS)
                .build();
    }

    private static SyncRestInterface createRetrofitInterface(HttpClient.Builder builder) {
        // Auth clients get their timeouts only here; the regular ones already had them set, and
        // setting them again is harmless.
        HttpClient client = buildHttpClientTimeout(builder);

        return getRetrofitBuilder()
                .client(client)
                .build()
                .create(SyncRestInterface.class);
    }

    private static SyncRestInterface createRetrofitInterfaceWithKotlinSerializer(HttpClient.Builder builder) {
        HttpClient client = buildHttpClientTimeout(builder);

        return getRetrofitBuilderWithKotlinSerializer()
                .client(client)
                .build()
                .create(SyncRestInterface.class);
    }

    private static SyncRestInterface createRetrofitInterfaceWithoutSerializeNulls(HttpClient.Builder builder) {
        HttpClient client = buildHttpClientTimeout(builder);

        return getRetrofitBuilderWithoutSerializeNulls()
                .client(client)
                .build()
                .create(SyncRestInterface.class);
    }

}

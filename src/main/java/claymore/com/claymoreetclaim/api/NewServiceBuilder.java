/*
 * Lazily builds one Retrofit client for the news host, logging full bodies, and caches an
 * AppService proxy from it. The host can be overridden by a system property. Callers share one
 * proxy after the first getService call.
 */
package claymore.com.claymoreetclaim.api;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class NewServiceBuilder {

    public static final String BTC_NEWS_URL = "https://min-api.cryptocompare.com";
    /**
     * System property that, when set, replaces BTC_NEWS_URL as the news host.
     */
    public static final String NEWS_URL_SETTING = "news.server.url";
    private static Retrofit cInstance;
    private static AppService sService;


    private static Retrofit getRetrofit() {

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);

        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(logging)
                .build();


        if (cInstance == null) {
            // The news.server.url system property wins when set, else BTC_NEWS_URL is used. It is
            // read only when the Retrofit is first built, so changing the property afterwards does
            // not affect the cached instance.
            cInstance = new Retrofit.Builder()
                    .baseUrl(System.getProperty(NEWS_URL_SETTING, BTC_NEWS_URL))
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }

        return cInstance;

    }

    /**
     * Returns the cached proxy; it is created through getRetrofit only on the first call.
     */
    public static AppService getService() {
        if (sService == null) {
            sService = getRetrofit().create(AppService.class);
        }

        return sService;
    }


}

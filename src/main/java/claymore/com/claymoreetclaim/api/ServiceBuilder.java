/*
 * Hands out one AppService, made on first use from a single cached Retrofit. Its base URL comes
 * from the app.server.url system property, or localhost:8080 when unset. The property is read only
 * when the Retrofit is first built, so it must be set before the first getService call.
 */
package claymore.com.claymoreetclaim.api;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServiceBuilder {

    /**
     * System property naming the base URL of the app's own server.
     */
    public static final String BASE_URL_SETTING = "app.server.url";
    public static final String DEFAULT_BASE_URL = "http://localhost:8080";
    private static Retrofit cInstance;
    private static AppService sService;


    /**
     * Same pattern as CoinServiceBuilder, bound to the app's own server.
     */
    private static Retrofit getRetrofit() {

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // BODY level logs the headers and full body of every request and response.
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);

        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(logging)
                .build();


        if (cInstance == null) {
            cInstance = new Retrofit.Builder()
                    .baseUrl(System.getProperty(BASE_URL_SETTING, DEFAULT_BASE_URL))
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }

        return cInstance;

    }


    /**
     * The proxy is created once from the cached Retrofit and the same instance is returned
     * afterwards.
     */
    public static AppService getService() {
        if (sService == null) {
            sService = getRetrofit().create(AppService.class);
        }

        return sService;
    }
}

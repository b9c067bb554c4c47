/*
 * Lazily builds one Retrofit client for the coin ticker host, logging full request and response
 * bodies. It caches an AppService proxy made from that client, so every getService caller after
 * the first receives the same object.
 */
package claymore.com.claymoreetclaim.api;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class CoinServiceBuilder {

    public static final String COIN_BASE_URL = "https://api.coinmarketcap.com";
    private static Retrofit cInstance;
    private static AppService sService;


    private static Retrofit getRetrofit() {

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);

        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(logging)
                .build();


        // Only the first call builds the Retrofit; later calls return the cached instance and do
        // not use the client built above.
        if (cInstance == null) {
            cInstance = new Retrofit.Builder()
                    .baseUrl(COIN_BASE_URL)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }

        return cInstance;

    }


    /**
     * getRetrofit is reached only while sService is null, so the proxy is normally created once.
     */
    public static AppService getService() {
        if (sService == null) {
            sService = getRetrofit().create(AppService.class);
        }

        return sService;
    }
}

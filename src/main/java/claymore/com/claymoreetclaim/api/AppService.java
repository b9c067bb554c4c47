/*
 * Declares Retrofit GET endpoints: two app queries taking a myApp parameter, two coin ticker
 * lookups returning lists, and a news list; each builder binds them to its own host.
 */
package claymore.com.claymoreetclaim.api;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface AppService {

    @GET("/api/common/getLinkApps.php?")
    Call<ResultDTO> getListApp(@Query("myApp") String appId);

    @GET("/api/common/getAppData.php?")
    Call<ResultDTO> getAppData(@Query("myApp") String appId);

    @GET("/v1/ticker/bitcoin")
    Call<List<CoinDTO>> getBTCPrice();

    @GET("/v1/ticker/bitcoin-cash")
    Call<List<CoinDTO>> getBCHPrice();

    @GET("/data/news/")
    Call<List<NewsDTO>> getBTCNews();

}

/*
 * Declares the read-only content endpoints as Retrofit GETs. Each one sends its key in the API-KEY
 * header and returns a Call that does nothing until it is executed or enqueued. Paths have no
 * leading slash, so Retrofit resolves them under the base URL's own path.
 */
package ir.prinolix.soren.network.apis;

import com.google.gson.JsonObject;

import ir.prinolix.soren.models.GetCommentsModel;
import ir.prinolix.soren.models.HomeMetroLinesModel;
import ir.prinolix.soren.models.single_details.Genre;
import ir.prinolix.soren.models.single_details.SingleDetails;
import ir.prinolix.soren.network.model.CommonModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

public interface ContentApi {
    /**
     * The configuration comes back as a raw JsonObject rather than a model, so callers read its
     * members by name.
     */
    @GET("config")
    Call<JsonObject> getConfig(@Header("API-KEY") String apiKey);

    @GET("home_content")
    Call<List<HomeMetroLinesModel>> getHomeContent(@Header("API-KEY") String apiKey);

    @GET("movies")
    Call<List<CommonModel>> getMovies(@Header("API-KEY") String apiKey, @Query("page") int page);

    @GET("tvseries")
    Call<List<CommonModel>> getTvSeries(@Header("API-KEY") String apiKey, @Query("page") int page);

    @GET("all_genre")
    Call<List<Genre>> getGenres(@Header("API-KEY") String apiKey);

    /**
     * Id and type go into the query exactly as given, and page is sent as a number, for example
     * page=2.
     */
    @GET("content_by_genre_id")
    Call<List<CommonModel>> getVideosByGenre(@Header("API-KEY") String apiKey, @Query("id") String id, @Query("type") String type, @Query("page") int page);

    /**
     * Unlike the listing calls, search takes no page, so one call returns whatever the server
     * sends.
     */
    @GET("search")
    Call<List<CommonModel>> search(@Header("API-KEY") String apiKey, @Query("q") String query);

    @GET("favorite")
    Call<List<CommonModel>> getFavorites(@Header("API-KEY") String apiKey, @Query("user_id") String userId, @Query("page") int page);

    @GET("single_details")
    Call<SingleDetails> getDetails(@Header("API-KEY") String apiKey, @Query("type") String type, @Query("id") String id);

    @GET("all_comments")
    Call<List<GetCommentsModel>> getComments(@Header("API-KEY") String apiKey, @Query("id") String id);
}

/*
 * Declares the HTTP GET endpoints of the video backend as a Retrofit interface, so a Retrofit
 * instance can generate an implementation whose methods return Call objects that are sent only
 * when the caller executes or enqueues them. Each path is relative to the base URL that instance
 * is built with. Most paths carry a fixed dbname query built from the name constant, and Retrofit
 * appends each @Query argument after it with an ampersand. Results arrive as model objects, lists
 * of them, plain strings or a raw ResponseBody.
 */
package com.ixnenix.jharkhandi.services;

import com.ixnenix.jharkhandi.model.Ad;
import com.ixnenix.jharkhandi.model.Category;
import com.ixnenix.jharkhandi.model.Favourite;
import com.ixnenix.jharkhandi.model.Setting;
import com.ixnenix.jharkhandi.model.Video;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ApiService {

    /**
     * Interface fields are implicitly static and final; because name is a compile-time constant it
     * can be concatenated into the annotation strings below, and a runtime value there would not
     * compile.
     */
    String name = "rks_jharkhandi_video";

    /**
     * With deviceid abc the request becomes
     * getUserId.php?dbname=rks_jharkhandi_video&deviceid=abc; a null argument makes Retrofit drop
     * that query parameter instead of sending it.
     */
    @GET("getUserId.php?dbname=" + name)
    Call<String> getUserId(@Query("deviceid") String deviceid);

    @GET("getCategories.php?dbname=" + name)
    Call<ArrayList<Category>> getCategories();

    @GET("getCategories2.php?dbname=" + name)
    Call<ArrayList<Category>> getCategories2();

    @GET("getCategories3.php?dbname=" + name)
    Call<ArrayList<Category>> getCategories3();

    /**
     * offset and filter are passed through unchanged as query values; how they select rows is left
     * to the server script.
     */
    @GET("getHomeVideos.php?dbname=" + name)
    Call<ArrayList<Video>> getHomeVideos(@Query("userid") String userid, @Query("offset") int offset,
                                         @Query("filter") String filter);

    @GET("getTrendingVideos.php?dbname=" + name)
    Call<ArrayList<Video>> getTrendingVideos(@Query("offset") int offset,
                                           @Query("filter") String filter);

    @GET("getLatestVideos.php?dbname=" + name)
    Call<ArrayList<Video>> getLatestVideos(@Query("offset") int offset,
                                             @Query("filter") String filter);

    @GET("getHomeVideosByCategoryId.php?dbname=" + name)
    Call<ArrayList<Video>> getHomeVideosByCategoryId(@Query("offset") int offset,
                                                     @Query("categoryid") int categoryid,
                                                     @Query("filter") String filter);

    @GET("getHomeVideosBySubCategoryId.php?dbname=" + name)
    Call<ArrayList<Video>> getHomeVideosBySubCategoryId(@Query("offset") int offset,
                                                        @Query("subcategoryid") int subcategoryid,
                                                        @Query("filter") String filter);

    @GET("getHDVideos.php?dbname=" + name)
    Call<ArrayList<Video>> getHDVideos(@Query("offset") int offset);

    @GET("getNotificationVideos.php?dbname=" + name)
    Call<ArrayList<Video>> getNotificationVideos(@Query("userid") String userid, @Query("offset") int offset,
                                          @Query("filter") String filter);

    /**
     * Unlike getNotificationVideos, this response is parsed as a single Video rather than a list.
     */
    @GET("getNotificationVideo.php?dbname=" + name)
    Call<Video> getNotificationVideo(@Query("userid") String userid);

    /**
     * The returned Setting carries the getters that Util.saveSetting copies into shared
     * preferences.
     */
    @GET("getSettings.php?dbname=" + name)
    Call<Setting> getSettings(@Query("userid") String userid, @Query("count") int count);

    @GET("updateVideoError.php?dbname=" + name)
    Call<String> updateVideoError(@Query("reason") String reason, @Query("videoid") String videoid, @Query("userid") String userid);

    @GET("updateOnServerThatUserMadeAdFree.php?dbname=" + name)
    Call<String> updateOnServerThatUserMadeAdFree(@Query("userid") String userid);

    /**
     * The method name omits the 2 in the script name, as getHistoryVideos and getSuggestedVideos
     * also do.
     */
    @GET("getFavouriteVideos2.php?dbname=" + name)
    Call<ArrayList<Video>> getFavouriteVideos(@Query("userid") String userid, @Query("package") String packageName);

    @GET("setFavouriteVideo.php?dbname=" + name)
    Call<Favourite> setFavouriteVideo(@Query("userid") String userid, @Query("videoid") String videoid);

    @GET("getHistoryVideos2.php?dbname=" + name)
    Call<ArrayList<Video>> getHistoryVideos(@Query("userid") String userid, @Query("offset") int offset,
                                            @Query("package") String packageName);

    /**
     * The response is parsed as a Favourite, not as a list of Video.
     */
    @GET("getSuggestedVideos2.php?dbname=" + name)
    Call<Favourite> getSuggestedVideos(@Query("userid") String userid, @Query("videoid") String videoid, @Query("categoryid") int categoryid, @Query("package") String packageName);

    /**
     * This and the two ad-seen endpoints below send no dbname and pass the user as uid instead of
     * userid.
     */
    @GET("getAdsForVideoApp.php")
    Call<Ad> getAds(@Query("uid") String uid, @Query("package") String packageName);

    /**
     * The body comes back unconverted, and OkHttp needs a ResponseBody closed after reading so its
     * connection is released.
     */
    @GET("updateAdsSeen.php")
    Call<ResponseBody> updateAdsSeen(@Query("uid") String uid, @Query("package") String packageName,
                                     @Query("adid") String adid);

    @GET("updateBackAdsSeen.php")
    Call<ResponseBody> updateBackAdsSeen(@Query("uid") String uid, @Query("package") String packageName,
                                     @Query("adid") String adid);

    /**
     * catid is sent as a String here, whereas the category lookups take an int categoryid.
     */
    @GET("insertUserVideo.php?dbname=" + name)
    Call<String> insertUserVideo(@Query("userid") String userid, @Query("videoid") String videoid,
                                 @Query("catid") String catid);

    @GET("removeHistoryVideo.php?dbname=" + name)
    Call<ResponseBody> removeHistory(@Query("userid") String userid,
                                               @Query("videoid") String videoid, @Query("package") String packageName);

    /**
     * Here and in addFavouriteVideo the package argument precedes videoid, the reverse of
     * removeHistory, so callers must follow each signature's order.
     */
    @GET("removeFavouriteVideo.php?dbname=" + name)
    Call<ResponseBody> removeFavouriteVideo(@Query("userid") String userid,
                                               @Query("package") String packageName, @Query("videoid") String videoid);

    @GET("addFavouriteVideo.php?dbname=" + name)
    Call<ResponseBody> addFavouriteVideo(@Query("userid") String userid,
                                            @Query("package") String packageName, @Query("videoid") String videoid);

    /**
     * Retrofit URL-encodes keyword, so spaces and non-ASCII search text are percent-encoded in the
     * query string.
     */
    @GET("getSearchVideos.php?dbname=" + name)
    Call<ArrayList<Video>> getSearchVideos(@Query("userid") String userid,
                                           @Query("keyword") String keyword,
                                           @Query("offset") int offset);

    @GET("saveReview.php?dbname=" + name)
    Call<String> saveReview(@Query("userid") String userid, @Query("review") String review);

    @GET("aboutus.php?dbname=" + name)
    Call<String> aboutUs();

}

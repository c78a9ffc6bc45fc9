/*
 * Retrofit turns each method into an HTTP request against the base URL. @Path fills path segments,
 * @Query and @QueryMap build the query string, and @Field fills a form body under @FormUrlEncoded.
 * Results come back as RxJava streams that emit the parsed body, and methods returning
 * Response<Void> give the status without a body. Several methods share one path and differ only in
 * the keys they send, so the server tells them apart by those keys.
 */
package com.oblalor.network;

import com.oblalor.network.entity.AdmireEntity;
import com.oblalor.network.entity.AppVersionEntity;
import com.oblalor.network.entity.BookSubscriptionEntity;
import com.oblalor.network.entity.BookUpdateCount;
import com.oblalor.network.entity.ChapterInfo;
import com.oblalor.network.entity.ComicInfo;
import com.oblalor.network.entity.FeedbackEntity;
import com.oblalor.network.entity.GenresUploadEntity;
import com.oblalor.network.entity.IndexListBean;
import com.oblalor.network.entity.MessageResponse;
import com.oblalor.network.entity.ModelBean;
import com.oblalor.network.entity.OrderEntity;
import com.oblalor.network.entity.Token;
import com.oblalor.network.entity.UserActionEntity;
import com.oblalor.network.uploader.UploadTask;
import com.oblalor.network.user.User;

import java.util.List;
import java.util.Map;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import retrofit2.Response;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import unnamed.ApiResult;

/**
 * The app's server API.
 */
public interface ApiService {

    // start and settings
    @FormUrlEncoded
    @POST("token")
    Flowable<Token> getToken(@Field("token") String storedToken);

    /**
     * The body is parsed into the generic ApiResult, and the caller must read its fields.
     */
    @GET("settings")
    Flowable<ApiResult> getSettings();

    /**
     * Retrofit URL-encodes the key before putting it into the path segment.
     */
    @GET("config/{key}")
    Flowable<AppVersionEntity> getAppVersion(@Path("key") String key);

    // home and lists
    @GET("home/modules")
    Flowable<List<ModelBean>> getHomeModules(@Query("page") int page, @Query("size") int size);

    /**
     * Each map entry becomes its own query parameter, so an empty map sends a bare request.
     */
    @GET("genres")
    Flowable<List<GenresUploadEntity>> getGenres(@QueryMap Map<String, String> filter);

    /**
     * This uses the same comics path as the next three methods. Here the page and every filter
     * entry become query parameters.
     */
    @GET("comics")
    Flowable<List<ComicInfo>> getComicsByPage(@Query("page") int page, @QueryMap Map<String, String> filter);

    @GET("comics")
    Flowable<List<ComicInfo>> getComicsByGenre(@Query("genre") String genre, @Query("order") String order,
                                               @Query("page") int page, @Query("size") int size,
                                               @Query("lang") String languages);

    /**
     * This is the same request as getComicsByGenre with a source key added. A null source leaves
     * that key out.
     */
    @GET("comics")
    Flowable<List<ComicInfo>> getComicsByGenreFromSource(@Query("genre") String genre, @Query("order") String order,
                                                         @Query("page") int page, @Query("size") int size,
                                                         @Query("lang") String languages, @Query("source") String source);

    /**
     * Java chooses this overload over the featured ones by the type of the first argument: a
     * String order here, an int type there.
     */
    @GET("comics")
    Flowable<List<ComicInfo>> getComics(@Query("order") String order, @Query("page") int page,
                                        @Query("size") int size, @Query("lang") String languages,
                                        @Query("source") String source);

    @GET("comics/tag")
    Flowable<List<ComicInfo>> getComicsByTag(@Query("tag") String tag, @Query("page") int page,
                                             @Query("size") int size, @Query("source") String source);

    /**
     * sound is sent as the text true or false. keyword is URL-encoded, so spaces and other symbols
     * are safe to pass.
     */
    @GET("comics/search")
    Flowable<List<ComicInfo>> searchComics(@Query("order") String order, @Query("keyword") String keyword,
                                           @Query("page") int page, @Query("size") int size,
                                           @Query("sound") boolean sound, @Query("source") String source);

    @GET("comics/featured")
    Flowable<List<ComicInfo>> getComics(@Query("type") int type, @Query("source") String source);

    /**
     * This is the same featured request as the overload above, with only the random key added.
     */
    @GET("comics/featured")
    Flowable<List<ComicInfo>> getComics(@Query("type") int type, @Query("source") String source,
                                        @Query("random") int random);

    /**
     * scope, size and page are all sent as query values, in the order declared.
     */
    @GET("index")
    Flowable<List<IndexListBean>> getIndexList(@Query("scope") int scope, @Query("size") int size,
                                               @Query("page") int page);

    // one comic
    @GET("comics/{id}")
    Flowable<ComicInfo> getComicDetail(@Path("id") long comicId);

    /**
     * order goes to the server as given. Paging is by page number and size, not by offset.
     */
    @GET("comics/{id}/chapters")
    Flowable<List<ChapterInfo>> getChapters(@Path("id") long comicId, @Query("page") int page,
                                            @Query("size") int size, @Query("order") String order);

    @GET("chapters/{id}")
    Flowable<ChapterInfo> getChapter(@Path("id") long chapterId);

    /**
     * The result is a plain list of strings for the chapter's pages.
     */
    @GET("chapters/{id}/pages")
    Flowable<List<String>> getChapterPages(@Path("id") long chapterId);

    /**
     * A POST with no body: the chapter id in the path is the only input.
     */
    @POST("chapters/{id}/buy")
    Flowable<MessageResponse> buyChapter(@Path("id") long chapterId);

    // subscriptions and admire (signed-in user)
    @GET("subscriptions")
    Flowable<ApiResult> getSubscribeList(@Query("adult") int adult);

    @GET("subscriptions/comic/{comicId}")
    Flowable<List<ComicInfo>> getCollectedComic(@Path("comicId") long comicId);

    @FormUrlEncoded
    @POST("subscriptions")
    Flowable<BookSubscriptionEntity> subscribeComic(@Field("comic_id") long comicId);

    /**
     * Response<Void> lets the caller judge success by the HTTP status alone, since the body is not
     * parsed.
     */
    @DELETE("subscriptions/{id}")
    Flowable<Response<Void>> unsubscribeComic(@Path("id") long subscriptionId);

    @GET("subscriptions/update-count")
    Flowable<BookUpdateCount> getBookUpdateCount();

    /**
     * Unlike the rest of this interface, this returns an Observable, so it has no backpressure
     * handling.
     */
    @FormUrlEncoded
    @POST("subscriptions/update-read")
    Observable<ApiResult> getBookStatus(@Field("adult") int adult);

    /**
     * The answer is a list for the given comic_id, not a single flag.
     */
    @GET("admires")
    Flowable<List<AdmireEntity>> isAdmire(@Query("comic_id") long comicId);

    @FormUrlEncoded
    @POST("admires")
    Flowable<AdmireEntity> admireBook(@Field("comic_id") long comicId);

    /**
     * The id in the path is the admire record's id, as its parameter shows.
     */
    @DELETE("admires/{id}")
    Flowable<Response<Void>> unAdmireBook(@Path("id") long admireId);

    /**
     * A POST with no body or parameters. The server works out the user from the request.
     */
    @POST("missions/video")
    Flowable<UserActionEntity> videoMission();

    @POST("missions/checkin")
    Flowable<UserActionEntity> checkIn();

    // account
    @FormUrlEncoded
    @POST("user/login")
    Flowable<User> login(@Field("email") String email, @Field("password") String password);

    /**
     * A null inviteCode field is left out of the form body.
     */
    @FormUrlEncoded
    @POST("user/signup")
    Flowable<User> signUp(@Field("email") String email, @Field("password") String password,
                          @Field("nickname") String nickname, @Field("invite_code") String inviteCode);

    /**
     * fbLogin, bindFacebook and unbindFacebook all post to user/facebook, so the action field and
     * the other fields sent decide what the server does. fbLogin sends the device as device.
     */
    @FormUrlEncoded
    @POST("user/facebook")
    Flowable<User> fbLogin(@Field("fb_token") String fbToken, @Field("action") String action,
                           @Field("device") String device);

    /**
     * This sends the device description under client_id, the same text UrlUtils.getClientId
     * returns.
     */
    @FormUrlEncoded
    @POST("user/facebook")
    Flowable<User> bindFacebook(@Field("fb_token") String fbToken, @Field("action") String action,
                                @Field("client_id") String clientId);

    /**
     * Only the action field is sent, with no Facebook token.
     */
    @FormUrlEncoded
    @POST("user/facebook")
    Flowable<User> unbindFacebook(@Field("action") String action);

    /**
     * The status code is the only result.
     */
    @FormUrlEncoded
    @POST("user/logout")
    Flowable<Response<Void>> logout(@Field("user_id") long userId);

    @GET("user")
    Flowable<User> getCurrentUser();

    @GET("user/{id}")
    Flowable<User> getUserInfo(@Path("id") long userId);

    /**
     * The user id goes in the path and the new nickname in the form body.
     */
    @FormUrlEncoded
    @POST("user/{id}/nickname")
    Flowable<User> updateNickname(@Path("id") long userId, @Field("nickname") String nickname);

    /**
     * The avatar is sent as a string field, not as an uploaded file.
     */
    @FormUrlEncoded
    @POST("user/avatar")
    Flowable<User> updateAvatar(@Field("avatar") String avatarPath);

    /**
     * Only the status is returned.
     */
    @FormUrlEncoded
    @POST("user/push-token")
    Flowable<Response<Void>> updatePushToken(@Field("push_token") String pushToken);

    @FormUrlEncoded
    @POST("user/email")
    Flowable<User> bindEmail(@Field("email") String email, @Field("password") String password);

    @FormUrlEncoded
    @POST("user/email/resend")
    Flowable<ApiResult> resendEmail(@Field("email") String email);

    // feedback, orders, uploads
    @FormUrlEncoded
    @POST("feedback")
    Flowable<FeedbackEntity> sendFeedback(@Field("content") String content, @Field("email") String email,
                                          @Field("platform") String platform, @Field("model") String model,
                                          @Field("device") String device, @Field("device_id") String deviceId,
                                          @Field("extra") String extra);

    /**
     * platform is sent as an int here, while sendFeedback sends platform as a string.
     */
    @FormUrlEncoded
    @POST("orders")
    Flowable<OrderEntity> submitOrder(@Field("product_id") long productId, @Field("order_id") String orderId,
                                      @Field("verify") String verify, @Field("platform") int platform);

    /**
     * Lists the upload tasks, with no paging.
     */
    @GET("uploads")
    Flowable<List<UploadTask>> getUploadTasks();

    /**
     * pics is a single string field, so many pictures must be joined into one value by the caller.
     */
    @FormUrlEncoded
    @POST("uploads")
    Flowable<UploadTask> createUpload(@Field("title") String title, @Field("genre") String genre,
                                      @Field("chapter_title") String chapterTitle, @Field("pics") String pics);
}

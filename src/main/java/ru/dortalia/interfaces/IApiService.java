/*
 * Declares the Retrofit contract for the students backend, with one HTTP endpoint per method. Each
 * method returns an unexecuted Call, which the caller runs with execute or enqueue. The login, VK,
 * Facebook and registration methods return a TokenResponse, and most of the other methods then
 * take that token as the api_token query parameter instead of a header. The caller also passes the
 * Accept header value on every call except handshake. Paths begin with a slash, so Retrofit
 * resolves them against the host root of the base URL and drops any path segment the base URL
 * carries.
 */
package ru.dortalia.interfaces;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import ru.dortalia.api.response.PromotionListResponseBody;
import ru.dortalia.api.response.PromotionResponseBody;
import ru.dortalia.api.vacancy.VacancyListResponseBody;
import ru.dortalia.api.vacancy.VacancyResponseBody;
import ru.dortalia.data.TokenResponse;
import ru.dortalia.data.UsersResponse;
import ru.dortalia.data.handshake.Response;
import ru.dortalia.data.post.OnePostResponse;
import ru.dortalia.data.post.PostsResponse;
import ru.dortalia.data.post.message.MarkAsReadResponse;
import ru.dortalia.data.post.message.MessageResponse;
import ru.dortalia.data.post.message.MessagesResponse;
import ru.dortalia.data.profile.ProfileResponse;

/**
 * Retrofit builds the implementation at runtime from these annotations; a null argument for a
 * Query or Field parameter is left out of the request instead of being sent as an empty value.
 */
public interface IApiService
{
    //Группа авторизации
    @POST("/students/auth/login")
    @FormUrlEncoded
    Call<TokenResponse> login(
            @Header("Accept") String accept,
            @Field("email") String email,
            @Field("password") String password
    );

    /**
     * The Facebook token travels as a query parameter, so it is part of the request URL; unlike
     * vkLogin, no email accompanies it.
     */
    @GET("/students/auth/login/token/facebook")
    Call<TokenResponse> fbLogin(
            @Header("Accept") String accept,
            @Query("token") String fbToken
    );

    /**
     * Same login path shape as fbLogin, but the VK variant also sends the email next to the token,
     * both as query parameters.
     */
    @GET("/students/auth/login/token/vkontakte")
    Call<TokenResponse> vkLogin(
            @Header("Accept") String accept,
            @Query("email") String email,
            @Query("token") String vkToken
    );

    /**
     * Sent as an application/x-www-form-urlencoded body; a null middleName is dropped from the
     * form rather than sent empty.
     */
    @POST("/students/auth/register")
    @FormUrlEncoded
    Call<TokenResponse> register(
            @Header("Accept") String accept,
            @Field("last_name") String lastName,
            @Field("first_name") String firstName,
            @Field("middle_name") String middleName,
            @Field("email") String email,
            @Field("password") String password);

    /**
     * Returns the raw ResponseBody with no model parsing, so the caller must read or close the
     * body itself to release the connection.
     */
    @POST("/students/auth/password/email")
    @FormUrlEncoded
    Call<ResponseBody> resetPassword(
            @Header("Accept") String accept,
            @Field("email") String email
    );


    // Группа просмотра/редактирования постов
    @GET ("/students/api/posts")
    Call<PostsResponse> getPosts(
            @Header("Accept") String accept,
            @Query("page") String page,
            @Query("api_token") String apiToken
    );

    /**
     * postId fills the {post_id} segment and Retrofit URL-encodes it as a single path segment.
     */
    @GET("/students/api/posts/{post_id}")
    Call<OnePostResponse> getPost(
            @Header("Accept") String accept,
            @Path("post_id") String postId,
            @Query("api_token") String apiToken
    );

    /**
     * Every body field is optional in effect: isRead, isAccepted and reactionId are only sent when
     * non-null, so a caller can pass just the one value it wants to change.
     */
    @PATCH("/students/api/posts/{post_id}")
    @FormUrlEncoded
    Call<OnePostResponse> updatePost(
            @Header("Accept") String accept,
            @Path("post_id") String postId,
            @Field("is_read") Integer isRead,
            @Field("is_accepted") Integer isAccepted,
            @Field("reaction_id") String reactionId,
            @Query("api_token") String apiToken
    );


    // Группа управления сообщениями
    @GET("/students/api/orders/{post_id}/messages")
    Call<MessagesResponse> getMessages(
            @Header("Accept") String accept,
            @Path("post_id") String postId,
            @Query("api_token") String apiToken,
            @QueryMap(encoded = true) Map<String, Object> params
    );

    /**
     * Shares the path of getMessages and differs only by method; the message text goes in the form
     * field text while the token stays in the query string.
     */
    @FormUrlEncoded
    @POST("/students/api/orders/{post_id}/messages")
    Call<MessageResponse> sendMessage(
            @Header("Accept") String accept,
            @Path("post_id") String postId,
            @Field("text") String message,
            @Query("api_token") String apiToken
    );

    /**
     * Declares no body parameters, so the dialog is identified only by the path id and the token.
     */
    @POST("/students/api/orders/{post_id}/messages/read")
    Call<MarkAsReadResponse> markDialogAsRead(
            @Header("Accept") String accept,
            @Path("post_id") String postId,
            @Query("api_token") String apiToken
    );

    // Группа управления профилем
    @GET ("/students/api/profile")
    Call<ProfileResponse> getProfile(
            @Header("Accept") String accept,
            @Query("api_token") String apiToken
    );

    /**
     * Every named field that is null is omitted from the PATCH body, and the attributes map is
     * merged into the same form. Retrofit rejects a null map, a null key or a null value there
     * with IllegalArgumentException, so the caller must filter those out first.
     */
    @PATCH("/students/api/profile")
    @FormUrlEncoded
    Call<ProfileResponse> updateFieldsProfile(
            @Header("Accept") String accept,
            @Field("last_name") String lastName,
            @Field("first_name") String firstName,
            @Field("middle_name") String middleName,
            @Field("email") String email,
            @Field("password") String password,
            @Field("is_member_of_trade_union") Integer isMemberOfTradeUnion,
            @Field("birthday") String birthday,
            @Field("phone") String phone,
            @Field("facebook_url") String facebookUrl,
            @Field("vkontakte_url") String vkontakteUrl,
            @Field("instagram_url") String instagramUrl,
            @Field("group_id") Integer groupId,
            @Field("city_id") String cityId,
            @FieldMap Map<String, String > attributes,
            @Query("api_token") String apiToken
    );

    /**
     * Like resetPassword, the result is an unparsed ResponseBody that the caller must consume or
     * close.
     */
    @DELETE("/students/api/profile")
    Call<ResponseBody> deleteProfile(
            @Header("Accept") String accept,
            @Query("api_token") String apiToken
    );

    /**
     * Because the parameter type is MultipartBody.Part, the Part annotation carries no name; the
     * caller builds the part with its own form-data name, filename and media type.
     */
    @Multipart
    @POST("/students/api/profile/avatar")
    Call<ProfileResponse> uploadAvatar(
            @Header("Accept") String accept,
            @Part MultipartBody.Part avatar,
            @Query("api_token") String apiToken
    );

    /**
     * Returns the profile model after removal, so the caller can refresh its view from the
     * response.
     */
    @DELETE("/students/api/profile/avatar")
    Call<ProfileResponse> deleteAvatar(
            @Header("Accept") String accept,
            @Query("api_token") String apiToken
    );


    // Группа хендшейка
    @GET("/students/api/handshake")
    Call<Response> handshake(
            @Query("app_version_name") String appVersionName,
            @Query("app_version_code") String appVersionCode,
            @Query("platform") String platform
    );

    /**
     * All filters are strings and optional; a null search, occupation, limit or offset is simply
     * not added to the query.
     */
    @GET ("/students/api/users")
    Call<UsersResponse> getUsers(
            @Header("Accept") String accept,
            @Query("q") String search,
            @Query("occupation") String occupation,
            @Query("limit") String limit,
            @Query("offset") String offset,
            @Query("api_token") String apiToken
    );

    // Группа акций
    @GET ("/students/api/promotions")
    Call<PromotionListResponseBody> getPromotions(@Header("Accept") String accept,
                                                  @Query("api_token") String apiToken
    );

    /**
     * The promotion id is substituted into the path, and the token stays in the query string.
     */
    @GET ("/students/api/promotions/{id}")
    Call<PromotionResponseBody> getPromotion(@Header("Accept") String accept,
                                             @Path("id") String id,
                                             @Query("api_token") String apiToken
    );

    // Группа вакансий
    @GET ("/students/api/vacancies")
    Call<VacancyListResponseBody> getVacancies(@Header("Accept") String accept,
                                               @Query("api_token") String apiToken,
                                               @Query("page") int page
    );

    /**
     * The token parameter comes before the path id here, the reverse of getPromotion, so callers
     * must pass arguments in this order.
     */
    @GET ("/students/api/vacancies/{id}")
    Call<VacancyResponseBody> getVacancy(@Header("Accept") String accept,
                                         @Query("api_token") String apiToken,
                                         @Path("id") String id
    );
}

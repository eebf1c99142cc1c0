/*
 * Retrofit service interface whose endpoint paths are relative, so they resolve against the base
 * URL of the Retrofit instance that builds it. Each method only returns a Call, and nothing is
 * sent until the caller executes or enqueues it. The access token is not kept here. Callers pass
 * it on every authorised request, and the three signup variants share one path but send different
 * form fields.
 */
package co.dorvora.data.network;

import co.dorvora.domain.entities.CardNumber;
import co.dorvora.domain.entities.EmergencyContacts;
import co.dorvora.domain.entities.MyAlert;
import co.dorvora.domain.entities.NewAvatar;
import co.dorvora.domain.entities.NewFile;
import co.dorvora.domain.entities.User;

import com.google.gson.JsonObject;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;

/**
 * Abstraction of DorvoRaAPI
 */
public interface DorvoRaAPI {

    /**
     * The card value fills the path at the root, so "123456" becomes GET "123456/". Retrofit
     * URL-encodes the value by default.
     */
    @GET("{card}/")
    Call<CardNumber> checkCardBIN(@Path("card") String card);

    /**
     * Form-encoded, so both values travel as form fields in the body. Retrofit leaves a null
     * argument out of the body.
     */
    @FormUrlEncoded
    @POST("api/auth/signup_app/")
    Call<User> signup(@Field("client") String client, @Field("phone") String phone);

    /**
     * The boolean is written as the text "true" or "false". The raw ResponseBody is returned
     * unparsed, so the caller must read and close it.
     */
    @FormUrlEncoded
    @POST("api/auth/signup_app/")
    Call<ResponseBody> signupPayment(@Field("phone") String phone,
                                     @Field("payment_type") String payment_type,
                                     @Field("is_helper") boolean is_helper, @Field("lang") String lang);

    /**
     * Sends client but no is_helper or lang.
     */
    @FormUrlEncoded
    @POST("api/auth/signup_app/")
    Call<ResponseBody> signupPaymentCorporated(@Field("client") String client,
                                               @Field("phone") String phone,
                                               @Field("payment_type") String payment_type);

    /**
     * The token is copied unchanged into Authorization, with no scheme prefix added, so the caller
     * supplies the whole header value.
     */
    @GET("api/alerts/")
    Call<List<MyAlert>> getAlerts(@Header("Authorization") String token);

    @GET("api/alerts/emergency_alerts/")
    Call<List<MyAlert>> getEmergencyAlerts(@Header("Authorization") String token);

    @Multipart
    @POST("api/alerts/{id}/attachment/")
    Call<NewFile> sendArchive(@Part MultipartBody.Part body,
                              @Part MultipartBody.Part descrip,
                              @Path("id") String alertId, @Header("Authorization") String token);

    /**
     * The JsonObject is serialised by the configured converter, and Content-Type is supplied by
     * the caller on each call.
     */
    @PATCH("api/alerts/{id}/")
    Call<ResponseBody> sendStars(@Path("id") String alertId, @Body JsonObject obj,
                                 @Header("Content-Type") String contentType,
                                 @Header("Authorization") String token);

    @GET("api/me/")
    Call<ResponseBody> getProfile(@Header("Authorization") String token);

    @DELETE("api/me/")
    Call<User> deleteProfile(@Header("Authorization") String token);

    @PATCH("api/me/")
    Call<User> saveProfile(@Body JsonObject obj,
                           @Header("Content-Type") String contentType,
                           @Header("Authorization") String token);

    @POST("api/subscribe/")
    Call<ResponseBody> subscription(@Body JsonObject obj,
                                    @Header("Content-Type") String contentType,
                                    @Header("Authorization") String token);

    @POST("api/emergency_contacts/")
    Call<EmergencyContacts> newContact(@Body JsonObject obj,
                                       @Header("Content-Type") String contentType,
                                       @Header("Authorization") String token);

    /**
     * wapp_id fills the {id} path segment.
     */
    @PATCH("api/emergency_contacts/{id}/")
    Call<EmergencyContacts> updateEmergencyContact(@Path("id") String wapp_id,
                                                   @Body JsonObject obj,
                                                   @Header("Content-Type") String contentType,
                                                   @Header("Authorization") String token);

    @Multipart
    @PATCH("api/me/avatar/")
    Call<NewAvatar> updateAvatar(@Part MultipartBody.Part body,
                                 @Header("Authorization") String token);

    /**
     * Like the signup calls, this sends no Authorization header.
     */
    @POST("fb_account_callback/")
    Call<ResponseBody> verifyFacebook(@Body JsonObject obj,
                                      @Header("Content-Type") String contentType);
}

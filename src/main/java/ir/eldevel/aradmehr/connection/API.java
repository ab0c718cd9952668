/*
 * Declares the Retrofit endpoints the app calls; RestAdapter builds a client with Gson from this
 * interface, and each method returns a Call that a screen enqueues. Paths are relative with no
 * leading slash, so they resolve under the base URL. The endpoints cover login and user data,
 * petty-cash requests with the accountant's and the CEO's decisions, and orders with edit,
 * approval and document steps. Most replies use CallbackPublic; the screens read its status and,
 * for the pdfmaker calls, take its message as a URL.
 */
package ir.eldevel.aradmehr.connection;

import ir.eldevel.aradmehr.connection.callbacks.CallbackLogin;
import ir.eldevel.aradmehr.connection.callbacks.CallbackNotification;
import ir.eldevel.aradmehr.connection.callbacks.CallbackOrderStatus;
import ir.eldevel.aradmehr.connection.callbacks.CallbackPerson;
import ir.eldevel.aradmehr.connection.callbacks.CallbackPublic;
import ir.eldevel.aradmehr.connection.callbacks.CallbackUser;
import ir.eldevel.aradmehr.connection.callbacks.Callbackdetail;
import ir.eldevel.aradmehr.connection.callbacks.Callbackregid;
import ir.eldevel.aradmehr.connection.callbacks.Callbacktankhah;
import ir.eldevel.aradmehr.model.Loginuser;
import ir.eldevel.aradmehr.model.Requestlist;
import ir.eldevel.aradmehr.model.SendEditList;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The REST calls of the app, relative to Constant.WEB_URL. Calls that carry a model send it as a
 * JSON body; the others send form fields or query parameters.
 */
public interface API {

    /**
     * Gson turns Loginuser's public fields, phone, password and type, into the JSON object.
     */
    @POST("api/login")
    Call<CallbackLogin> login(@Body Loginuser loginuser);

    @FormUrlEncoded
    @POST("api/userinfo")
    Call<CallbackUser> userinfo(@Field("user_id") String user_id);

    /**
     * Called from ThisApplication with the stored user id and the push token.
     */
    @FormUrlEncoded
    @POST("api/sendregid")
    Call<Callbackregid> sendregid(@Field("user_id") String user_id, @Field("regid") String regid);

    /**
     * A GET, so user_id travels in the URL.
     */
    @GET("api/getnotification")
    Call<CallbackNotification> getnotification(@Query("user_id") String user_id);

    /* petty cash */

    @FormUrlEncoded
    @POST("api/tankhah")
    Call<CallbackPublic> tankhah(@Field("rasmi") String rasmi, @Field("qeirrasmi") String qeirrasmi,
                                 @Field("price") String price, @Field("priceh") String priceh,
                                 @Field("user_id") String user_id);

    /**
     * Per-user petty-cash history; the two variants below take no parameter and return the same
     * reply type.
     */
    @GET("api/historytankhah")
    Call<Callbacktankhah> historytankhah(@Query("user_id") String user_id);

    @GET("api/historytankhahall")
    Call<Callbacktankhah> historytankhahall();

    @GET("api/historytankhahadmin")
    Call<Callbacktankhah> historytankhahadmin();

    /**
     * Accountant approval; mande, bedehkar and bestankar are sent as strings, so the caller does
     * any number formatting.
     */
    @FormUrlEncoded
    @POST("api/accepthesabdartankhah")
    Call<CallbackPublic> accepthesabdartankhah(@Field("id") String id, @Field("user_id") String user_id,
                                               @Field("hesabdar_id") String hesabdar_id, @Field("mande") String mande,
                                               @Field("bedehkar") String bedehkar, @Field("bestankar") String bestankar);

    /**
     * Same fields as the approval plus dalil, which only the rejection carries.
     */
    @FormUrlEncoded
    @POST("api/cancelhesabdartankhah")
    Call<CallbackPublic> cancelhesabdartankhah(@Field("id") String id, @Field("user_id") String user_id,
                                               @Field("hesabdar_id") String hesabdar_id, @Field("mande") String mande,
                                               @Field("dalil") String dalil, @Field("bedehkar") String bedehkar,
                                               @Field("bestankar") String bestankar);

    /**
     * CEO approval; canceladmintankhah below takes the same three fields and differs only in its
     * path.
     */
    @FormUrlEncoded
    @POST("api/acceptadmintankhah")
    Call<CallbackPublic> acceptadmintankhah(@Field("id") String id, @Field("user_id") String user_id,
                                            @Field("admin_id") String admin_id);

    @FormUrlEncoded
    @POST("api/canceladmintankhah")
    Call<CallbackPublic> canceladmintankhah(@Field("id") String id, @Field("user_id") String user_id,
                                            @Field("admin_id") String admin_id);

    /**
     * id is a Long here but a String in pdfmakerorder; Retrofit writes either into the query as
     * text.
     */
    @GET("api/pdfmakertankhah")
    Call<CallbackPublic> pdfmakertankhah(@Query("id") Long id, @Query("user_id") String user_id);

    /* orders */

    @POST("api/sendrequest")
    Call<CallbackPublic> sendrequest(@Query("user_id") String user_id, @Body List<Requestlist> list);

    /**
     * Per-user order history; gethistoryall below drops the user_id filter parameter.
     */
    @GET("api/gethistory")
    Call<CallbackOrderStatus> gethistory(@Query("user_id") String user_id);

    @GET("api/gethistoryall")
    Call<CallbackOrderStatus> gethistoryall();

    /**
     * ActivityTadarokat calls this with the current user id.
     */
    @GET("api/gettadarokat")
    Call<CallbackOrderStatus> gettadarokat(@Query("user_id") String user_id);

    /**
     * Looks an order up by its code rather than by its id.
     */
    @GET("api/getdetail")
    Call<Callbackdetail> getdetail(@Query("code") String code);

    /**
     * Sends the whole Requestlist as JSON.
     */
    @POST("api/edititem")
    Call<CallbackPublic> edititem(@Body Requestlist requestlist);

    /**
     * Sends only the item id as a form field.
     */
    @FormUrlEncoded
    @POST("api/deleteitem")
    Call<CallbackPublic> deleteitem(@Field("id") String id);

    @GET("api/getperson")
    Call<CallbackPerson> getperson();

    /**
     * Approval adds sendto, which the cancel variant below does not have.
     */
    @FormUrlEncoded
    @POST("api/acceptadminproduct")
    Call<CallbackPublic> acceptadminproduct(@Field("id") String id, @Field("code") String code,
                                            @Field("admin_id") String admin_id, @Field("user_id") String user_id,
                                            @Field("sendto") String sendto);

    @FormUrlEncoded
    @POST("api/canceladminproduct")
    Call<CallbackPublic> canceladminproduct(@Field("id") String id, @Field("code") String code,
                                            @Field("admin_id") String admin_id, @Field("user_id") String user_id);

    /**
     * Gson turns the SendEditList model into the JSON body.
     */
    @POST("api/submitEdit")
    Call<CallbackPublic> submitEdit(@Body SendEditList sendEditList);

    @FormUrlEncoded
    @POST("api/setcomplete")
    Call<CallbackPublic> setcomplete(@Field("id") String id);

    /**
     * ActivityTadarokat opens the message of a successful reply as a URL.
     */
    @GET("api/pdfmakerorder")
    Call<CallbackPublic> pdfmakerorder(@Query("id") String id, @Query("user_id") String user_id);
}

/*
 * Declares the HTTP calls the app makes to one PHP backend as a Retrofit interface, each method
 * mapping to a POST path under index.php, all but one of them in the ServicesV5 group. Retrofit
 * builds an implementation at run time, and each method returns a Call that does nothing until it
 * is executed or enqueued. A Call runs only once, so a retry needs clone(). Most methods send
 * form-encoded fields keyed by their @Field names, three upload a file as multipart, and one posts
 * a request object through the instance's converter. Every form call that sends user_id also sends
 * access_token, scope and refresh_token, while form calls with no user identifier send only
 * access_token and scope, or no token at all.
 */
package com.syladex.saydilse.interfaces;

import com.syladex.saydilse.common.ResponseContactList;
import com.syladex.saydilse.common.contactRequest;

import java.util.ArrayList;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface ApiList {

    /**
     * Sends one value for each array-style key, so orientation_id[], tone_id[] and to_whom_id[]
     * each appear exactly once. A selection of several orientations or tones therefore goes
     * through applyfilter0 or applyfilter10 instead. No offset or limit is sent.
     */
    @FormUrlEncoded
    @POST("index.php/ServicesV5/apply_filter")
    Call<ResponseBody> applyfilter(@Field("app_version") String app_version,
                                   @Field("user_id") String user_id,
                                   @Field("orientation_id[]") String orientation_id,
                                   @Field("sub_category_id") String sub_category_id,
                                   @Field("tone_id[]") String tone_id,
                                   @Field("to_whom_id[]") String to_whom_id,
                                   @Field("time_zone") String time_zone,
                                   @Field("access_token") String access_token,
                                   @Field("scope") String scope,
                                   @Field("refresh_token") String refresh_token);

    /**
     * Same path as applyfilter, but orientation_id[] and tone_id[] take lists, and each element
     * becomes its own pair. For example, orientation_id = [3, 7] encodes as
     * orientation_id[]=3&orientation_id[]=7, with the brackets percent-encoded in the key. An
     * empty list sends no pair for that key, so the body looks the same as one that left the field
     * out. to_whom_id[] stays a single value.
     */
    @FormUrlEncoded
    @POST("index.php/ServicesV5/apply_filter")
    Call<ResponseBody> applyfilter0(@Field("app_version") String app_version,
                                    @Field("user_id") String user_id,
                                    @Field("orientation_id[]") ArrayList<String> orientation_id,
                                    @Field("sub_category_id") String sub_category_id,
                                    @Field("tone_id[]") ArrayList<String> tone_id,
                                    @Field("to_whom_id[]") String to_whom_id,
                                    @Field("time_zone") String time_zone,
                                    @Field("access_token") String access_token,
                                    @Field("scope") String scope,
                                    @Field("refresh_token") String refresh_token);

    /**
     * Single-value filter call with paging added. offset and limit are strings sent verbatim, so
     * the caller formats the numbers itself, e.g. offset "20" and limit "10". A null for either
     * drops that field from the request.
     */
    @FormUrlEncoded
    @POST("index.php/ServicesV5/apply_filter")
    Call<ResponseBody> applyfilter1(@Field("app_version") String app_version,
                                   @Field("user_id") String user_id,
                                   @Field("orientation_id[]") String orientation_id,
                                   @Field("sub_category_id") String sub_category_id,
                                   @Field("tone_id[]") String tone_id,
                                   @Field("to_whom_id[]") String to_whom_id,
                                   @Field("time_zone") String time_zone,
                                   @Field("offset") String offset,
                                   @Field("limit") String limit,
                                   @Field("access_token") String access_token,
                                   @Field("scope") String scope,
                                   @Field("refresh_token") String refresh_token);

    /**
     * List form of the filter call with paging, combining applyfilter0's repeated orientation_id[]
     * and tone_id[] pairs with applyfilter1's offset and limit. With two tones, one orientation
     * and offset "0", the body carries two tone_id[] pairs, one orientation_id[] pair and
     * offset=0.
     */
    @FormUrlEncoded
    @POST("index.php/ServicesV5/apply_filter")
    Call<ResponseBody> applyfilter10(@Field("app_version") String app_version,
                                    @Field("user_id") String user_id,
                                    @Field("orientation_id[]") ArrayList<String> orientation_id,
                                    @Field("sub_category_id") String sub_category_id,
                                    @Field("tone_id[]") ArrayList<String> tone_id,
                                    @Field("to_whom_id[]") String to_whom_id,
                                    @Field("time_zone") String time_zone,
                                    @Field("offset") String offset,
                                    @Field("limit") String limit,
                                    @Field("access_token") String access_token,
                                    @Field("scope") String scope,
                                    @Field("refresh_token") String refresh_token);

    /**
     * Sends both user_id and user_phone_no to the account deletion path. The outcome has to be
     * read from the returned body or status, since the Call itself fails only when no response
     * arrives.
     */
    @FormUrlEncoded
    @POST("index.php/ServicesV5/delete_app_user_admin")
    Call<ResponseBody> deleteaccount(@Field("user_id") String user_id,
                                     @Field("user_phone_no") String user_phone_no,
                                     @Field("access_token") String access_token,
                                     @Field("scope") String scope,
                                     @Field("refresh_token") String refresh_token);

    /**
     * The only identifier sent is user_id, together with the three token fields. No photo id is
     * part of the request.
     */
    @FormUrlEncoded
    @POST("index.php/ServicesV5/delete_profile_photo")
    Call<ResponseBody> deleteprofilepic(@Field("user_id") String user_id,
                                        @Field("access_token") String access_token,
                                        @Field("scope") String scope,
                                        @Field("refresh_token") String refresh_token);

    /**
     * Names the scheduled item by card_name as a single string. scheduleshareinfo instead takes a
     * list under card_name[], and the two keys differ only by the brackets.
     */
    @FormUrlEncoded
    @POST("index.php/ServicesV5/delete_schedule_share_later")
    Call<ResponseBody> deleteschedulecard(@Field("user_id") String user_id,
                                          @Field("card_name") String card_name,
                                          @Field("access_token") String access_token,
                                          @Field("scope") String scope,
                                          @Field("refresh_token") String refresh_token);

    /**
     * Sends name, email and birthdate together with device resolution and connection type and
     * speed. Any argument passed as null is not sent at all, rather than sent empty. Birthdate and
     * email formats are not checked here.
     */
    @FormUrlEncoded
    @POST("index.php/ServicesV5/update_profile_info")
    Call<ResponseBody> editprofile(@Field("user_id") String user_id,
                                   @Field("user_name")String user_name,
                                   @Field("user_email")String user_email,
                                   @Field("user_birthdate")String user_birthdate,
                                   @Field("device_res") String device_res,
                                   @Field("internet_speed") String internet_speed,
                                   @Field("internet_type") String internet_type,
                                   @Field("access_token") String access_token,
                                   @Field("scope") String scope,
                                   @Field("refresh_token") String refresh_token);

    /**
     * The phone number is the only identifier sent, and no user_id or refresh_token is included.
     */
    @FormUrlEncoded
    @POST("index.php/ServicesV5/forgot_password")
    Call<ResponseBody> forgotpassword(@Field("user_phone_no") String user_phone_no,
                                      @Field("access_token") String access_token,
                                      @Field("scope") String scope);

    /**
     * The only call under the Oauth path, and the only one sending no access_token or scope. The
     * first argument goes out as client_id and the second as client_secret, whatever the parameter
     * names say.
     */
    @FormUrlEncoded
    @POST("index.php/Oauth/guestOauthToken")
    Call<ResponseBody> getGuestOauth(@Field("client_id") String user_phone_no,
                                     @Field("client_secret") String access_token);

    /**
     * Pages through one sub-category, with offset and limit as strings. The device resolution and
     * the connection type and speed are also sent as caller-built strings.
     */
    @FormUrlEncoded
    @POST("index.php/ServicesV5/get_all_cards_by_sub_category")
    Call<ResponseBody> getallcardsbysubcategory(@Field("app_version") String app_version,
                                                @Field("user_id") String user_id,
                                                @Field("sub_category_id") String sub_category_id,
                                                @Field("device_res") String device_res,
                                                @Field("internet_type") String internet_type,
                                                @Field("internet_speed") String internet_speed,
                                                @Field("offset") String offset,
                                                @Field("limit") String limit,
                                                @Field("time_zone") String time_zone,
                                                @Field("access_token") String access_token,
                                                @Field("scope") String scope,
                                                @Field("refresh_token") String refresh_token);

    /**
     * Carries no user or device field, only access_token and scope.
     */
    @FormUrlEncoded
    @POST("index.php/ServicesV5/get_country_info")
    Call<ResponseBody> getallcountryinfo(@Field("access_token") String access_token,
                                         @Field("scope") String scope);

    /**
     * last_updated_dt and update_date are separate, independent keys. Either can be passed as null
     * to leave it out of the body.
     */
    @FormUrlEncoded
    @POST("index.php/ServicesV5/get_all_dashboard_categories")
    Call<ResponseBody> getalldashboardcategories(@Field("app_version") String app_version,
                                                 @Field("user_id") String user_id,
                                                 @Field("os") String os,
                                                 @Field("density") String density,
                                                 @Field("internet_type") String internet_type,
                                                 @Field("internet_speed") String internet_speed,
                                                 @Field("time_zone") String time_zone,
                                                 @Field("last_updated_dt") String last_updated_dt,
                                                 @Field("update_date") String update_date,
                                                 @Field("access_token") String access_token,
                                                 @Field("scope") String scope,
                                                 @Field("refresh_token") String refresh_token);

    /**
     * user_id is declared twice, by the first and third parameters, and both encode under the same
     * key. The body therefore holds two user_id pairs in parameter order, e.g.
     * user_id=5&sub_category_id=2&user_id=5. Passing null for one of them drops just that copy.
     */
    @FormUrlEncoded
    @POST("index.php/ServicesV5/get_filters_by_category")
    Call<ResponseBody> getallfiltercriteria(@Field("user_id") String user_id,
                                            @Field("sub_category_id") String sub_category_id,
                                            @Field("user_id") String user_id1,
                                            @Field("device_res") String device_res,
                                            @Field("internet_type") String internet_type,
                                            @Field("internet_speed") String internet_speed,
                                            @Field("time_zone") String time_zone,
                                            @Field("density") String density,
                                            @Field("access_token") String access_token,
                                            @Field("scope") String scope,
                                            @Field("refresh_token") String refresh_token);

    /**
     * One login call carries several sign-in routes: password with phone number, and the separate
     * user_fb_id, user_g_id and user_t_id fields. Fields a route does not use can be null and are
     * then omitted. device_unique_key, os and push_key are sent alongside.
     */
    @FormUrlEncoded
    @POST("index.php/ServicesV5/login")
    Call<ResponseBody> getlogin(@Field("user_password") String user_password,
                                @Field("user_phone_no") String user_phone_no,
                                @Field("user_fb_id") String user_fb_id,
                                @Field("user_g_id") String user_g_id,
                                @Field("user_t_id") String user_t_id,
                                @Field("device_unique_key") String device_unique_key,
                                @Field("os") String os,
                                @Field("push_key") String push_key,
                                @Field("access_token") String access_token,
                                @Field("scope") String scope);

    /**
     * Sends app version, time zone, os and density with user_id and the three token fields. It has
     * no paging fields.
     */
    @FormUrlEncoded
    @POST("index.php/ServicesV5/get_menu_items")
    Call<ResponseBody> getmenuitem(@Field("app_version") String app_version,
                                   @Field("user_id") String user_id,
                                   @Field("time_zone") String time_zone,
                                   @Field("os") String os,
                                   @Field("density") String density,
                                   @Field("access_token") String access_token,
                                   @Field("scope") String scope,
                                   @Field("refresh_token") String refresh_token);

    /**
     * Sends the same device and connection fields as editprofile, but none of the editable name,
     * email or birthdate values.
     */
    @FormUrlEncoded
    @POST("index.php/ServicesV5/get_profile_info")
    Call<ResponseBody> getprofileinfo(@Field("user_id") String user_id,
                                      @Field("device_res") String device_res,
                                      @Field("internet_type") String internet_type,
                                      @Field("internet_speed") String internet_speed,
                                      @Field("access_token") String access_token,
                                      @Field("scope") String scope,
                                      @Field("refresh_token") String refresh_token);

    /**
     * The keyword is a form field, so the form encoder escapes it and the caller passes raw text.
     * offset and limit page the results as in the other listing calls.
     */
    @FormUrlEncoded
    @POST("index.php/ServicesV5/search")
    Call<ResponseBody> getsearchresults(@Field("app_version") String app_version,
                                        @Field("user_id") String user_id,
                                        @Field("keyword") String keyword,
                                        @Field("os") String os,
                                        @Field("device_res") String device_res,
                                        @Field("internet_type") String internet_type,
                                        @Field("internet_speed") String internet_speed,
                                        @Field("offset") String offset,
                                        @Field("limit") String limit,
                                        @Field("time_zone") String time_zone,
                                        @Field("access_token") String access_token,
                                        @Field("scope") String scope,
                                        @Field("refresh_token") String refresh_token);

    /**
     * First of two variants on the splash path. It sends location under lat and long (the key is
     * long even though the parameter is longitude), plus device fields and push_key. It sends no
     * user_id, user_phone_no or refresh_token.
     */
    @FormUrlEncoded
    @POST("index.php/ServicesV5/get_splash_screen_info")
    Call<ResponseBody> getsplashinfowithoutuser(@Field("app_version") String app_version,
                                                @Field("lat") String lat,
                                                @Field("long") String longitude,
                                                @Field("os") String os,
                                                @Field("device_res") String device_res,
                                                @Field("device_unique_key") String device_unique_key,
                                                @Field("time_zone") String time_zone,
                                                @Field("density") String density,
                                                @Field("push_key") String push_key,
                                                @Field("update_date") String update_date,
                                                @Field("access_token") String access_token,
                                                @Field("scope") String scope);

    /**
     * Same path and keys as getsplashinfowithoutuser, with user_id, user_phone_no and
     * refresh_token added. The two requests differ only in those three fields.
     */
    @FormUrlEncoded
    @POST("index.php/ServicesV5/get_splash_screen_info")
    Call<ResponseBody> getsplashinfowithuser(@Field("app_version") String app_version,
                                             @Field("lat") String lat,
                                             @Field("long") String longitude,
                                             @Field("os") String os,
                                             @Field("device_res") String device_res,
                                             @Field("user_id") String user_id,
                                             @Field("device_unique_key") String device_unique_key,
                                             @Field("time_zone") String time_zone,
                                             @Field("density") String density,
                                             @Field("user_phone_no") String user_phone_no,
                                             @Field("push_key") String push_key,
                                             @Field("update_date") String update_date,
                                             @Field("access_token") String access_token,
                                             @Field("scope") String scope,
                                             @Field("refresh_token") String refresh_token);

    /**
     * Sends main_category_id. Unlike getallcardsbysubcategory it has no offset or limit, but it
     * does send density and update_date.
     */
    @FormUrlEncoded
    @POST("index.php/ServicesV5/get_sub_category_from_main_category_id")
    Call<ResponseBody> getsubcategories(@Field("app_version") String app_version,
                                        @Field("user_id") String user_id,
                                        @Field("main_category_id") String main_category_id,
                                        @Field("device_res") String device_res,
                                        @Field("internet_type") String internet_type,
                                        @Field("internet_speed") String internet_speed,
                                        @Field("time_zone") String time_zone,
                                        @Field("density") String density,
                                        @Field("update_date") String update_date,
                                        @Field("access_token") String access_token,
                                        @Field("scope") String scope,
                                        @Field("refresh_token") String refresh_token);
    /**
     * os and device_unique_key follow the token fields. Parameter order only sets their position
     * in the body, not their meaning.
     */
    @FormUrlEncoded
    @POST("index.php/ServicesV5/update_legal_version")
    Call<ResponseBody> legalupdate(@Field("user_id") String user_id,
                                   @Field("access_token") String access_token,
                                   @Field("scope") String scope,
                                   @Field("refresh_token") String refresh_token,
                                   @Field("os") String os,
                                   @Field("device_unique_key") String device_unique_key);
    /**
     * Marks one share_id per call, since that key takes a single value.
     */
    @FormUrlEncoded
    @POST("index.php/ServicesV5/notification_seen")
    Call<ResponseBody> notificationinfo(@Field("user_id") String user_id,
                                        @Field("share_id") String share_id,
                                        @Field("access_token") String access_token,
                                        @Field("scope") String scope,
                                        @Field("refresh_token") String refresh_token);

    /**
     * Carries every sign-up input in one form of sixteen fields, including the password and the
     * same three external id fields used by getlogin. Location goes under lattitude and longitude,
     * which are different keys from the lat and long used on the splash path.
     */
    @FormUrlEncoded
    @POST("index.php/ServicesV5/register")
    Call<ResponseBody> registeruser(@Field("user_name") String user_name,
                                    @Field("user_email") String user_email,
                                    @Field("user_birthdate") String user_birthdate,
                                    @Field("user_fb_id") String user_fb_id,
                                    @Field("user_g_id") String user_g_id,
                                    @Field("user_password") String user_password,
                                    @Field("user_t_id") String user_t_id,
                                    @Field("lattitude") String lattitude,
                                    @Field("longitude") String longitude,
                                    @Field("device_unique_key") String device_unique_key,
                                    @Field("push_key") String push_key,
                                    @Field("user_phone_no") String user_phone_no,
                                    @Field("country_code") String country_code,
                                    @Field("os") String os,
                                    @Field("access_token") String access_token,
                                    @Field("scope") String scope);

    /**
     * Sends only user_id and the token fields. Neither an old nor a new password is part of this
     * request.
     */
    @FormUrlEncoded
    @POST("index.php/ServicesV5/reset_password")
    Call<ResponseBody> resetpassword(@Field("user_id") String user_id,
                                     @Field("access_token") String access_token,
                                     @Field("scope") String scope,
                                     @Field("refresh_token") String refresh_token);

    /**
     * Each element of the card_name list becomes its own card_name[] pair, so three names send the
     * key three times. An empty list sends only user_id and the tokens.
     */
    @FormUrlEncoded
    @POST("index.php/ServicesV5/schedule_share_info")
    Call<ResponseBody> scheduleshareinfo(@Field("user_id") String user_id,
                                         @Field("card_name[]") ArrayList<String> card_name,
                                         @Field("access_token") String access_token,
                                         @Field("scope") String scope,
                                         @Field("refresh_token") String refresh_token);

    /**
     * The sender goes under sender_user_id rather than user_id. Recipients go under
     * reciver_user_ids[], one pair per list element, while receipent_email_id is a single string.
     * share_now and share_date_time are both plain strings, and a null for either leaves it out.
     */
    @FormUrlEncoded
    @POST("index.php/ServicesV5/schedule_share_multiple")
    Call<ResponseBody> schedulesharemultiple(@Field("sender_user_id") String sender_user_id,
                                             @Field("card_url") String card_url,
                                             @Field("share_date_time") String share_date_time,
                                             @Field("receipent_email_id") String receipent_email_id,
                                             @Field("time_zone") String time_zone,
                                             @Field("sub_category_id") String sub_category_id,
                                             @Field("sub_category_name") String sub_category_name,
                                             @Field("share_now") String share_now,
                                             @Field("card_id") String card_id,
                                             @Field("device_unique_key") String device_unique_key,
                                             @Field("reciver_user_ids[]") ArrayList<String> reciver_user_ids,
                                             @Field("access_token") String access_token,
                                             @Field("scope") String scope,
                                             @Field("refresh_token") String refresh_token);

    /**
     * Multipart upload with a user_id part and a file part, and unlike uploadcard it has no token
     * parts. The file is a ready-made MultipartBody.Part that must carry its own form-data name,
     * because the annotation gives none.
     */
    @Multipart
    @POST("index.php/ServicesV5/upload_special_card")
    Call<ResponseBody> specialshare(@Part("user_id") String user_id,
                                    @Part MultipartBody.Part file);

    /**
     * device_info is a single string field, so the caller must flatten any structured device data
     * into it before the call.
     */
    @FormUrlEncoded
    @POST("index.php/ServicesV5/device_info_update")
    Call<ResponseBody> updateDeviceInfo(@Field("user_id") String user_id,
                                        @Field("device_unique_key") String device_unique_key,
                                        @Field("os") String os,
                                        @Field("device_info") String device_info,
                                        @Field("access_token") String access_token,
                                        @Field("scope") String scope,
                                        @Field("refresh_token") String refresh_token);

    /**
     * Sends only the email with user_id and the tokens. editprofile also sends the email, but
     * together with the other profile fields.
     */
    @FormUrlEncoded
    @POST("index.php/ServicesV5/update_user_email")
    Call<ResponseBody> updateEmailAddress(@Field("user_id") String user_id,
                                       @Field("user_email") String user_email,
                                       @Field("access_token") String access_token,
                                       @Field("scope") String scope,
                                       @Field("refresh_token") String refresh_token);
    /**
     * The file part sits between user_id and the token parts. Each String part is turned into a
     * body by the Retrofit instance's converter, so its exact bytes depend on how that instance
     * was built.
     */
    @Multipart
    @POST("index.php/ServicesV5/upload_card")
    Call<ResponseBody> uploadcard(@Part("user_id") String user_id,
                                  @Part MultipartBody.Part file,
                                  @Part("access_token") String access_token,
                                  @Part("scope") String scope,
                                  @Part("refresh_token") String refresh_token);

    /**
     * Same part layout as uploadcard, on the profile photo path. deleteprofilepic is the
     * form-encoded call that removes the photo.
     */
    @Multipart
    @POST("index.php/ServicesV5/upload_profile_photo")
    Call<ResponseBody> uploadprofilepic(@Part("user_id") String user_id,
                                        @Part MultipartBody.Part file,
                                        @Part("access_token") String access_token,
                                        @Part("scope") String scope,
                                        @Part("refresh_token") String refresh_token);

    /**
     * Sends user_id and the three token fields only.
     */
    @FormUrlEncoded
    @POST("index.php/ServicesV5/verify_user")
    Call<ResponseBody> verifyuser(@Field("user_id") String user_id,
                                  @Field("access_token") String access_token,
                                  @Field("scope") String scope,
                                  @Field("refresh_token") String refresh_token);

    /**
     * The only method with neither form nor multipart encoding, and the only one with a typed
     * result. The contactRequest object becomes the body, and the reply is converted into
     * ResponseContactList. A reply the converter cannot read therefore surfaces as a Call failure
     * instead of a raw body.
     */
    @POST("index.php/ServicesV5/export_contacts")
    Call<ResponseContactList> contactlist(@Body contactRequest contactRequest);
}

/*
 * Retrofit description of the app server's ride API: accounts, profiles, ride requests and their
 * lifecycle, ratings, wallet, addresses, documents, notifications and chat. All but the last three
 * calls post form fields and expect a typed response model; those three are plain GETs returning
 * the body as text. Every path begins with a slash, so Retrofit resolves it from the host root of
 * the base URL and drops any path the base URL carries. Retrofit leaves out any form field whose
 * argument is null.
 */
package com.seltevel.vankuwait.api;

import com.seltevel.vankuwait.models.MainResponse.AccountGeneralModel;
import com.seltevel.vankuwait.models.MainResponse.ChatGeneralModel;
import com.seltevel.vankuwait.models.MainResponse.DocumentGeneralModel;
import com.seltevel.vankuwait.models.MainResponse.DriverNotificationGeneralModel;
import com.seltevel.vankuwait.models.MainResponse.EarningsGeneralModel;
import com.seltevel.vankuwait.models.MainResponse.GeneralCustomerOngoingModel;
import com.seltevel.vankuwait.models.MainResponse.GeneralCustomerProfileModel;
import com.seltevel.vankuwait.models.MainResponse.GeneralDriverOngoingModel;
import com.seltevel.vankuwait.models.MainResponse.GeneralDriverProfileModel;
import com.seltevel.vankuwait.models.MainResponse.GeneralEndRideModel;
import com.seltevel.vankuwait.models.MainResponse.GeneralRequestModel;
import com.seltevel.vankuwait.models.MainResponse.GeneralServiceModel;
import com.seltevel.vankuwait.models.MainResponse.GeneralWalletModel;
import com.seltevel.vankuwait.models.MainResponse.HistoryRideGeneralModel;
import com.seltevel.vankuwait.models.MainResponse.LocationGeneralModel;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface ApiService {

        /**
         * Sends the credentials together with a token and a device id; the reply is an account
         * model.
         */
        @FormUrlEncoded
        @POST("/api/users")
        Call<AccountGeneralModel> userLogin(@Field("username") String username, @Field("password") String password,
                                       @Field("token") String token, @Field("device_id") String device_id);

        /**
         * Sends only the email; resetPassword then sends the same email with a code and the new
         * password.
         */
        @FormUrlEncoded
        @POST("/api/forget_password")
        Call<GeneralRequestModel> forgetPassword(@Field("email") String email);

        @FormUrlEncoded
        @POST("/api/forget_password_done")
        Call<AccountGeneralModel> resetPassword(@Field("email") String email, @Field("code") String code,
        @Field("password")  String password);


        /**
         * Each of the seven values goes as its own form field; the reply is a generic request
         * model, not an account.
         */
        @FormUrlEncoded
        @POST("/api/signup")
        Call<GeneralRequestModel> register(@Field("username") String username, @Field("email") String email,
            @Field("password") String password, @Field("firstname") String firstname,
            @Field("lastname") String lastname, @Field("phone") String phone,
            @Field("address") String address);

        /**
         * Customer and driver profiles both key on user_id but use separate endpoints and models.
         */
        @FormUrlEncoded
        @POST("/api/customer_profile")
        Call<GeneralCustomerProfileModel> getCustomerProfile(@Field("user_id") String userId);

        @FormUrlEncoded
        @POST("/api/driver_profile")
        Call<GeneralDriverProfileModel> getDriverProfile(@Field("user_id") String userId);

        @FormUrlEncoded
        @POST("/api/services")
        Call<GeneralServiceModel> getServices(@Field("service_type_id") String serviceTypeId);

        /**
         * Coordinates, time and distance are passed as strings, so callers format the numbers; the
         * reply is the same ongoing-ride model that clientOngoing returns.
         */
        @FormUrlEncoded
        @POST("/api/request_ride")
        Call<GeneralCustomerOngoingModel> requestDriver(@Field("from_name") String from_name, @Field("from_lat") String from_lat,
                                                         @Field("from_long") String from_long, @Field("to_name") String to_name,
                                                         @Field("to_lat") String to_lat, @Field("to_long") String to_long,
                                                         @Field("user_id") String userId, @Field("service_id") String service_id,
                                                         @Field("time") String time, @Field("distance") String distance);

        @FormUrlEncoded
        @POST("/api/ride_history")
        Call<HistoryRideGeneralModel> rideHistory(@Field("user_id") String userId);

        /**
         * Driver and customer cancels send the same ride_id field but go to separate endpoints.
         */
        @FormUrlEncoded
        @POST("/api/driverCancelRide")
        Call<GeneralRequestModel> driverCancelRide(@Field("ride_id") String id);

        @FormUrlEncoded
        @POST("/api/customerCancelRide")
        Call<GeneralRequestModel> customerCancelRide(@Field("ride_id") String id);

        /**
         * The key names differ: customer_id here and driver_id for driverOngoing, while most calls
         * use user_id.
         */
        @FormUrlEncoded
        @POST("/api/customerOnGoing")
        Call<GeneralCustomerOngoingModel> clientOngoing(@Field("customer_id") String id);

        @FormUrlEncoded
        @POST("/api/driverOnGoing")
        Call<GeneralDriverOngoingModel> driverOngoing(@Field("driver_id") String id);

        /**
         * startRide, completeRide and endRide all key on ride_id; only endRide also sends distance
         * and time, and it returns an end-ride model.
         */
        @FormUrlEncoded
        @POST("/api/startRideDriver")
        Call<GeneralRequestModel> startRide(@Field("ride_id") String id);

        @FormUrlEncoded
        @POST("/api/completeRide")
        Call<GeneralRequestModel> completeRide(@Field("ride_id") String id);

        @FormUrlEncoded
        @POST("/api/endRideDriver")
        Call<GeneralEndRideModel> endRide(@Field("ride_id") String id, @Field("distance") String dist,
        @Field("time") String time);

        /**
         * The online state is passed as a string in the status field.
         */
        @FormUrlEncoded
        @POST("/api/is_online")
        Call<GeneralRequestModel> changStatusDriver(@Field("user_id") String id, @Field("status") String status);

        /**
         * Both ids of the rating pair are sent; stars is a string, so the caller formats the
         * number.
         */
        @FormUrlEncoded
        @POST("/api/rating")
        Call<GeneralRequestModel> rate(@Field("ride_id") String ride_id, @Field("reviewer_id") String reviewer_id,
                                       @Field("reviewee_id") String reviewee_id, @Field("stars") String stars,
                                       @Field("comment") String comment);

        @FormUrlEncoded
        @POST("/api/acceptRide")
        Call<GeneralRequestModel> acceptRide(@Field("ride_id") String ride_id, @Field("driver_id") String driver_id);

        @FormUrlEncoded
        @POST("/api/support_mail")
        Call<GeneralRequestModel> emailSupport(@Field("user_id") String id, @Field("message") String message);

        /**
         * Earnings, wallet and notifications each take only the user id and return their own
         * model.
         */
        @FormUrlEncoded
        @POST("/api/driver_earnings")
        Call<EarningsGeneralModel> driverEarnings(@Field("user_id") String id);

        @FormUrlEncoded
        @POST("/api/wallet")
        Call<GeneralWalletModel> wallet(@Field("user_id") String id);

        @FormUrlEncoded
        @POST("/api/driver_notifications")
        Call<DriverNotificationGeneralModel> getDriverNotifications(@Field("user_id") String id);


        /**
         * Latitude and longitude travel as strings next to a title and address text; getAddress
         * asks for the user's entries as a location model.
         */
        @FormUrlEncoded
        @POST("/api/add_address")
        Call<GeneralRequestModel> addAddress(@Field("user_id") String id, @Field("latitude") String latitude,
            @Field("longitude") String longitude, @Field("title") String title,
            @Field("address") String address);

        @FormUrlEncoded
        @POST("/api/get_addresses")
        Call<LocationGeneralModel> getAddress(@Field("user_id") String id);

        /**
         * Each profile edit returns the same model type that its matching get call returns.
         */
        @FormUrlEncoded
        @POST("/api/edit_driver_profile")
        Call<GeneralDriverProfileModel> updateDriverProfile(@Field("user_id") String id, @Field("driver_name") String driver_name,
        @Field("driver_phone") String driver_phone, @Field("driver_email") String driver_email);

        @FormUrlEncoded
        @POST("/api/edit_customer_profil")
        Call<GeneralCustomerProfileModel> updateCustomerProfile(@Field("user_id") String id, @Field("customer_name") String customer_name,
        @Field("customer_email") String customer_email, @Field("customer_phone") String customer_phone,
                                                               @Field("customer_address") String customer_address);

        /**
         * Documents are keyed by driver_id, unlike the user_id the driver profile calls use.
         */
        @FormUrlEncoded
        @POST("/api/driver_document")
        Call<DocumentGeneralModel> getDocuments(@Field("driver_id") String driver_id);

        /**
         * The image is sent as a form-field string, not as a multipart part.
         */
        @FormUrlEncoded
        @POST("/api/driver_image_update")
        Call<GeneralRequestModel> uploadDriverProfile(@Field("driver_id") String driver_id, @Field("image") String image);

        @FormUrlEncoded
        @POST("/api/customer_image_update")
        Call<GeneralRequestModel> uploadCustomerProfile(@Field("user_id") String userId, @Field("image") String image);


        /**
         * The field key here is userId, unlike the user_id used elsewhere; the reply is an account
         * model, as from userLogin.
         */
        @FormUrlEncoded
        @POST("/api/account_verification")
        Call<AccountGeneralModel> varify(@Field("code") String code, @Field("userId") String userId);

        /**
         * Sends a token and a device id for a user id, the same pair that userLogin carries.
         */
        @FormUrlEncoded
        @POST("/api/generate_token")
        Call<GeneralRequestModel> updateFCM(@Field("user_id") String userId, @Field("token") String token, @Field("device_id") String deviceId);

        /**
         * Unlike requestDriver, this sends no distance or user_id and keys the customer as
         * customer_id.
         */
        @FormUrlEncoded
        @POST("/api/preBookRide")
        Call<GeneralRequestModel> bookLater(@Field("customer_id") String customer_id, @Field("service_id") String service_id,
        @Field("from_name") String from_name, @Field("from_lat") String from_lat,
        @Field("from_long") String from_long, @Field("to_name") String to_name,
                                            @Field("to_lat") String to_lat, @Field("to_long") String to_long,
                                            @Field("time") String time);


        /**
         * Sends one message; getAllChat fetches the user's messages as a chat model.
         */
        @FormUrlEncoded
        @POST("/api/send_message_to_admin")
        Call<GeneralRequestModel> sendMessageToAdmin(@Field("sender_id") String sender_id, @Field("message") String message);

        @FormUrlEncoded
        @POST("/api/get_all_messages")
        Call<ChatGeneralModel> getAllChat(@Field("user_id") String userId);

        /**
         * The three GET calls return Call<String>, which needs a service built with the scalars
         * converter, as getStringServices does.
         */
        @GET("/api/about_us")
        Call<String> getAboutUs();

        @GET("/api/terms")
        Call<String> getTerms();
        @GET("/api/privacy_policy")
        Call<String> getPrivacy();
}

package co.valmera.app.data.network;

import co.valmera.app.data.model.base.AuthTokenModel;
import co.valmera.app.data.model.base.BaseResponseModel;
import co.valmera.app.data.model.login_signup_otp.OrgDetailsResponse;
import co.valmera.app.data.model.payments.feerecord.FeeRecordModel;
import co.valmera.app.data.model.payments.settings.FeeSettingsModel;
import co.valmera.app.data.model.splash.OrgSettingsResponse;
import co.valmera.app.data.model.util.BlockedPackagesResponseModel;

import com.google.gson.JsonObject;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The app's backend API. Calls that act for a signed-in user carry its access token in the
 * "x-access-token" header.
 */
public interface ApiService {

    String TOKEN = "x-access-token";

    @GET("org/settings")
    Observable<OrgSettingsResponse> getOrgSettings(@Query("orgId") int orgId, @Query("orgCode") String orgCode,
                                                   @Query("deviceCountry") String deviceCountry,
                                                   @Query("deviceTimeZone") String deviceTimeZone);

    @GET("org/details")
    Observable<OrgDetailsResponse> getOrgDetails(@Header(TOKEN) String token);

    @POST("utm")
    Observable<BaseResponseModel> postUtm(@Header(TOKEN) String token, @Body JsonObject utm);

    @POST("auth/refresh-token")
    Observable<AuthTokenModel> refreshAuthToken(@Body JsonObject refreshToken);

    @POST("users/device-token")
    Observable<BaseResponseModel> registerDeviceToken(@Header(TOKEN) String token, @Body JsonObject deviceToken);

    @POST("deeplink")
    Observable<BaseResponseModel> postDeeplink(@Header(TOKEN) String token, @Body JsonObject deeplink);

    @POST("events/track")
    Observable<BaseResponseModel> trackEvent(@Header(TOKEN) String token, @Body JsonObject event);

    @GET("fees/settings")
    Observable<FeeSettingsModel> getFeeSettings(@Header(TOKEN) String token, @Query("caretakerTutorId") Integer caretakerTutorId);

    @POST("fees/instalment")
    Observable<FeeRecordModel> getInstalmentDetails(@Header(TOKEN) String token, @Body JsonObject instalment);

    @GET("apps/blocked")
    Observable<BlockedPackagesResponseModel> getBlockedPackages(@Header(TOKEN) String token);

    // The tutor's screens.

    // The shared and student screens.
}

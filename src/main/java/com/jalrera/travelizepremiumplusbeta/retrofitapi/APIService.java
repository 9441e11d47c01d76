package com.jalrera.travelizepremiumplusbeta.retrofitapi;

import com.jalrera.travelizepremiumplusbeta.model.AtttendanceMainListModel;
import com.jalrera.travelizepremiumplusbeta.model.ClaimListRespModel;
import com.jalrera.travelizepremiumplusbeta.model.ClaimsVisitDetailsModel;
import com.jalrera.travelizepremiumplusbeta.model.ClientHistoryModel;
import com.jalrera.travelizepremiumplusbeta.model.CommRespModel;
import com.jalrera.travelizepremiumplusbeta.model.ComplaintTypeModel;
import com.jalrera.travelizepremiumplusbeta.model.CustomerModel;
import com.jalrera.travelizepremiumplusbeta.model.JaldiLeadsModel;
import com.jalrera.travelizepremiumplusbeta.model.LeadHistoryModel;
import com.jalrera.travelizepremiumplusbeta.model.LeaveModel;
import com.jalrera.travelizepremiumplusbeta.model.LeaveTypeModel;
import com.jalrera.travelizepremiumplusbeta.model.MeetingModel;
import com.jalrera.travelizepremiumplusbeta.model.ModeOfTravelModel;
import com.jalrera.travelizepremiumplusbeta.model.ModeOfTravelResModel;
import com.jalrera.travelizepremiumplusbeta.model.ProductsModel;
import com.jalrera.travelizepremiumplusbeta.model.StatusModel;
import com.jalrera.travelizepremiumplusbeta.model.SubscriptionModel;
import com.jalrera.travelizepremiumplusbeta.model.VisitByDateModel;
import com.jalrera.travelizepremiumplusbeta.model.dbModels.PurposeListResModel;

import java.util.HashMap;
import java.util.List;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * The app's server calls. ApiUtils.getAPIService receives the full endpoint URL as the base URL,
 * so every method uses the relative path "." (the base URL itself). The endpoint named in each
 * comment is the one its callers pass.
 *
 * Form calls send the fields named below (the same keys the callers use in their "Data" copies of
 * each request). JSON calls take the body built by the caller.
 */
public interface APIService {

    //------------------------------------------------ user / session

    // PostExpiryCheck
    @FormUrlEncoded
    @POST(".")
    Call<List<SubscriptionModel>> postToGetTheUserSubscription(@Field("UserId") String userId);

    // PostLogout
    @FormUrlEncoded
    @POST(".")
    Call<ResponseBody> postToPerformLogout(@Field("UserId") String userId);

    // PostValidateMobileNo (login: the mobile number and the one-time password the app made for it)
    @FormUrlEncoded
    @POST(".")
    Call<ResponseBody> postToValidateTheMobileNo(@Field("MobileNo") String mobileNo,
                                                 @Field("OTP") String otp);

    //------------------------------------------------ tracking

    // PostUserGetCordinates (from TrackingService)
    @FormUrlEncoded
    @POST(".")
    Call<ResponseBody> postUserCoordinatesToServerInService(@Field("UserId") String userId,
                                                            @Field("Longitude") String longitude,
                                                            @Field("Latitude") String latitude,
                                                            @Field("BatteryStrength") String batteryStrength,
                                                            @Field("MobileNetwork") String mobileNetwork,
                                                            @Field("Location") String location,
                                                            @Field("MeetingID") String meetingId,
                                                            @Field("StartPoint") String startPoint,
                                                            @Field("EndPoint") String endPoint,
                                                            @Field("MockLocation") String mockLocation,
                                                            @Field("UserActivity") String userActivity,
                                                            @Field("BatteryTemp") String batteryTemp,
                                                            @Field("NetworkType") String networkType);

    // PostUserGetCordinates (end of a meeting route)
    @FormUrlEncoded
    @POST(".")
    Call<CommRespModel> postUserCoordinatesToServerInActivityForEnded(@Field("UserId") String userId,
                                                                      @Field("Longitude") String longitude,
                                                                      @Field("Latitude") String latitude,
                                                                      @Field("BatteryStrength") String batteryStrength,
                                                                      @Field("MobileNetwork") String mobileNetwork,
                                                                      @Field("Location") String location,
                                                                      @Field("MeetingID") String meetingId,
                                                                      @Field("StartPoint") String startPoint,
                                                                      @Field("EndPoint") String endPoint,
                                                                      @Field("MockLocation") String mockLocation);

    // PostUserGetCordinates (start of a meeting route)
    @FormUrlEncoded
    @POST(".")
    Call<CommRespModel> postUserCoordinatesToServerInActivityForStarted(@Field("UserId") String userId,
                                                                        @Field("Longitude") String longitude,
                                                                        @Field("Latitude") String latitude,
                                                                        @Field("BatteryStrength") String batteryStrength,
                                                                        @Field("MobileNetwork") String mobileNetwork,
                                                                        @Field("Location") String location,
                                                                        @Field("MeetingID") String meetingId,
                                                                        @Field("StartPoint") String startPoint,
                                                                        @Field("EndPoint") String endPoint,
                                                                        @Field("Status") String status,
                                                                        @Field("MockLocation") String mockLocation);

    // PostSaveOfflineCords
    @FormUrlEncoded
    @POST(".")
    Call<ResponseBody> postOfflineCoordinatesToTheServer(@Field("OfflineCords") String offlineCords,
                                                         @Field("UserId") String userId);

    // PostUpdateGPSStatus
    @FormUrlEncoded
    @POST(".")
    Call<ResponseBody> postToUpdateTheGPSChangeStatus(@Field("UserId") String userId,
                                                      @Field("GPS") String gpsStatus);

    // PostMeetingCheckIn
    @FormUrlEncoded
    @POST(".")
    Call<ResponseBody> postToServerAfterUserEnteredTheGeoFencedRegion(@Field("MeetingID") String meetingId);

    // PostMeetingCheckOut
    @FormUrlEncoded
    @POST(".")
    Call<CommRespModel> postToServerAfterUserExitedTheGeoFencedRegion(@Field("MeetingID") String meetingId);

    // PostUpdateDistance
    @FormUrlEncoded
    @POST(".")
    Call<ResponseBody> postToGetTheDistanceTravelled(@Field("MeetingID") String meetingId,
                                                     @Field("Location") String lastLocation,
                                                     @Field("Latitude") String lastLatitude,
                                                     @Field("Longitude") String lastLongitude,
                                                     @Field("EndLocation") String currentLocation,
                                                     @Field("EndLatitude") String currentLatitude,
                                                     @Field("EndLongitude") String currentLongitude);

    //------------------------------------------------ clients

    // PostAddClients
    @FormUrlEncoded
    @POST(".")
    Call<CommRespModel> postAddTheNewClient(@Field("FullName") String fullName,
                                            @Field("Phone") String phone,
                                            @Field("Landline") String landline,
                                            @Field("Location") String location,
                                            @Field("Status") String status,
                                            @Field("UserId") String userId,
                                            @Field("ContactPerson") String contactPerson,
                                            @Field("Latitude") String latitude,
                                            @Field("Longitude") String longitude);

    // PostTagClient
    @FormUrlEncoded
    @POST(".")
    Call<CommRespModel> postToTagTheClient(@Field("Location") String location,
                                           @Field("Longitude") String longitude,
                                           @Field("Latitude") String latitude,
                                           @Field("ClientID") String clientId,
                                           @Field("UserId") String userId);

    // PostUpdatedAddedClientList
    @FormUrlEncoded
    @POST(".")
    Call<CustomerModel> postToGetTheUpdatedList(@Field("TimeStamp") String timeStamp,
                                                @Field("UserId") String userId,
                                                @Field("SubscriptionID") String subscriptionId);

    // PostActiveClientsCount
    @FormUrlEncoded
    @POST(".")
    Call<CommRespModel> postToGetTheClientListCount(@Field("SubscriptionID") String subscriptionId,
                                                    @Field("UserId") String userId);

    // PostClientDetails
    @FormUrlEncoded
    @POST(".")
    Call<CustomerModel> postToGetTheListOfClientList(@Field("SubscriptionID") String subscriptionId,
                                                     @Field("UserId") String userId,
                                                     @Field("Status") String status);

    // PostClientVisitList (callers pass the to-date before the from-date)
    @FormUrlEncoded
    @POST(".")
    Call<ClientHistoryModel> postToGetTheHistoryList(@Field("UserId") String userId,
                                                     @Field("ClientID") String clientId,
                                                     @Field("ToDate") String toDate,
                                                     @Field("FromDate") String fromDate);

    // PostPurposeList
    @FormUrlEncoded
    @POST(".")
    Call<PurposeListResModel> postToGetThePurposeList(@Field("SubscriptionID") String subscriptionId);

    // PostTravelByList
    @FormUrlEncoded
    @POST(".")
    Call<ModeOfTravelModel> postToGetTheListOfMOT(@Field("SubscriptionID") String subscriptionId);

    //------------------------------------------------ meetings

    // PostScheduleMeeting
    @FormUrlEncoded
    @POST(".")
    Call<CommRespModel> postScheduleMeeting(@Field("UserId") String userId,
                                            @Field("Status") String status,
                                            @Field("OnDate") String onDate,
                                            @Field("OnTime") String onTime,
                                            @Field("FullName") String fullName,
                                            @Field("Phone") String phone,
                                            @Field("Location") String location,
                                            @Field("Latitude") String latitude,
                                            @Field("Longitude") String longitude,
                                            @Field("PurposeID") String purposeId);

    // PostMeetingCount
    @FormUrlEncoded
    @POST(".")
    Call<List<MeetingModel>> postToGetTheMeetingList(@Field("UserId") String userId,
                                                     @Field("Status") String status);

    //------------------------------------------------ claims

    // PostManualUpdateDistance
    @FormUrlEncoded
    @POST(".")
    Call<CommRespModel> postUpdateDistance(@Field("MeetingAttId") String meetingAttId,
                                           @Field("Latitude") String startLatitude,
                                           @Field("Longitude") String startLongitude,
                                           @Field("Location") String startLocation,
                                           @Field("EndLatitude") String endLatitude,
                                           @Field("EndLongitude") String endLongitude,
                                           @Field("EndLocation") String endLocation);

    // PostClaimDetails
    @FormUrlEncoded
    @POST(".")
    Call<ClaimListRespModel> postReqToGetClaimList(@Field("UserId") String userId,
                                                   @Field("FromDate") String fromDate,
                                                   @Field("ToDate") String toDate);

    // GetClaimMOT
    @GET(".")
    Call<ModeOfTravelResModel> callToGetModeOfTravelList();

    // PostMeetingDetailsForClaims (keys UserId, FromDate)
    @FormUrlEncoded
    @POST(".")
    Call<ClaimsVisitDetailsModel> postToGetTheClaimsVisitDetails(@FieldMap HashMap<String, String> params);

    // PostKmsPerDay (keys UserId, Month, Year)
    @FormUrlEncoded
    @POST(".")
    Call<VisitByDateModel> postToGetTheVisitByDateForClaims(@FieldMap HashMap<String, String> params);

    //------------------------------------------------ attendance, meter reading, complaints

    // PostAttendanceList
    @FormUrlEncoded
    @POST(".")
    Call<AtttendanceMainListModel> postToGetTheAttendanceList(@Field("UserId") String userId,
                                                              @Field("SubscriptionID") String subscriptionId,
                                                              @Field("FromDate") String fromDate,
                                                              @Field("ToDate") String toDate);

    // PostMeterReadingList (keys SubscriptionID, UserId, FromDate, ToDate)
    @FormUrlEncoded
    @POST(".")
    Call<ResponseBody> postToGetTheKMRhistoryList(@FieldMap HashMap<String, String> params);

    // PostComplaintList (keys SubscriptionID, UserId, FromDate, ToDate)
    @FormUrlEncoded
    @POST(".")
    Call<ResponseBody> postToGetTheComplaintList(@FieldMap HashMap<String, String> params);

    // PostComplaintTypeList (the callers send "")
    @FormUrlEncoded
    @POST(".")
    Call<ComplaintTypeModel> getComplaintsType(@Field("Param") String param);

    //------------------------------------------------ leave

    // PostLeaveTypeList (the callers send "")
    @FormUrlEncoded
    @POST(".")
    Call<LeaveTypeModel> postToGetTheLeaveTypeList(@Field("Param") String param);

    // PostLeaveList
    @FormUrlEncoded
    @POST(".")
    Call<LeaveModel> postToGetTheLeaveList(@Field("UserId") String userId);

    // PostAddLeaves
    @FormUrlEncoded
    @POST(".")
    Call<ResponseBody> postReqToApplyForLeave(@Field("UserId") String userId,
                                              @Field("TypeID") String typeId,
                                              @Field("FromDate") String fromDate,
                                              @Field("ToDate") String toDate,
                                              @Field("Remarks") String remarks,
                                              @Field("Status") String status);

    // PostCancelLeave
    @FormUrlEncoded
    @POST(".")
    Call<ResponseBody> postToCancelTheLeave(@Field("LeaveID") String leaveId);

    //------------------------------------------------ leads and products

    // PostLeadStatus (the callers send "")
    @FormUrlEncoded
    @POST(".")
    Call<StatusModel> postToGetTheStatus(@Field("Param") String param);

    // PostProductList
    @FormUrlEncoded
    @POST(".")
    Call<ProductsModel> postToGetTheProductslist(@Field("SubscriptionID") String subscriptionId);

    // PostLeadDetails (role "2": the user id is sent again as the manager id)
    @FormUrlEncoded
    @POST(".")
    Call<JaldiLeadsModel> postToGetLeadsForManager(@Field("UserId") String userId,
                                                   @Field("RoleID") String roleId,
                                                   @Field("ManagerID") String managerId,
                                                   @Field("SubscriptionID") String subscriptionId);

    // PostLeadDetails
    @FormUrlEncoded
    @POST(".")
    Call<JaldiLeadsModel> postToGetLeads(@Field("UserId") String userId,
                                         @Field("RoleID") String roleId,
                                         @Field("SubscriptionID") String subscriptionId);

    // PostLeadHistoryDetails
    @FormUrlEncoded
    @POST(".")
    Call<LeadHistoryModel> postToGetLeadHistory(@Field("LeadID") String leadId);

    // PostAddLeadDetails (JSON {"LeadList":[...]})
    @POST(".")
    Call<CommRespModel> postToAddLeadsToServer(@Body RequestBody body);

    // PostUpdateLeadStatus (JSON {"LeadHistoryList":[...]})
    @POST(".")
    Call<CommRespModel> postToUpdateLeads(@Body RequestBody body);

    //------------------------------------------------ offline uploads (JSON bodies)

    // ComplaintSystem PostComplaints (JSON {"ComplaintList":[...]})
    @POST(".")
    Call<CommRespModel> postToPerformConplaints(@Body RequestBody body);

    // PostMeterReading (JSON {"MeterReadingList":[...]})
    @POST(".")
    Call<CommRespModel> postToPerformKmReading(@Body RequestBody body);

    // PostCheckIn (JSON {"CheckInList":[...]})
    @POST(".")
    Call<CommRespModel> postToPerformCheckIn(@Body RequestBody body);

    // PostCheckOut (JSON {"CheckOutList":[...]})
    @POST(".")
    Call<CommRespModel> postToPerformCheckOut(@Body RequestBody body);

    // PostDirectVisit (JSON {"DirectVisitList":[...]})
    @POST(".")
    Call<CommRespModel> postToPerformDirectVisit(@Body RequestBody body);

    // PostUpdateExpenseNStatus (JSON {"ScheduleMeetingList":[...]})
    @POST(".")
    Call<CommRespModel> postToPerformScheduleMeeting(@Body RequestBody body);
}

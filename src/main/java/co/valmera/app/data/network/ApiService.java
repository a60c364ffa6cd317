/*
 * Declares the app's HTTP calls as one Retrofit interface. Each abstract method ties a relative
 * path and an HTTP verb to its query, path and header parameters and, for writes, a JSON body, and
 * Retrofit builds the implementation at runtime. Every method returns an RxJava 2 Observable, so a
 * request goes out only when a caller subscribes. The reply is parsed into the declared model, or
 * kept as a raw Gson JsonObject where the method declares one. Where a method carries a token, it
 * is the first parameter and goes into the header named by TOKEN, the only shared piece. The
 * sign-in, sign-up, OTP, token-refresh and organisation-lookup-by-id-or-code calls take no token.
 */
package co.valmera.app.data.network;

import co.valmera.app.data.model.base.AuthTokenModel;
import co.valmera.app.data.model.base.BaseResponseModel;
import co.valmera.app.data.model.chatV2.CategoryResponseModel;
import co.valmera.app.data.model.login_signup_otp.CheckUserModel;
import co.valmera.app.data.model.login_signup_otp.GenerateOtp;
import co.valmera.app.data.model.login_signup_otp.OrgDetailsResponse;
import co.valmera.app.data.model.payments.feerecord.FeeRecordModel;
import co.valmera.app.data.model.payments.settings.FeeSettingsModel;
import co.valmera.app.data.model.splash.OrgSettingsResponse;
import co.valmera.app.data.model.util.BlockedPackagesResponseModel;
import co.valmera.app.data.model.base.AddCoownerResponse;
import co.valmera.app.data.model.base.AddCoownerResponseV2;
import co.valmera.app.data.model.base.BatchBaseModel;
import co.valmera.app.data.model.base.NameIdModel;
import co.valmera.app.data.model.batch.list.BatchDetailResponseModel;
import co.valmera.app.data.model.batch.list.BatchList;
import co.valmera.app.data.model.batch.list.GetBatchesModel;
import co.valmera.app.data.model.batch.list.TotalBatchesModel;
import co.valmera.app.data.model.batch.settings.BatchSettingsModel;
import co.valmera.app.data.model.batchV2.BatchesListingModel;
import co.valmera.app.data.model.caretaker.GetCaretakersModel;
import co.valmera.app.data.model.chatV2.ConversationMessagesResponse;
import co.valmera.app.data.model.chatV2.ConversationModelV2;
import co.valmera.app.data.model.freeresources.TagsListModel;
import co.valmera.app.data.model.homework.AssignmentStudentDetailModel;
import co.valmera.app.data.model.homework.AssignmentStudentModel;
import co.valmera.app.data.model.liveClasses.LiveStreamResponseModel;
import co.valmera.app.data.model.payments.ezcredit.CreateLeadResponse;
import co.valmera.app.data.model.payments.structure.FeeStructureModel;
import co.valmera.app.data.model.resources.FreeResourceV2ApiModel;
import co.valmera.app.data.model.resources.ResourceItemModel;
import co.valmera.app.data.model.sms.SmsDetailsModel;
import co.valmera.app.data.model.student.TestLinkModel;
import co.valmera.app.data.model.studentlist.StudentListModel;
import co.valmera.app.data.model.studentlist.StudentsArrayModel;
import co.valmera.app.data.model.tests.BatchTestModel;
import co.valmera.app.data.model.tests.CreateTestOkModel;
import co.valmera.app.data.model.tests.TopicsModel;
import co.valmera.app.data.model.tests.stats.BatchStatsModel;
import co.valmera.app.data.model.timetable.TimetableEventModel;
import co.valmera.app.data.model.user.DeleteUserApiModel;
import co.valmera.app.data.model.caretaker.GetTutorsModel;
import co.valmera.app.data.model.enquiry.EnquiryHistoryList;
import co.valmera.app.data.model.enquiry.EnquiryListActivityModel;
import co.valmera.app.data.model.enquiry.EnquiryListModel;
import co.valmera.app.data.model.enquiry.GetTutorResponse;
import co.valmera.app.data.model.payments.SendReminderModel;
import co.valmera.app.data.model.payments.transactions.FeeTransactionModel;
import co.valmera.app.data.model.payments.transactions.UnpaidSummaryModel;
import co.valmera.app.data.model.payments.transactions.UpcomingSummaryModel;
import co.valmera.app.data.model.videostore.course.CourseListModel;
import co.valmera.app.ui.tutor.couponManagement.couponListing.CouponStatusResponse;
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponBaseModel;
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponHistoryBaseModel;
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponListingBaseModel;
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponRedemptionBaseModel;
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponStudentBaseModel;
import co.valmera.app.ui.tutor.couponManagement.couponStudentSelection.CouponSelectionModel;
import co.valmera.app.ui.tutor.couponManagement.coupondetails.CouponActionResponse;
import co.valmera.app.ui.tutor.couponManagement.coupondetails.CouponDetailsResponse;

import com.google.gson.JsonObject;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.DELETE;
import retrofit2.http.PUT;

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

    /**
     * The JsonObject body is serialised as it is given. Nothing in this interface checks its keys,
     * so every body-taking method here relies on its caller to build the fields the server
     * expects.
     */
    @POST("utm")
    Observable<BaseResponseModel> postUtm(@Header(TOKEN) String token, @Body JsonObject utm);

    /**
     * Unlike the calls around it, this sends no access-token header. The refresh token travels
     * only inside the body, and the reply is parsed into AuthTokenModel rather than the shared
     * BaseResponseModel.
     */
    @POST("auth/refresh-token")
    Observable<AuthTokenModel> refreshAuthToken(@Body JsonObject refreshToken);

    /**
     * Two different tokens meet here: the signed-in user's access token goes in the header, and
     * the device token goes inside the body JsonObject.
     */
    @POST("users/device-token")
    Observable<BaseResponseModel> registerDeviceToken(@Header(TOKEN) String token, @Body JsonObject deviceToken);

    /**
     * Both this and trackEvent POST an arbitrary JsonObject and parse the reply into
     * BaseResponseModel, the envelope most write calls in this interface share.
     */
    @POST("deeplink")
    Observable<BaseResponseModel> postDeeplink(@Header(TOKEN) String token, @Body JsonObject deeplink);

    @POST("events/track")
    Observable<BaseResponseModel> trackEvent(@Header(TOKEN) String token, @Body JsonObject event);

    /**
     * caretakerTutorId is a boxed Integer, so null drops it and the request is plain
     * fees/settings, while 7 gives fees/settings?caretakerTutorId=7. The matching write,
     * updateFeeSettings, uses the tutor/fees/settings path instead.
     */
    @GET("fees/settings")
    Observable<FeeSettingsModel> getFeeSettings(@Header(TOKEN) String token, @Query("caretakerTutorId") Integer caretakerTutorId);

    /**
     * A POST that returns FeeRecordModel, the same model as the tutor fee-record calls further
     * down. The instalment details travel in the body rather than in the URL.
     */
    @POST("fees/instalment")
    Observable<FeeRecordModel> getInstalmentDetails(@Header(TOKEN) String token, @Body JsonObject instalment);

    /**
     * Takes nothing but the token. The reply is parsed into BlockedPackagesResponseModel.
     */
    @GET("apps/blocked")
    Observable<BlockedPackagesResponseModel> getBlockedPackages(@Header(TOKEN) String token);

    // The tutor's screens.
    @GET("tutor/timetable")
    Observable<TimetableEventModel> getTimetable(@Header(TOKEN) String token, @Query("date") String date,
                                                 @Query("query") String query, @Query("types") String types,
                                                 @Query("mine") int mine, @Query("offset") int offset,
                                                 @Query("limit") int limit);

    /**
     * Create, update and delete share the path tutor/timetable/events and differ only by verb.
     * Delete names the event by its int eventId query and sends no body, while create and update
     * carry the event inside the JsonObject body.
     */
    @DELETE("tutor/timetable/events")
    Observable<BaseResponseModel> deleteTimetableEvent(@Header(TOKEN) String token, @Query("eventId") int eventId);

    /**
     * POST on the shared events path. The new event's fields all live in the body.
     */
    @POST("tutor/timetable/events")
    Observable<BaseResponseModel> createTimetableEvent(@Header(TOKEN) String token, @Body JsonObject event);

    /**
     * PUT on the same path as create. The event being changed is identified only by what the
     * caller puts in the body, since there is no id parameter.
     */
    @PUT("tutor/timetable/events")
    Observable<BaseResponseModel> updateTimetableEvent(@Header(TOKEN) String token, @Body JsonObject event);

    /**
     * Takes no paging, sort or filter parameters, unlike getBatchesListing below, and parses into
     * GetBatchesModel rather than BatchesListingModel.
     */
    @GET("tutor/batches/all")
    Observable<GetBatchesModel> getTutorBatches(@Header(TOKEN) String token);

    /**
     * batchType, offset and limit are primitive ints and are always sent; only query and sortBy
     * can be left out by passing null. For example, getBatchesListing(t, null, null, 1, 0, 20)
     * requests tutor/batches?batchType=1&offset=0&limit=20.
     */
    @GET("tutor/batches")
    Observable<BatchesListingModel> getBatchesListing(@Header(TOKEN) String token, @Query("query") String query,
                                                      @Query("sortBy") String sortBy, @Query("batchType") int batchType,
                                                      @Query("offset") int offset, @Query("limit") int limit);

    /**
     * This and the unreplied and disappearing listings below all parse into ConversationModelV2.
     * This one alone takes a search query; null leaves it out.
     */
    @GET("tutor/conversations")
    Observable<ConversationModelV2> getConversations(@Header(TOKEN) String token, @Query("type") int type,
                                                     @Query("query") String query, @Query("offset") int offset,
                                                     @Query("limit") int limit);

    /**
     * Same model as getConversations, but it drops the search query and keeps type, offset and
     * limit.
     */
    @GET("tutor/conversations/unreplied")
    Observable<ConversationModelV2> getUnRepliedConversations(@Header(TOKEN) String token, @Query("type") int type,
                                                              @Query("offset") int offset, @Query("limit") int limit);

    /**
     * Drops both type and query; only offset and limit page the list.
     */
    @GET("tutor/conversations/disappearing")
    Observable<ConversationModelV2> getDisappearingGroups(@Header(TOKEN) String token, @Query("offset") int offset,
                                                          @Query("limit") int limit);

    /**
     * Parses into the same ConversationMessagesResponse as getChatMessages and
     * getConversationWithUser, though it hits a tutor/ path and takes no limit or cursor.
     */
    @GET("tutor/conversations/details")
    Observable<ConversationMessagesResponse> getConversationDetails(@Header(TOKEN) String token,
                                                                    @Query("conversationId") int conversationId);

    /**
     * The candidate code goes in the query string, which Retrofit URL-encodes, so a code holding
     * spaces or symbols is escaped rather than breaking the URL.
     */
    @GET("tutor/batches/check-code")
    Observable<BaseResponseModel> checkBatchCode(@Header(TOKEN) String token, @Query("batchCode") String batchCode);

    /**
     * getCourses, getSubjects, getChapters and getBatchSubjects all parse into NameIdModel.
     * getTopics alone parses into TopicsModel.
     */
    @GET("tutor/courses")
    Observable<NameIdModel> getCourses(@Header(TOKEN) String token, @Query("categoryId") int categoryId);

    /**
     * The courseId int is always sent, so passing 0 requests tutor/subjects?courseId=0 rather than
     * leaving the filter off.
     */
    @GET("tutor/subjects")
    Observable<NameIdModel> getSubjects(@Header(TOKEN) String token, @Query("courseId") int courseId);

    /**
     * Batch settings are keyed by the string batchCode, while getBatchSubjects just below is keyed
     * by the int batchId. Callers must keep track of both identifiers for the same batch.
     */
    @GET("tutor/batches/settings")
    Observable<BatchSettingsModel> getBatchSettings(@Header(TOKEN) String token, @Query("batchCode") String batchCode);

    /**
     * Both ids are primitive ints and always present. For example, (t, 5, 9) requests
     * tutor/batches/subjects?batchId=5&courseId=9.
     */
    @GET("tutor/batches/subjects")
    Observable<NameIdModel> getBatchSubjects(@Header(TOKEN) String token, @Query("batchId") int batchId,
                                             @Query("courseId") int courseId);

    /**
     * Create parses into CreateTestOkModel, while updateTest, a PUT on the same tutor/tests path,
     * parses into the plain BaseResponseModel.
     */
    @POST("tutor/tests")
    Observable<CreateTestOkModel> createTest(@Header(TOKEN) String token, @Body JsonObject test);

    /**
     * Chapters are looked up by subject and batch together; both are ints and always sent.
     */
    @GET("tutor/chapters")
    Observable<NameIdModel> getChapters(@Header(TOKEN) String token, @Query("subjectId") int subjectId,
                                        @Query("batchId") int batchId);

    /**
     * Same pairing as getChapters, with chapterId in place of subjectId, but the reply is
     * TopicsModel rather than NameIdModel.
     */
    @GET("tutor/topics")
    Observable<TopicsModel> getTopics(@Header(TOKEN) String token, @Query("chapterId") int chapterId,
                                      @Query("batchId") int batchId);

    /**
     * Paged by offset and limit, both always sent. The test is named by its batchTestId int.
     */
    @GET("tutor/tests/stats")
    Observable<BatchStatsModel> getTestStats(@Header(TOKEN) String token, @Query("batchTestId") int batchTestId,
                                             @Query("offset") int offset, @Query("limit") int limit);

    /**
     * Needs both the int batchTestId and the string batchCode. Passing null for batchCode leaves
     * it out of the query string.
     */
    @DELETE("tutor/tests")
    Observable<BaseResponseModel> deleteTest(@Header(TOKEN) String token, @Query("batchTestId") int batchTestId,
                                             @Query("batchCode") String batchCode);

    /**
     * The marks are posted as one JsonObject body. The reply is only the shared BaseResponseModel.
     */
    @POST("tutor/tests/marks")
    Observable<BaseResponseModel> uploadTestMarks(@Header(TOKEN) String token, @Body JsonObject marks);

    /**
     * Same path as createTest but with the PUT verb. The test to change is identified only inside
     * the body.
     */
    @PUT("tutor/tests")
    Observable<BaseResponseModel> updateTest(@Header(TOKEN) String token, @Body JsonObject test);

    /**
     * Retrofit reads the full generic return type, so the BatchList type argument decides how the
     * data part is parsed. getStudentBatchDetails and getStudentBatch use the same
     * BatchDetailResponseModel<BatchList> on different paths.
     */
    @GET("tutor/batches/details")
    Observable<BatchDetailResponseModel<BatchList>> getTutorBatchDetails(@Header(TOKEN) String token,
                                                                         @Query("batchCode") String batchCode);

    /**
     * Same parameters and model as getTutorBatchDetails; only the path segment differs.
     */
    @GET("tutor/batches/student-details")
    Observable<BatchDetailResponseModel<BatchList>> getStudentBatchDetails(@Header(TOKEN) String token,
                                                                           @Query("batchCode") String batchCode);

    /**
     * Archiving and un-archiving both go through this one PUT; the body carries which one.
     */
    @PUT("tutor/batches/archive")
    Observable<BaseResponseModel> updateBatchArchiveStatus(@Header(TOKEN) String token, @Body JsonObject archive);

    /**
     * folderId is a String here, and null leaves it out. deleteFolder takes the folder as an int,
     * so callers convert between the two forms.
     */
    @GET("tutor/resources")
    Observable<FreeResourceV2ApiModel> getResources(@Header(TOKEN) String token, @Query("batchCode") String batchCode,
                                                    @Query("folderId") String folderId);

    /**
     * Unlike getResources, this one is paged and parses into ResourceItemModel instead of
     * FreeResourceV2ApiModel.
     */
    @GET("tutor/resources/student")
    Observable<ResourceItemModel> getStudentResources(@Header(TOKEN) String token, @Query("batchCode") String batchCode,
                                                      @Query("folderId") String folderId, @Query("offset") int offset,
                                                      @Query("limit") int limit);

    /**
     * This overload takes only the token and hits tutor/resources/tags. The other getResourceTags
     * takes a batchCode and hits resources/tags. Java picks between them by argument count, so
     * adding or dropping the batchCode argument silently switches the endpoint.
     */
    @GET("tutor/resources/tags")
    Observable<TagsListModel> getResourceTags(@Header(TOKEN) String token);

    /**
     * The video is identified inside the body, unlike deleteVideo just below, which names it by an
     * int id query.
     */
    @PUT("tutor/resources/videos/status")
    Observable<BaseResponseModel> updateVideoStatus(@Header(TOKEN) String token, @Body JsonObject status);

    /**
     * The Java parameter is videoId, but the query key sent is id, so the URL reads
     * tutor/resources/videos?id=….
     */
    @DELETE("tutor/resources/videos")
    Observable<BaseResponseModel> deleteVideo(@Header(TOKEN) String token, @Query("id") int videoId);

    /**
     * The int folder id goes out as id, next to batchCode, which is left out when null.
     */
    @DELETE("tutor/resources/folders")
    Observable<BaseResponseModel> deleteFolder(@Header(TOKEN) String token, @Query("id") int folderId,
                                               @Query("batchCode") String batchCode);

    /**
     * Search and paging together: query is dropped when null, and offset and limit are always
     * present.
     */
    @GET("tutor/batches/tests")
    Observable<BatchTestModel> getBatchTests(@Header(TOKEN) String token, @Query("batchCode") String batchCode,
                                             @Query("query") String query, @Query("offset") int offset,
                                             @Query("limit") int limit);

    /**
     * Parses into the same TestLinkModel as getStudentTestLink, which also sends a studentId.
     */
    @GET("tutor/tests/link")
    Observable<TestLinkModel> getTestLink(@Header(TOKEN) String token, @Query("batchTestId") int batchTestId);

    /** The test server's (CMS's) test of an id, with the CMS access token a test link gives. */
    @GET("cms/tests")
    Observable<co.valmera.app.data.model.cms.test.CmsTestModel> getCmsTest(@Header(TOKEN) String cmsToken, @Query("testId") String testId);

    /** Sends a CMS test's answers ({testId, answers: {questionId: option}, timeTaken}); answers the score. */
    @POST("cms/tests/submit")
    Observable<JsonObject> submitCmsTest(@Header(TOKEN) String cmsToken, @Body JsonObject answers);

    /**
     * status and isActive can each be left out with null. For example, getBatchStudents(t, "AB12",
     * null, 1, null, 0, 20) requests
     * tutor/batches/students?batchCode=AB12&isActive=1&offset=0&limit=20, with the parameters in
     * declaration order.
     */
    @GET("tutor/batches/students")
    Observable<StudentListModel> getBatchStudents(@Header(TOKEN) String token, @Query("batchCode") String batchCode,
                                                  @Query("status") String status, @Query("isActive") Integer isActive,
                                                  @Query("query") String query, @Query("offset") int offset,
                                                  @Query("limit") int limit);

    /**
     * Same filters and model as getBatchStudents, but keyed by the int courseId instead of
     * batchCode.
     */
    @GET("tutor/courses/students")
    Observable<StudentListModel> getCourseStudents(@Header(TOKEN) String token, @Query("courseId") int courseId,
                                                   @Query("status") String status, @Query("isActive") Integer isActive,
                                                   @Query("query") String query, @Query("offset") int offset,
                                                   @Query("limit") int limit);

    /**
     * Accepting or rejecting join requests both go through this one PUT, with the decision in the
     * body.
     */
    @PUT("tutor/batches/requests")
    Observable<BaseResponseModel> updateJoinRequests(@Header(TOKEN) String token, @Body JsonObject requests);

    /**
     * Adding a co-owner parses into AddCoownerResponse, while addStudentParent, addFaculty and
     * addCaretakers parse into AddCoownerResponseV2.
     */
    @POST("tutor/batches/coowners")
    Observable<AddCoownerResponse> addBatchCoowner(@Header(TOKEN) String token, @Body JsonObject coowner);

    /**
     * Removal takes both ids as ints in the query string and sends no body.
     */
    @DELETE("tutor/batches/coowners")
    Observable<BaseResponseModel> deleteBatchCoowner(@Header(TOKEN) String token, @Query("batchId") int batchId,
                                                     @Query("tutorId") int tutorId);

    /**
     * This combines a role query parameter with a JSON body. A null role is left out of the URL
     * while the body is still sent.
     */
    @POST("tutor/caretakers")
    Observable<AddCoownerResponse> addCaretaker(@Header(TOKEN) String token, @Query("role") String role,
                                                @Body JsonObject caretaker);

    /**
     * Same path as addCaretaker with DELETE. The role and the int tutorId both go in the query
     * string.
     */
    @DELETE("tutor/caretakers")
    Observable<BaseResponseModel> deleteCaretaker(@Header(TOKEN) String token, @Query("role") String role,
                                                  @Query("tutorId") int tutorId);

    /**
     * filter and query are each left out when null; offset and limit are always sent.
     */
    @GET("tutor/users")
    Observable<DeleteUserApiModel> getOrgUsers(@Header(TOKEN) String token, @Query("filter") String filter,
                                               @Query("query") String query, @Query("offset") int offset,
                                               @Query("limit") int limit);

    /**
     * Deletion goes through a POST to a /delete path rather than an HTTP DELETE, so the ids travel
     * in the JSON body, which the DELETE calls in this interface never carry.
     */
    @POST("tutor/users/delete")
    Observable<BaseResponseModel> deleteOrgUsers(@Header(TOKEN) String token, @Body JsonObject userIds);

    /**
     * This reads the SMS details, and rechargeSms just below posts a payment body to a sibling
     * path.
     */
    @GET("tutor/sms/details")
    Observable<SmsDetailsModel> getSmsDetails(@Header(TOKEN) String token);

    /**
     * The payment details go in the body. The reply is only BaseResponseModel.
     */
    @POST("tutor/sms/recharge")
    Observable<BaseResponseModel> rechargeSms(@Header(TOKEN) String token, @Body JsonObject payment);

    /**
     * Read and recharge for live streaming mirror the SMS pair above: a GET of the details and a
     * POST with a payment body.
     */
    @GET("tutor/live/details")
    Observable<LiveStreamResponseModel> getLiveStreamDetails(@Header(TOKEN) String token);

    /**
     * Recharge parses into the shared BaseResponseModel, not into LiveStreamResponseModel.
     */
    @POST("tutor/live/recharge")
    Observable<BaseResponseModel> rechargeLiveStream(@Header(TOKEN) String token, @Body JsonObject payment);

    /**
     * Writes to tutor/fees/settings, while getFeeSettings reads from fees/settings, with no tutor/
     * prefix. The two paths must not be assumed to match.
     */
    @PUT("tutor/fees/settings")
    Observable<BaseResponseModel> updateFeeSettings(@Header(TOKEN) String token, @Body JsonObject settings);

    /**
     * The reply parses into CreateLeadResponse rather than the shared envelope.
     */
    @POST("tutor/ezcredit/leads")
    Observable<CreateLeadResponse> createEzCreditLead(@Header(TOKEN) String token, @Body JsonObject lead);

    /**
     * tutorId is a boxed Integer and is dropped when null. createFeeStructure and
     * updateFeeStructure, further down, POST and PUT to this same path.
     */
    @GET("tutor/fees/structures")
    Observable<FeeStructureModel> getFeeStructures(@Header(TOKEN) String token, @Query("tutorId") Integer tutorId);

    /**
     * The structure id goes out under the key id. tutorId is left out when null.
     */
    @DELETE("tutor/fees/structures")
    Observable<BaseResponseModel> deleteFeeStructure(@Header(TOKEN) String token, @Query("id") int structureId,
                                                     @Query("tutorId") Integer tutorId);

    /**
     * Posting students to a batch parses into StudentsArrayModel, the only call here that does.
     */
    @POST("tutor/batches/students")
    Observable<StudentsArrayModel> addBatchStudents(@Header(TOKEN) String token, @Body JsonObject students);

    /**
     * A parent is added through a POST to tutor/students/parents; updateParent and deleteParent
     * use PUT and DELETE on the same path.
     */
    @POST("tutor/students/parents")
    Observable<AddCoownerResponseV2> addStudentParent(@Header(TOKEN) String token, @Body JsonObject parent);

    /**
     * Parses into AddCoownerResponseV2, like addStudentParent and addCaretakers.
     */
    @POST("tutor/faculties")
    Observable<AddCoownerResponseV2> addFaculty(@Header(TOKEN) String token, @Body JsonObject faculty);

    /**
     * Differs from addCaretaker by its contacts path and by the V2 response model, though both
     * take a role query and a body.
     */
    @POST("tutor/caretakers/contacts")
    Observable<AddCoownerResponseV2> addCaretakers(@Header(TOKEN) String token, @Query("role") String role,
                                                   @Body JsonObject caretakers);

    /**
     * One of several analytics POSTs. The videos/… calls below take the same body-only shape on a
     * path without tutor/.
     */
    @POST("tutor/videos/analytics")
    Observable<BaseResponseModel> postVideoAnalytics(@Header(TOKEN) String token, @Body JsonObject analytics);

    /**
     * Parses into BatchDetailResponseModel<BatchBaseModel>, the same type createBatch returns, not
     * the BatchList variant the detail reads use.
     */
    @PUT("tutor/batches")
    Observable<BatchDetailResponseModel<BatchBaseModel>> updateBatch(@Header(TOKEN) String token, @Body JsonObject batch);

    /**
     * The reply stays a raw Gson JsonObject, so callers read fields by key and get no compile-time
     * checking of the shape.
     */
    @POST("tutor/courses")
    Observable<JsonObject> createCourse(@Header(TOKEN) String token, @Body JsonObject course);

    /**
     * Like createCourse, this returns a raw JsonObject rather than a model class.
     */
    @POST("tutor/subjects")
    Observable<JsonObject> createSubject(@Header(TOKEN) String token, @Body JsonObject subject);

    /**
     * batchIds is a single String parameter, so any list of ids must be joined into one string by
     * the caller before it is passed.
     */
    @GET("tutor/fees/students")
    Observable<StudentListModel> getFeeStudents(@Header(TOKEN) String token, @Query("query") String query,
                                                @Query("batchIds") String batchIds, @Query("offset") int offset,
                                                @Query("limit") int limit);

    /**
     * tutorId is optional and is omitted when null.
     */
    @GET("tutor/batches/with-students")
    Observable<TotalBatchesModel> getBatchesWithStudents(@Header(TOKEN) String token, @Query("tutorId") Integer tutorId);

    /**
     * Sending an announcement parses the reply into NoticeHistoryModel, the same model
     * getBatchAnnouncements returns.
     */
    @POST("tutor/announcements")
    Observable<co.valmera.app.data.model.notices.history.NoticeHistoryModel> sendAnnouncement(@Header(TOKEN) String token, @Body JsonObject announcement);

    /**
     * Editing sends the whole announcement in the body and gets back only BaseResponseModel.
     */
    @PUT("tutor/announcements")
    Observable<BaseResponseModel> editAnnouncement(@Header(TOKEN) String token, @Body JsonObject announcement);

    /**
     * The announcement id goes out as id. batchCode (a String) and courseId (a boxed Integer) are
     * each dropped when null, so a caller can scope the delete by either one.
     */
    @DELETE("tutor/announcements")
    Observable<BaseResponseModel> deleteAnnouncement(@Header(TOKEN) String token, @Query("id") int announcementId,
                                                     @Query("batchCode") String batchCode,
                                                     @Query("courseId") Integer courseId);

    /**
     * Approval of homework submissions is a POST whose body carries what is approved.
     */
    @POST("tutor/homework/approve")
    Observable<BaseResponseModel> approveHomeworkSubmissions(@Header(TOKEN) String token, @Body JsonObject approval);

    /**
     * Reads one student's submission by two ints, homeworkId and studentHwId. saveHomeworkStatus
     * writes with the same pair.
     */
    @GET("tutor/homework/submission")
    Observable<AssignmentStudentDetailModel> getStudentHomework(@Header(TOKEN) String token, @Query("homeworkId") int homeworkId,
                                                                @Query("studentHwId") int studentHwId);

    /**
     * Reminders go out as a POST body; the reply is the shared envelope.
     */
    @POST("tutor/homework/remind")
    Observable<BaseResponseModel> remindHomeworkSubmission(@Header(TOKEN) String token, @Body JsonObject reminder);

    /**
     * The submission is named in the query string by the same two ids as getStudentHomework, while
     * the new status goes in the JSON body. For example, (t, 4, 11, body) sends PUT
     * tutor/homework/submission?homeworkId=4&studentHwId=11.
     */
    @PUT("tutor/homework/submission")
    Observable<BaseResponseModel> saveHomeworkStatus(@Header(TOKEN) String token, @Query("homeworkId") int homeworkId,
                                                     @Query("studentHwId") int studentHwId, @Body JsonObject status);

    /**
     * PUT on tutor/students/parents. updateStudentParent further down writes to profile/parents
     * instead.
     */
    @PUT("tutor/students/parents")
    Observable<BaseResponseModel> updateParent(@Header(TOKEN) String token, @Body JsonObject parent);

    /**
     * Both ids are ints in the query string; there is no body.
     */
    @DELETE("tutor/students/parents")
    Observable<BaseResponseModel> deleteParent(@Header(TOKEN) String token, @Query("studentId") int studentId,
                                               @Query("parentId") int parentId);

    /**
     * The role is a free string query parameter, dropped when null.
     */
    @GET("tutor/caretakers")
    Observable<GetCaretakersModel> getCaretakers(@Header(TOKEN) String token, @Query("role") String role);

    /**
     * The tutor side records a payment here, while recordOnlineFeePayment posts to
     * student/fees/payments.
     */
    @POST("tutor/fees/payments")
    Observable<BaseResponseModel> recordPayment(@Header(TOKEN) String token, @Body JsonObject payment);

    // The enquiry screens.
    @GET("tutor/enquiries/tutors")
    Observable<GetTutorsModel> getEnquiryTutors(@Header(TOKEN) String token);

    /**
     * A search sent as a POST, so the filters travel in the JSON body instead of the query string.
     */
    @POST("tutor/enquiries/search")
    Observable<EnquiryListModel> searchEnquiries(@Header(TOKEN) String token, @Body JsonObject search);

    /**
     * Add, update and delete share tutor/enquiries and differ by verb. Add and update carry the
     * enquiry in the body.
     */
    @POST("tutor/enquiries")
    Observable<BaseResponseModel> addEnquiry(@Header(TOKEN) String token, @Body JsonObject enquiry);

    /**
     * PUT on the shared enquiries path; the enquiry is identified only by what the body holds.
     */
    @PUT("tutor/enquiries")
    Observable<BaseResponseModel> updateEnquiry(@Header(TOKEN) String token, @Body JsonObject enquiry);

    /**
     * The enquiry id goes out as id. caretakerTutorId is dropped when null, the same optional
     * parameter several enquiry reads take.
     */
    @DELETE("tutor/enquiries")
    Observable<BaseResponseModel> deleteEnquiry(@Header(TOKEN) String token, @Query("id") int enquiryId,
                                                @Query("caretakerTutorId") Integer caretakerTutorId);

    /**
     * Status changes have their own status sub-path rather than going through updateEnquiry.
     */
    @PUT("tutor/enquiries/status")
    Observable<BaseResponseModel> updateEnquiryStatus(@Header(TOKEN) String token, @Body JsonObject status);

    /**
     * enquiryId is always sent and caretakerTutorId only when it is not null.
     */
    @GET("tutor/enquiries/activities")
    Observable<EnquiryListActivityModel> getEnquiryActivities(@Header(TOKEN) String token, @Query("enquiryId") int enquiryId,
                                                              @Query("caretakerTutorId") Integer caretakerTutorId);

    /**
     * Adding an activity (POST) and marking one (markEnquiryActivity, PUT) share this path and
     * differ only by verb.
     */
    @POST("tutor/enquiries/activities")
    Observable<BaseResponseModel> addEnquiryActivity(@Header(TOKEN) String token, @Body JsonObject activity);

    /**
     * PUT on the activities path; which activity is marked is carried in the body.
     */
    @PUT("tutor/enquiries/activities")
    Observable<BaseResponseModel> markEnquiryActivity(@Header(TOKEN) String token, @Body JsonObject activity);

    /**
     * Students are attached to enquiries through a POST body, not through query ids.
     */
    @POST("tutor/enquiries/students")
    Observable<BaseResponseModel> addEnquiryStudents(@Header(TOKEN) String token, @Body JsonObject students);

    /**
     * Assignment is a POST on its own assign path, with the targets in the body.
     */
    @POST("tutor/enquiries/assign")
    Observable<BaseResponseModel> assignEnquiries(@Header(TOKEN) String token, @Body JsonObject assignment);

    /**
     * type is a free string; null drops it, as it does caretakerTutorId.
     */
    @GET("tutor/enquiries/filters")
    Observable<GetTutorResponse> getEnquiryFilter(@Header(TOKEN) String token, @Query("type") String type,
                                                  @Query("caretakerTutorId") Integer caretakerTutorId);

    // The fee records, their instalments and the unpaid and upcoming lists.
    @GET("tutor/fees/records")
    Observable<FeeRecordModel> getFeeRecord(@Header(TOKEN) String token, @Query("id") int feeRecordId);

    /**
     * Create, read and update of a fee record all parse into FeeRecordModel; only deleteFeeRecord
     * returns the plain envelope.
     */
    @POST("tutor/fees/records")
    Observable<FeeRecordModel> createFeeRecord(@Header(TOKEN) String token, @Body JsonObject feeRecord);

    /**
     * PUT on the same path as createFeeRecord; the record's id travels in the body.
     */
    @PUT("tutor/fees/records")
    Observable<FeeRecordModel> updateFeeRecord(@Header(TOKEN) String token, @Body JsonObject feeRecord);

    /**
     * The record is named by its int id, which is sent as id.
     */
    @DELETE("tutor/fees/records")
    Observable<BaseResponseModel> deleteFeeRecord(@Header(TOKEN) String token, @Query("id") int feeRecordId);

    /**
     * Only offset and limit are primitives and always present; every other filter is dropped when
     * null. For example, with type "PAID", studentId 8, offset 0, limit 10 and the rest null, the
     * request is tutor/fees/transactions?type=PAID&studentId=8&offset=0&limit=10.
     */
    @GET("tutor/fees/transactions")
    Observable<FeeTransactionModel> getFeeTransactions(@Header(TOKEN) String token, @Query("type") String type,
                                                       @Query("startDate") String startDate, @Query("endDate") String endDate,
                                                       @Query("tutorId") Integer tutorId, @Query("studentId") Integer studentId,
                                                       @Query("batchIds") String batchIds, @Query("query") String query,
                                                       @Query("offset") int offset, @Query("limit") int limit);

    /**
     * Same GET path and parameters as getUpcomingSummary. The two differ only in the model
     * Retrofit parses the reply into, so the caller picks the method to match the type string it
     * sends.
     */
    @GET("tutor/fees/transactions/summary")
    Observable<UnpaidSummaryModel> getUnpaidSummary(@Header(TOKEN) String token, @Query("type") String type,
                                                    @Query("startDate") String startDate, @Query("endDate") String endDate,
                                                    @Query("tutorId") Integer tutorId, @Query("studentId") Integer studentId,
                                                    @Query("batchIds") String batchIds);

    /**
     * Identical request to getUnpaidSummary; the reply is parsed into UpcomingSummaryModel
     * instead.
     */
    @GET("tutor/fees/transactions/summary")
    Observable<UpcomingSummaryModel> getUpcomingSummary(@Header(TOKEN) String token, @Query("type") String type,
                                                        @Query("startDate") String startDate, @Query("endDate") String endDate,
                                                        @Query("tutorId") Integer tutorId, @Query("studentId") Integer studentId,
                                                        @Query("batchIds") String batchIds);

    /**
     * Reminders parse into SendReminderModel rather than the shared envelope.
     */
    @POST("tutor/fees/reminders")
    Observable<SendReminderModel> sendFeeReminder(@Header(TOKEN) String token, @Body JsonObject reminder);

    // The coupon screens.
    @GET("tutor/coupons")
    Observable<CouponListingBaseModel> getCoupons(@Header(TOKEN) String token, @Query("query") String query,
                                                  @Query("offset") int offset, @Query("limit") int limit);

    /**
     * getCoupon and checkCouponCode take the same code query and parse into the same
     * CouponBaseModel, but hit different paths.
     */
    @GET("tutor/coupons/coupon")
    Observable<CouponBaseModel> getCoupon(@Header(TOKEN) String token, @Query("code") String code);

    /**
     * The code is URL-encoded as a query value.
     */
    @GET("tutor/coupons/check")
    Observable<CouponBaseModel> checkCouponCode(@Header(TOKEN) String token, @Query("code") String code);

    /**
     * Create (POST) and edit (PUT) share tutor/coupons and both parse into CouponBaseModel.
     */
    @POST("tutor/coupons")
    Observable<CouponBaseModel> createCoupon(@Header(TOKEN) String token, @Body JsonObject coupon);

    /**
     * PUT on the shared coupons path; the coupon is named inside the body.
     */
    @PUT("tutor/coupons")
    Observable<CouponBaseModel> editCoupon(@Header(TOKEN) String token, @Body JsonObject coupon);

    /**
     * The details read parses into CouponDetailsResponse, a model separate from the
     * CouponBaseModel used by the other coupon reads.
     */
    @GET("tutor/coupons/details")
    Observable<CouponDetailsResponse> getCouponDetails(@Header(TOKEN) String token, @Query("code") String code);

    /**
     * This sends the same DELETE as deleteListedCoupon. Only the reply model differs:
     * CouponActionResponse here, CouponStatusResponse there.
     */
    @DELETE("tutor/coupons")
    Observable<CouponActionResponse> deleteCoupon(@Header(TOKEN) String token, @Query("code") String code);

    /**
     * Same PUT as updateListedCouponStatus; this one parses into CouponActionResponse.
     */
    @PUT("tutor/coupons/status")
    Observable<CouponActionResponse> updateCouponStatus(@Header(TOKEN) String token, @Body JsonObject status);

    /**
     * Same request as deleteCoupon, parsed into CouponStatusResponse.
     */
    @DELETE("tutor/coupons")
    Observable<CouponStatusResponse> deleteListedCoupon(@Header(TOKEN) String token, @Query("code") String code);

    /**
     * Same request as updateCouponStatus, parsed into CouponStatusResponse.
     */
    @PUT("tutor/coupons/status")
    Observable<CouponStatusResponse> updateListedCouponStatus(@Header(TOKEN) String token, @Body JsonObject status);

    /**
     * Limits go to their own limits sub-path with a JSON body.
     */
    @PUT("tutor/coupons/limits")
    Observable<CouponActionResponse> updateCouponLimits(@Header(TOKEN) String token, @Body JsonObject limits);

    /**
     * Reads the history for one code; there is no paging here.
     */
    @GET("tutor/coupons/history")
    Observable<CouponHistoryBaseModel> getCouponHistory(@Header(TOKEN) String token, @Query("code") String code);

    /**
     * Paged by offset and limit, both always sent.
     */
    @GET("tutor/coupons/redeems")
    Observable<CouponRedemptionBaseModel> getCouponRedeems(@Header(TOKEN) String token, @Query("code") String code,
                                                           @Query("offset") int offset, @Query("limit") int limit);

    /**
     * This and getCouponCourses both parse into CouponStudentBaseModel, though one lists students
     * and the other courses.
     */
    @GET("tutor/coupons/students")
    Observable<CouponStudentBaseModel> getCouponStudents(@Header(TOKEN) String token, @Query("code") String code,
                                                         @Query("offset") int offset, @Query("limit") int limit);

    /**
     * Same model and paging as getCouponStudents on the courses sub-path.
     */
    @GET("tutor/coupons/courses")
    Observable<CouponStudentBaseModel> getCouponCourses(@Header(TOKEN) String token, @Query("code") String code,
                                                        @Query("offset") int offset, @Query("limit") int limit);

    /**
     * Students and courses are replaced through separate PUTs; both parse into CouponBaseModel.
     */
    @PUT("tutor/coupons/students")
    Observable<CouponBaseModel> updateCouponStudents(@Header(TOKEN) String token, @Body JsonObject students);

    /**
     * PUT on the courses sub-path with the course list in the body.
     */
    @PUT("tutor/coupons/courses")
    Observable<CouponBaseModel> updateCouponCourses(@Header(TOKEN) String token, @Body JsonObject courses);

    /**
     * courseIds and batchIds are each one String, dropped when null, so any id list must be joined
     * by the caller.
     */
    @GET("tutor/coupons/eligible-students")
    Observable<CouponSelectionModel> getCouponEligibleStudents(@Header(TOKEN) String token, @Query("query") String query,
                                                               @Query("courseIds") String courseIds, @Query("batchIds") String batchIds,
                                                               @Query("offset") int offset, @Query("limit") int limit);

    /**
     * minPrice and maxPrice are passed as Strings, not numbers, and are dropped when null.
     */
    @GET("tutor/coupons/eligible-courses")
    Observable<CourseListModel> getCouponEligibleCourses(@Header(TOKEN) String token, @Query("query") String query,
                                                         @Query("tabCategoryId") String tabCategoryId,
                                                         @Query("minPrice") String minPrice, @Query("maxPrice") String maxPrice,
                                                         @Query("offset") int offset, @Query("limit") int limit);

    // The shared and student screens.
    @GET("grading/settings")
    Observable<co.valmera.app.data.model.gradingSetting.GradeResponse> getGradingSettings(@Header(TOKEN) String token);

    /**
     * Read and save share grading/settings by verb, and both parse into GradeResponse.
     */
    @POST("grading/settings")
    Observable<co.valmera.app.data.model.gradingSetting.GradeResponse> saveGradingSettings(@Header(TOKEN) String token, @Body JsonObject grades);

    /**
     * The fully qualified annotation is the same retrofit2.http.PUT as the imported PUT; the two
     * spellings behave identically.
     */
    @retrofit2.http.PUT("users/settings")
    Observable<BaseResponseModel> updateUserSettings(@Header(TOKEN) String token, @Body JsonObject settings);

    /**
     * PUT with a body of feature switches; the reply is the shared envelope.
     */
    @retrofit2.http.PUT("org/features")
    Observable<BaseResponseModel> updateOrgFeatures(@Header(TOKEN) String token, @Body JsonObject features);

    /**
     * Sign-out still sends the access token in the header, along with a body describing the
     * device.
     */
    @POST("auth/sign-out")
    Observable<BaseResponseModel> signOut(@Header(TOKEN) String token, @Body JsonObject device);

    /**
     * Paged by page and limit rather than offset and limit, like several chat and resource calls
     * below. A page number must not be passed where an offset is expected.
     */
    @GET("credits/history")
    Observable<co.valmera.app.data.model.credit.CreditsModel> getCreditHistory(@Header(TOKEN) String token, @Query("page") int page, @Query("limit") int limit);

    /**
     * Takes only the token and parses into CreditInfoModel.
     */
    @GET("credits/info")
    Observable<co.valmera.app.data.model.credit.CreditInfoModel> getCreditInfo(@Header(TOKEN) String token);

    /**
     * Marks one notification, described by the body. markAllNotificationsRead takes no body at
     * all.
     */
    @POST("notifications/read")
    Observable<BaseResponseModel> markNotificationRead(@Header(TOKEN) String token, @Body JsonObject notification);

    /**
     * Create (POST) and update (PUT) share the notifications path. Update also names the
     * notification by an int id query.
     */
    @POST("notifications")
    Observable<BaseResponseModel> createNotification(@Header(TOKEN) String token, @Body JsonObject notification);

    /**
     * Combines the notification's id in the query string with its new content in the JSON body.
     */
    @retrofit2.http.PUT("notifications")
    Observable<BaseResponseModel> updateNotification(@Header(TOKEN) String token, @Query("id") int notificationId, @Body JsonObject notification);

    /**
     * Deletes by the int id query alone.
     */
    @retrofit2.http.DELETE("notifications")
    Observable<BaseResponseModel> deleteNotification(@Header(TOKEN) String token, @Query("id") int notificationId);

    /**
     * type is a free string and is dropped when null.
     */
    @GET("notifications/recipients")
    Observable<co.valmera.app.data.model.notifications.NotificationRecipientsModel> getNotificationRecipients(@Header(TOKEN) String token, @Query("type") String type);

    /**
     * Takes only the token and parses into LandingScreenBaseResponseModel.
     */
    @GET("notifications/landing-pages")
    Observable<co.valmera.app.data.model.notifications.landing.LandingScreenBaseResponseModel> getNotificationLandingPages(@Header(TOKEN) String token);

    /**
     * lastMessageId is a boxed Integer, so null leaves it out, while a value such as 120 adds
     * lastMessageId=120 to the query, next to the always-sent conversationId and limit.
     */
    @GET("chat/messages")
    Observable<co.valmera.app.data.model.chatV2.ConversationMessagesResponse> getChatMessages(@Header(TOKEN) String token, @Query("conversationId") int conversationId, @Query("lastMessageId") Integer lastMessageId, @Query("limit") int limit);

    /**
     * Looks up a conversation by the other user's int id and parses into the same model as
     * getChatMessages.
     */
    @GET("chat/conversations/with")
    Observable<co.valmera.app.data.model.chatV2.ConversationMessagesResponse> getConversationWithUser(@Header(TOKEN) String token, @Query("userId") int userId, @Query("limit") int limit);

    /**
     * Reads the users of one conversation. getChatRecipients parses into the same
     * ChatUsersResponseModel from a different path.
     */
    @GET("chat/users")
    Observable<co.valmera.app.data.model.chatV2.ChatUsersResponseModel> getChatUsers(@Header(TOKEN) String token, @Query("conversationId") int conversationId);

    /**
     * The reply parses into CreateConversationResponse from the chat package, not chatV2.
     */
    @POST("chat/conversations")
    Observable<co.valmera.app.data.model.chat.CreateConversationResponse> createConversation(@Header(TOKEN) String token, @Body JsonObject conversation);

    /**
     * Sends one message as a JSON body.
     */
    @POST("chat/messages")
    Observable<BaseResponseModel> sendChatMessage(@Header(TOKEN) String token, @Body JsonObject message);

    /**
     * Deletion is a POST to a /delete path, so the message ids travel in the body.
     */
    @POST("chat/messages/delete")
    Observable<BaseResponseModel> deleteChatMessages(@Header(TOKEN) String token, @Body JsonObject messages);

    /**
     * Status, mute and rename are three separate PUTs on sibling paths, each with its own body.
     */
    @retrofit2.http.PUT("chat/conversations/status")
    Observable<BaseResponseModel> updateConversationStatus(@Header(TOKEN) String token, @Body JsonObject status);

    /**
     * Mute state travels in the body.
     */
    @retrofit2.http.PUT("chat/conversations/mute")
    Observable<BaseResponseModel> updateConversationMute(@Header(TOKEN) String token, @Body JsonObject mute);

    /**
     * The new name travels in the body.
     */
    @retrofit2.http.PUT("chat/conversations/name")
    Observable<BaseResponseModel> renameConversation(@Header(TOKEN) String token, @Body JsonObject name);

    /**
     * Paged by page, not offset. query is dropped when null.
     */
    @GET("chat/participants")
    Observable<co.valmera.app.data.model.chatV2.ParticipantsResponseModel> getChatParticipants(@Header(TOKEN) String token, @Query("conversationId") int conversationId, @Query("query") String query, @Query("page") int page, @Query("limit") int limit);

    /**
     * Both ints go in the query string; no body.
     */
    @retrofit2.http.DELETE("chat/participants")
    Observable<BaseResponseModel> removeChatParticipant(@Header(TOKEN) String token, @Query("conversationId") int conversationId, @Query("userId") int userId);

    /**
     * The reply setting for a participant is sent as a body on its own reply sub-path.
     */
    @retrofit2.http.PUT("chat/participants/reply")
    Observable<BaseResponseModel> updateParticipantReply(@Header(TOKEN) String token, @Body JsonObject reply);

    /**
     * type and query are free strings dropped when null. Paging is by page and limit.
     */
    @GET("chat/filters")
    Observable<co.valmera.app.data.model.chatV2.filters.FiltersData> getChatFilters(@Header(TOKEN) String token, @Query("type") String type, @Query("query") String query, @Query("page") int page, @Query("limit") int limit);

    /**
     * Chat categories live under chat/categories. getCategories and saveCategories further down
     * use the bare categories path with different reply types.
     */
    @GET("chat/categories")
    Observable<co.valmera.app.data.model.chatV2.CategoryResponseModel> getChatCategories(@Header(TOKEN) String token, @Query("parentIds") String parentIds);

    /**
     * The reply parses into CategoryPostResponseModel, while saveCategories returns a raw
     * JsonObject.
     */
    @POST("chat/categories")
    Observable<co.valmera.app.data.model.chatV2.CategoryPostResponseModel> saveChatCategories(@Header(TOKEN) String token, @Body JsonObject categories);

    /**
     * Views, watch time, position and subscriber activity are four separate POSTs, each with its
     * own body and the shared envelope as reply.
     */
    @POST("videos/views")
    Observable<BaseResponseModel> postVideoViews(@Header(TOKEN) String token, @Body JsonObject views);

    /**
     * Watch time goes to its own path, separate from views.
     */
    @POST("videos/watch-time")
    Observable<BaseResponseModel> postVideoWatchTime(@Header(TOKEN) String token, @Body JsonObject watched);

    /**
     * Playback position goes to its own path.
     */
    @POST("videos/position")
    Observable<BaseResponseModel> postVideoPosition(@Header(TOKEN) String token, @Body JsonObject position);

    /**
     * Subscriber activity is a separate POST.
     */
    @POST("videos/subscriber-activity")
    Observable<BaseResponseModel> postSubscriberActivity(@Header(TOKEN) String token, @Body JsonObject activity);

    /**
     * Overload of the token-only getResourceTags. Adding the batchCode argument switches the path
     * from tutor/resources/tags to resources/tags, and a null batchCode is dropped from the query.
     */
    @GET("resources/tags")
    Observable<co.valmera.app.data.model.freeresources.TagsListModel> getResourceTags(@Header(TOKEN) String token, @Query("batchCode") String batchCode);

    /**
     * folderId, page and limit are ints and always sent; batchId, tagIds, query and sortOrder are
     * dropped when null. For example, (t, 3, null, null, null, null, 1, 20) requests
     * resources/folders?folderId=3&page=1&limit=20.
     */
    @GET("resources/folders")
    Observable<co.valmera.app.data.model.freeresources.MultilevelFolderResponse> getStudyMaterial(@Header(TOKEN) String token, @Query("folderId") int folderId, @Query("batchId") Integer batchId, @Query("tagIds") String tagIds, @Query("query") String query, @Query("sortOrder") String sortOrder, @Query("page") int page, @Query("limit") int limit);

    /**
     * Singular folder path. The int folder id goes out as id.
     */
    @GET("resources/folder")
    Observable<co.valmera.app.data.model.freeresources.FolderDetailModel> getResourceFolder(@Header(TOKEN) String token, @Query("id") int folderId);

    /**
     * Create and update of a folder share resources/folders by verb; deleteResourceFolder names
     * the folder by id.
     */
    @POST("resources/folders")
    Observable<BaseResponseModel> createResourceFolder(@Header(TOKEN) String token, @Body JsonObject folder);

    /**
     * PUT on the folders path; the folder is identified in the body.
     */
    @retrofit2.http.PUT("resources/folders")
    Observable<BaseResponseModel> updateResourceFolder(@Header(TOKEN) String token, @Body JsonObject folder);

    /**
     * DELETE with the int folder id as id; no body.
     */
    @retrofit2.http.DELETE("resources/folders")
    Observable<BaseResponseModel> deleteResourceFolder(@Header(TOKEN) String token, @Query("id") int folderId);

    /**
     * Attachments are added as a body and removed one at a time by id.
     */
    @POST("resources/attachments")
    Observable<BaseResponseModel> addResourceAttachments(@Header(TOKEN) String token, @Body JsonObject attachments);

    /**
     * Deletes one attachment by its int id.
     */
    @retrofit2.http.DELETE("resources/attachments")
    Observable<BaseResponseModel> deleteResourceAttachment(@Header(TOKEN) String token, @Query("id") int attachmentId);

    /**
     * The link is saved through a PUT body.
     */
    @retrofit2.http.PUT("resources/link")
    Observable<BaseResponseModel> saveStudyMaterialLink(@Header(TOKEN) String token, @Body JsonObject link);

    /**
     * Create (POST) and update (PUT) of homework share attachments/homework, each with the whole
     * homework in the body.
     */
    @POST("attachments/homework")
    Observable<BaseResponseModel> createHomeworkWithAttachments(@Header(TOKEN) String token, @Body JsonObject homework);

    /**
     * PUT on the same path as createHomeworkWithAttachments.
     */
    @retrofit2.http.PUT("attachments/homework")
    Observable<BaseResponseModel> updateHomeworkWithAttachments(@Header(TOKEN) String token, @Body JsonObject homework);

    /**
     * userId is an int and always sent.
     */
    @GET("users/profile")
    Observable<co.valmera.app.data.model.studentprofile.TabsResponseModel> getUserProfile(@Header(TOKEN) String token, @Query("userId") int userId);

    /**
     * Image and info updates are separate PUTs on sibling users/ paths.
     */
    @retrofit2.http.PUT("users/profile-image")
    Observable<BaseResponseModel> updateProfileImage(@Header(TOKEN) String token, @Body JsonObject image);

    /**
     * Info update PUT; the fields go in the body.
     */
    @retrofit2.http.PUT("users/profile-info")
    Observable<BaseResponseModel> updateProfileInfo(@Header(TOKEN) String token, @Body JsonObject info);

    /**
     * Removal uses the profile/ prefix, not users/, and names the user by int id.
     */
    @retrofit2.http.DELETE("profile/users")
    Observable<BaseResponseModel> deleteProfileUser(@Header(TOKEN) String token, @Query("userId") int userId);

    /**
     * Student status change is a PUT body on its own path.
     */
    @retrofit2.http.PUT("profile/student-status")
    Observable<BaseResponseModel> updateProfileStudentStatus(@Header(TOKEN) String token, @Body JsonObject status);

    /**
     * Adds a parent through profile/parents, separate from addStudentParent's
     * tutor/students/parents.
     */
    @POST("profile/parents")
    Observable<BaseResponseModel> addProfileParent(@Header(TOKEN) String token, @Body JsonObject parent);

    /**
     * PUT on profile/parents, distinct from updateParent's tutor/students/parents.
     */
    @retrofit2.http.PUT("profile/parents")
    Observable<BaseResponseModel> updateStudentParent(@Header(TOKEN) String token, @Body JsonObject parent);

    /**
     * Returns raw JSON, so callers pick fields by key.
     */
    @GET("offline/contents")
    Observable<JsonObject> getOfflineContentsJson(@Header(TOKEN) String token);

    /**
     * Playback of offline content is reported through a POST body.
     */
    @POST("offline/contents/play")
    Observable<BaseResponseModel> playOfflineContent(@Header(TOKEN) String token, @Body JsonObject play);

    /**
     * The content id here is a String, not an int.
     */
    @retrofit2.http.DELETE("offline/contents")
    Observable<BaseResponseModel> deleteOfflineContent(@Header(TOKEN) String token, @Query("id") String contentId);

    /**
     * Overview and detail are separate reads, each keyed by an int courseId and parsed into
     * different models.
     */
    @GET("store/courses/overview")
    Observable<co.valmera.app.data.model.videostore.overview.GetOverviewModel> getCourseOverview(@Header(TOKEN) String token, @Query("courseId") int courseId);

    /**
     * The detail model is GetCourseDetailModel.
     */
    @GET("store/courses/detail")
    Observable<co.valmera.app.data.model.videostore.course.GetCourseDetailModel> getCourseDetail(@Header(TOKEN) String token, @Query("courseId") int courseId);

    @GET("store/courses")
    Observable<co.valmera.app.data.model.videostore.course.CourseListModel> getStoreCourses(@Header(TOKEN) String token, @retrofit2.http.QueryMap java.util.Map<String, String> params);

    /**
     * PUT on store/courses, while removeStoreCourse sends a DELETE to the same path with a
     * courseId query.
     */
    @retrofit2.http.PUT("store/courses")
    Observable<BaseResponseModel> updateStoreCourse(@Header(TOKEN) String token, @Body JsonObject course);

    /**
     * Keyed by the int courseId and parsed into CourseCouponsModel.
     */
    @GET("store/courses/coupons")
    Observable<co.valmera.app.data.model.videostore.overview.CourseCouponsModel> getStoreCourseCoupons(@Header(TOKEN) String token, @Query("courseId") int courseId);

    /**
     * courseId is a String here, unlike the int courseId of most store calls. selectedIds is one
     * string, dropped when null.
     */
    @GET("store/courses/bundle")
    Observable<co.valmera.app.data.model.bundlerecommendation.BaseBundleModel> getCourseBundle(@Header(TOKEN) String token, @Query("courseId") String courseId, @Query("selectedIds") String selectedIds);

    /**
     * The order reply parses into CartResponseModel.
     */
    @POST("store/orders")
    Observable<co.valmera.app.data.model.bundlerecommendation.CartResponseModel> createStoreOrder(@Header(TOKEN) String token, @Body JsonObject order);

    /**
     * Verification is a separate POST body; the reply is the shared envelope.
     */
    @POST("store/payments/verify")
    Observable<BaseResponseModel> verifyStorePayment(@Header(TOKEN) String token, @Body JsonObject payment);

    /**
     * tabCategoryId is an int and always sent.
     */
    @GET("store/categories/list")
    Observable<co.valmera.app.data.model.videostore.categories.GetCategoryResponseModel> getStoreCategoryList(@Header(TOKEN) String token, @Query("tabCategoryId") int tabCategoryId);

    /**
     * parentId is an int and always sent, so it cannot be left out.
     */
    @GET("store/categories")
    Observable<co.valmera.app.data.model.videostore.categories.GetCategoriesModel> getStoreCategories(@Header(TOKEN) String token, @Query("parentId") int parentId);

    /**
     * Creating a category parses the reply into TagsListModel, the model used by the tag reads.
     */
    @POST("store/categories")
    Observable<co.valmera.app.data.model.freeresources.TagsListModel> createStoreCategory(@Header(TOKEN) String token, @Body JsonObject category);

    /**
     * Parses into GenericFiltersModel from a ui package, the same model as
     * getCouponStudentFilters.
     */
    @GET("store/filters")
    Observable<co.valmera.app.ui.common.filters.generic.GenericFiltersModel> getStoreFilters(@Header(TOKEN) String token, @Query("tabCategoryId") int tabCategoryId);

    /**
     * typeId, page and limit are always sent; query is dropped when null.
     */
    @GET("store/filter-values")
    Observable<co.valmera.app.data.model.freeresources.TagsListModel> getStoreFilterValues(@Header(TOKEN) String token, @Query("typeId") int typeId, @Query("query") String query, @Query("page") int page, @Query("limit") int limit);

    /**
     * A DELETE under store/ keyed by batchCode, separate from deleteBatch's tutor/batches.
     */
    @retrofit2.http.DELETE("store/batches")
    Observable<BaseResponseModel> deleteOnlineBatch(@Header(TOKEN) String token, @Query("batchCode") String batchCode);

    /**
     * Recommending a course is a POST body.
     */
    @POST("store/recommendations")
    Observable<BaseResponseModel> recommendCourse(@Header(TOKEN) String token, @Body JsonObject recommendation);

    /**
     * batchTestId is a String here, though it is an int in the other test-stats calls, so a caller
     * must convert it. courseId and contentId are ints and always sent.
     */
    @GET("store/tests/stats")
    Observable<co.valmera.app.data.model.tests.student.StudentTestStatsModelv2> getStoreTestStats(@Header(TOKEN) String token, @Query("courseId") int courseId, @Query("batchTestId") String batchTestId, @Query("contentId") int contentId);

    /**
     * The survey response is posted as one body.
     */
    @POST("surveys/responses")
    Observable<BaseResponseModel> submitSurveyResponse(@Header(TOKEN) String token, @Body JsonObject response);

    /**
     * All six filters and paging values are primitive ints, so none can be left out; every one
     * appears in the query string on every call.
     */
    @GET("student/attendance")
    Observable<co.valmera.app.data.model.attendance.StudentAttendanceModel> getStudentAttendance(@Header(TOKEN) String token, @Query("batchId") int batchId, @Query("studentId") int studentId, @Query("month") int month, @Query("year") int year, @Query("page") int page, @Query("limit") int limit);

    /**
     * Attendance feedback is posted as a body.
     */
    @POST("student/attendance/feedback")
    Observable<BaseResponseModel> postAttendanceFeedback(@Header(TOKEN) String token, @Body JsonObject feedback);

    /**
     * Same generic reply type as getTutorBatchDetails, but this read also sends an int studentId.
     */
    @GET("student/batch")
    Observable<co.valmera.app.data.model.batch.list.BatchDetailResponseModel<co.valmera.app.data.model.batch.list.BatchList>> getStudentBatch(@Header(TOKEN) String token, @Query("batchCode") String batchCode, @Query("studentId") int studentId);

    /**
     * The student-side read of the tabs order. getBatchTabsOrder reads the tutor side from
     * tutor/batches/tabs with the same model.
     */
    @GET("student/batch/tabs-order")
    Observable<co.valmera.app.data.model.batch.settings.BatchTabsOrderSettings> getStudentBatchTabsOrder(@Header(TOKEN) String token, @Query("batchCode") String batchCode);

    /**
     * Joining by code sends the code in the body, not the URL.
     */
    @POST("student/batches/join")
    Observable<BaseResponseModel> joinBatchByCode(@Header(TOKEN) String token, @Body JsonObject join);

    /**
     * Student-side read of homework. It parses into the same AssignmentStudentDetailModel as the
     * tutor's getStudentHomework but takes a studentId instead of studentHwId.
     */
    @GET("student/homework")
    Observable<co.valmera.app.data.model.homework.AssignmentStudentDetailModel> getMyHomework(@Header(TOKEN) String token, @Query("homeworkId") int homeworkId, @Query("studentId") int studentId);

    /**
     * First submission is a POST and resubmission a PUT, on the same path.
     */
    @POST("student/homework/submissions")
    Observable<BaseResponseModel> submitHomework(@Header(TOKEN) String token, @Body JsonObject submission);

    /**
     * PUT on the submissions path.
     */
    @retrofit2.http.PUT("student/homework/submissions")
    Observable<BaseResponseModel> resubmitHomework(@Header(TOKEN) String token, @Body JsonObject submission);

    /**
     * studentId is an int and always sent.
     */
    @GET("student/dashboard")
    Observable<co.valmera.app.data.model.student.dashboard.StudentDashboardModel> getStudentDashboard(@Header(TOKEN) String token, @Query("studentId") int studentId);

    /**
     * batchCode is dropped when null; studentId is always sent.
     */
    @GET("student/tests")
    Observable<co.valmera.app.data.model.student.dashboard.StudentBatchTestModel> getStudentBatchTests(@Header(TOKEN) String token, @Query("batchCode") String batchCode, @Query("studentId") int studentId);

    /**
     * Reuses StudentTestStatsModelv2, the model getStoreTestStats also returns.
     */
    @GET("student/tests/stats")
    Observable<co.valmera.app.data.model.tests.student.StudentTestStatsModelv2> getStudentTestStats(@Header(TOKEN) String token, @Query("batchTestId") int batchTestId, @Query("studentId") int studentId);

    /**
     * Parses into the same BatchStatsModel as the tutor's getTestStats.
     */
    @GET("student/tests/batch-stats")
    Observable<co.valmera.app.data.model.tests.stats.BatchStatsModel> getStudentBatchTestStats(@Header(TOKEN) String token, @Query("batchTestId") int batchTestId, @Query("batchCode") String batchCode);

    /**
     * Adds studentId to the pair getTestLink sends and returns the same TestLinkModel.
     */
    @GET("student/tests/link")
    Observable<co.valmera.app.data.model.student.TestLinkModel> getStudentTestLink(@Header(TOKEN) String token, @Query("batchTestId") int batchTestId, @Query("studentId") int studentId);

    /**
     * The student side records an online fee payment here, separate from the tutor's
     * recordPayment.
     */
    @POST("student/fees/payments")
    Observable<BaseResponseModel> recordOnlineFeePayment(@Header(TOKEN) String token, @Body JsonObject payment);

    /**
     * Returns raw JSON, so callers read fields by key.
     */
    @GET("users/me")
    Observable<JsonObject> getMyDetails(@Header(TOKEN) String token);

    /**
     * Acceptance is posted as a body.
     */
    @POST("users/acceptance")
    Observable<BaseResponseModel> acceptDeclaration(@Header(TOKEN) String token, @Body JsonObject acceptance);

    /**
     * Takes only the token and parses into BottomTabsResponse.
     */
    @GET("home/tabs")
    Observable<co.valmera.app.data.model.tabs.BottomTabsResponse> getHomeTabs(@Header(TOKEN) String token);

    /**
     * No type filter here. getNotifications further down hits the bare notifications path with a
     * type query and parses into the same model.
     */
    @GET("notifications/received")
    Observable<co.valmera.app.data.model.notifications.NotificationResponseModel> getReceivedNotifications(@Header(TOKEN) String token);

    @POST("notifications/read-all")
    Observable<BaseResponseModel> markAllNotificationsRead(@Header(TOKEN) String token);

    /**
     * Raw JSON reply, read by key.
     */
    @GET("surveys/pending")
    Observable<JsonObject> getPendingSurvey(@Header(TOKEN) String token);

    /**
     * The app details go in the body and the reply stays raw JSON.
     */
    @POST("app/version")
    Observable<JsonObject> checkAppVersion(@Header(TOKEN) String token, @Body JsonObject app);

    // Sign-in and sign-up.
    @POST("auth/check-user")
    Observable<CheckUserModel> checkUser(@Body JsonObject user);

    /**
     * Generate and resend take the same body shape and parse into GenerateOtp, but they are
     * separate paths.
     */
    @POST("auth/otp/generate")
    Observable<GenerateOtp> generateOtp(@Body JsonObject otpRequest);

    /**
     * The resend path parses into the same model as generateOtp.
     */
    @POST("auth/otp/resend")
    Observable<GenerateOtp> resendOtp(@Body JsonObject otpRequest);

    /** data: countryList, and the user when one exists for the mobile number or email. */
    @POST("auth/otp/verify")
    Observable<JsonObject> verifyOtp(@Body JsonObject otp);

    /** The login details (UserLoginDetails.parseLoginDetails) of a signed-up user. */
    @POST("auth/login")
    Observable<JsonObject> login(@Body JsonObject otp);

    /** The new user's login details, with data.newUser 1 when the account was made by this call. */
    @POST("auth/signup")
    Observable<JsonObject> signUp(@Body JsonObject user);

    /**
     * No token header; the guest details travel in the body and the reply stays raw JSON.
     */
    @POST("auth/guest")
    Observable<JsonObject> guestLogin(@Body JsonObject guest);

    /** A visitor's contact number left on the sign-up sheet, for the organisation (orgId) to follow up. */
    @POST("signup/contacts")
    Observable<BaseResponseModel> submitSignUpContact(@Body JsonObject contact);

    /**
     * No token header. The code is URL-encoded as a query value, and the reply has the same type
     * as getOrgDetails.
     */
    @GET("auth/org")
    Observable<OrgDetailsResponse> getOrgDetailsByCode(@Query("orgCode") String orgCode);

    /** The categories under parentIds (comma-separated ids), or the top ones without. */
    @GET("categories")
    Observable<CategoryResponseModel> getCategories(@Header(TOKEN) String token, @Query("parentIds") String parentIds);

    /** data.message and data.deeplink (a DeeplinkModel), both optional, for the thank-you. */
    @POST("categories")
    Observable<JsonObject> saveCategories(@Header(TOKEN) String token, @Body JsonObject categories);

    // Area H: uploads, live classes, screen cards, attendance, leaderboard.

    /** A signed URL to PUT one file to (data.uploadSignedUrl) and the file's public URL (data.publicUrl). */
    @POST("upload/url")
    Observable<co.valmera.app.data.model.s3Upload.UploadResponseModelProfile> getUploadUrl(@Header(TOKEN) String token, @Body JsonObject file);

    /** The live classes of an entity (entityType: Analytics.ProductType value, entityId: e.g. the batch id). */
    @GET("live/sessions")
    Observable<co.valmera.app.data.model.liveClasses.LiveClassListingResponseModel> getLiveClasses(@Header(TOKEN) String token, @Query("entityId") int entityId, @Query("entityType") int entityType, @Query("offset") int offset, @Query("limit") int limit);

    /** The cards of a dynamic screen or home tab: the tab's query (a GraphQL query) is run by the server. */
    @POST("graphql")
    Observable<JsonObject> getScreenCards(@Header(TOKEN) String token, @Body JsonObject query);

    /** Takes the attendance: batchId, date, students [{studentId, isPresent}], sendSms, classId, topic. */
    @POST("batches/attendance")
    Observable<BaseResponseModel> markAttendance(@Header(TOKEN) String token, @Body JsonObject attendance);

    /**
     * Same path as markAttendance; POST takes the attendance and PUT changes it.
     */
    @retrofit2.http.PUT("batches/attendance")
    Observable<BaseResponseModel> updateAttendance(@Header(TOKEN) String token, @Body JsonObject attendance);

    /** The topic taught: batchId, date, topic, classId. */
    @retrofit2.http.PUT("batches/attendance/topic")
    Observable<BaseResponseModel> updateAttendanceTopic(@Header(TOKEN) String token, @Body JsonObject topic);

    /** A live class as scheduled (title, expectedDuration, scheduleTime, isWeb ...). */
    @GET("live/sessions/detail")
    Observable<co.valmera.app.data.model.liveClasses.GetLiveSessionDetailsResponse> getLiveSessionDetails(@Header(TOKEN) String token, @Query("liveSessionId") int liveSessionId);

    /** Schedules a live class: type (entity type), entityId, title, expectedDuration (minutes), scheduleTime (ms, or -1: now), isWeb. */
    @POST("live/sessions")
    Observable<co.valmera.app.data.model.liveClasses.CreateLiveSessionResponseModel> createLiveSession(@Header(TOKEN) String token, @Body JsonObject session);

    /** Changes a scheduled live class: liveSessionId and the fields of createLiveSession. */
    @retrofit2.http.PUT("live/sessions")
    Observable<co.valmera.app.data.model.liveClasses.CreateLiveSessionResponseModel> updateLiveSession(@Header(TOKEN) String token, @Body JsonObject session);

    /** A test's ranking (type "BATCH" with batchTestId, or "INSTITUTE"); limit -1 for all. */
    @GET("tests/leaderboard")
    Observable<co.valmera.app.data.model.leaderboard.LeaderboardResponse> getLeaderboard(@Header(TOKEN) String token, @Query("testId") int testId, @Query("batchTestId") int batchTestId, @Query("type") String type, @Query("limit") int limit);
    // Area E: the store course's owner actions and its content folders.
    @retrofit2.http.DELETE("store/courses")
    Observable<BaseResponseModel> removeStoreCourse(@Header(TOKEN) String token, @Query("courseId") int courseId);

    /** The contents (folders, videos, files, tests) of folderId (-1: the top) of a course. */
    @GET("store/courses/contents")
    Observable<co.valmera.app.data.model.videostore.content.GetBatchContentModel> getStoreCourseContents(@Header(TOKEN) String token, @Query("courseId") int courseId, @Query("folderId") int folderId, @Query("isFreeContent") int isFreeContent);

    /** A store course's faculties (data: faculties {list, text}, recommendedFaculties, permission). */
    @GET("store/courses/faculties")
    Observable<co.valmera.app.data.model.videostore.overview.faculty.AllFacultiesResponseModel> getStoreCourseFaculties(@Header(TOKEN) String token, @Query("courseId") int courseId, @Query("query") String query, @Query("offset") int offset, @Query("limit") int limit);

    /** {courseId, contacts: [{name, mobile}]}. */
    @POST("store/courses/faculties")
    Observable<co.valmera.app.data.model.videostore.overview.faculty.FacultyAddedResponseModel> addStoreCourseFaculties(@Header(TOKEN) String token, @Body JsonObject faculties);

    /** {courseId, faculties: [{id, active}]}; active 0 removes the faculty. */
    @retrofit2.http.PUT("store/courses/faculties")
    Observable<BaseResponseModel> updateStoreCourseFaculties(@Header(TOKEN) String token, @Body JsonObject faculties);

    /** The users a course can be recommended to (data: userList, totalCount). */
    @GET("store/recommendations/users")
    Observable<co.valmera.app.data.model.videostore.recommendCourse.RecommendUserResponseModel> getRecommendUsers(@Header(TOKEN) String token, @Query("courseId") int courseId, @Query("query") String query, @Query("offset") int offset, @Query("limit") int limit);

    /** {zoomLink}: the tutor's Zoom meeting link for live classes. */
    @POST("live/zoom-link")
    Observable<BaseResponseModel> saveZoomLink(@Header(TOKEN) String token, @Body JsonObject link);
    // Area B: fees (EzCredit schemes, fee structures), posters, sign-ups.

    @GET("tutor/ezcredit/schemes")
    Observable<co.valmera.app.data.model.payments.ezcredit.EzCreditSchemesResponse> getEzCreditSchemes(@Header(TOKEN) String token);

    /**
     * Parses into PostersResponse from a ui package; takes only the token.
     */
    @GET("tutor/posters")
    Observable<co.valmera.app.ui.tutor.grow.PostersResponse> getPosters(@Header(TOKEN) String token);

    /**
     * The parameter order is limit then offset, the reverse of most paged calls here, and both are
     * ints, so the compiler will not catch a swap.
     */
    @GET("tutor/signups")
    Observable<co.valmera.app.data.model.signups.SignUpsModel> getSignUps(@Header(TOKEN) String token, @Query("limit") int limit, @Query("offset") int offset);

    /**
     * POST on tutor/fees/structures, the path getFeeStructures reads and deleteFeeStructure
     * deletes on.
     */
    @POST("tutor/fees/structures")
    Observable<BaseResponseModel> createFeeStructure(@Header(TOKEN) String token, @Body JsonObject structure);

    /**
     * PUT on the same structures path; the structure is identified in the body.
     */
    @PUT("tutor/fees/structures")
    Observable<BaseResponseModel> updateFeeStructure(@Header(TOKEN) String token, @Body JsonObject structure);
    // Area F: attachments, chat and profile.

    @POST("common/attachments")
    Observable<JsonObject> uploadAttachment(@Header(TOKEN) String token, @Body JsonObject file);

    /**
     * Message status changes are a PUT body on their own path.
     */
    @retrofit2.http.PUT("chat/messages/status")
    Observable<BaseResponseModel> updateChatMessageStatus(@Header(TOKEN) String token, @Body JsonObject status);

    /**
     * The fully qualified Query annotation is the same retrofit2.http.Query; both values go in the
     * query string, with tabName dropped when null.
     */
    @GET("common/profile/tab")
    Observable<JsonObject> getProfileTab(@Header(TOKEN) String token, @retrofit2.http.Query("userId") int userId,
                                         @retrofit2.http.Query("tabName") String tabName);

    /**
     * conversationId is always sent; query and batchIds are dropped when null.
     */
    @GET("chat/recipients")
    Observable<co.valmera.app.data.model.chatV2.ChatUsersResponseModel> getChatRecipients(@Header(TOKEN) String token,
                                                                                          @retrofit2.http.Query("conversationId") int conversationId,
                                                                                          @retrofit2.http.Query("query") String query,
                                                                                          @retrofit2.http.Query("batchIds") String batchIds);

    /**
     * Participants are added as a POST body. removeChatParticipant takes query ids instead.
     */
    @POST("chat/conversations/participants")
    Observable<BaseResponseModel> addChatParticipants(@Header(TOKEN) String token, @Body JsonObject participants);

    /**
     * The search text is URL-encoded into the query string and the reply stays raw JSON.
     */
    @GET("parent/students/search")
    Observable<JsonObject> searchStudentsToLink(@Header(TOKEN) String token, @retrofit2.http.Query("query") String query);

    /**
     * The link request is a POST body.
     */
    @POST("parent/students/link")
    Observable<BaseResponseModel> linkStudentToParent(@Header(TOKEN) String token, @Body JsonObject student);
    // Area C: the tutor dashboard, creating a batch, a batch's tabs order and attendance days, and an
    // enquiry's history.
    @GET("tutor/dashboard")
    Observable<co.valmera.app.data.model.tutordashboard.TutorDashboardModel> getTutorDashboard(@Header(TOKEN) String token);

    /**
     * Creating a batch parses into BatchDetailResponseModel<BatchBaseModel>, the same type
     * updateBatch returns.
     */
    @POST("tutor/batches")
    Observable<BatchDetailResponseModel<BatchBaseModel>> createBatch(@Header(TOKEN) String token, @Body JsonObject batch);

    /**
     * batchId is an int and always sent.
     */
    @GET("tutor/attendance/dates")
    Observable<co.valmera.app.data.model.attendance.AttendanceCalendarModel> getBatchAttendanceDates(@Header(TOKEN) String token, @Query("batchId") int batchId);

    /**
     * caretakerTutorId is dropped when null.
     */
    @GET("tutor/enquiries/history")
    Observable<EnquiryHistoryList> getEnquiryHistory(@Header(TOKEN) String token, @Query("enquiryId") int enquiryId,
                                                     @Query("caretakerTutorId") Integer caretakerTutorId);
    // Area D: enquiry SMS.
    @POST("tutor/enquiries/sms")
    Observable<BaseResponseModel> sendEnquirySms(@Header(TOKEN) String token, @Body JsonObject sms);

    /**
     * The type query is dropped when null, which leaves a bare GET on notifications.
     */
    @GET("notifications")
    Observable<co.valmera.app.data.model.notifications.NotificationResponseModel> getNotifications(@Header(TOKEN) String token, @Query("type") String type);

    /**
     * Takes only the token and parses into GenericFiltersModel.
     */
    @GET("tutor/coupons/eligible-students/filters")
    Observable<co.valmera.app.ui.common.filters.generic.GenericFiltersModel> getCouponStudentFilters(@Header(TOKEN) String token);
    // Area A: batch details screens (students, settings, attendance, homework).

    @DELETE("tutor/batches/{batchCode}/students/{studentId}")
    Observable<BaseResponseModel> removeBatchStudent(@Header(TOKEN) String token, @retrofit2.http.Path("batchCode") String batchCode, @retrofit2.http.Path("studentId") int studentId);

    /**
     * This and removeBatchStudent put their ids into the path itself. Retrofit URL-encodes each
     * value and rejects a null one with an IllegalArgumentException. For example, (t, 15, 301)
     * sends DELETE tutor/courses/15/students/301.
     */
    @DELETE("tutor/courses/{courseId}/students/{studentId}")
    Observable<BaseResponseModel> removeCourseStudent(@Header(TOKEN) String token, @retrofit2.http.Path("courseId") int courseId, @retrofit2.http.Path("studentId") int studentId);

    /** body: batchCode or courseId, studentId, isActive (1/0). */
    @PUT("tutor/batches/students/status")
    Observable<BaseResponseModel> updateBatchStudentStatus(@Header(TOKEN) String token, @Body JsonObject status);

    /**
     * homeworkId is always sent and batchCode only when it is not null.
     */
    @GET("tutor/homework")
    Observable<co.valmera.app.data.model.homework.AssignmentDetailModel> getTutorHomeworkDetail(@Header(TOKEN) String token, @Query("homeworkId") int homeworkId, @Query("batchCode") String batchCode);

    /**
     * query and status are dropped when null; offset and limit are always sent.
     */
    @GET("tutor/homework/students")
    Observable<AssignmentStudentModel> getHomeworkSubmissions(@Header(TOKEN) String token, @Query("homeworkId") int homeworkId, @Query("query") String query,
                                                              @Query("status") String status, @Query("offset") int offset, @Query("limit") int limit);

    /**
     * Deletes by the int homeworkId query; no body.
     */
    @DELETE("tutor/homework")
    Observable<BaseResponseModel> deleteHomework(@Header(TOKEN) String token, @Query("homeworkId") int homeworkId);

    /**
     * classId is a boxed Integer, so null leaves it out while batchId is always sent and date only
     * when it is not null.
     */
    @GET("tutor/attendance")
    Observable<co.valmera.app.data.model.attendance.GetAttendanceModel> getBatchAttendance(@Header(TOKEN) String token, @Query("batchId") int batchId,
                                                                                           @Query("date") String date, @Query("classId") Integer classId);

    /**
     * DELETE on tutor/batches keyed by batchCode, separate from deleteOnlineBatch's store/batches.
     */
    @DELETE("tutor/batches")
    Observable<BaseResponseModel> deleteBatch(@Header(TOKEN) String token, @Query("batchCode") String batchCode);

    /**
     * The batch to copy is described in the body.
     */
    @POST("tutor/batches/duplicate")
    Observable<BaseResponseModel> duplicateBatch(@Header(TOKEN) String token, @Body JsonObject batch);

    /**
     * Co-owner settings have their own PUT sub-path with a body.
     */
    @PUT("tutor/batches/coowners/settings")
    Observable<BaseResponseModel> updateCoownerSettings(@Header(TOKEN) String token, @Body JsonObject settings);

    /**
     * Timings are saved as a PUT body.
     */
    @PUT("tutor/batches/timings")
    Observable<BaseResponseModel> saveBatchTimings(@Header(TOKEN) String token, @Body JsonObject timings);

    /**
     * Tutor-side read of the tabs order, with the same model as getStudentBatchTabsOrder.
     */
    @GET("tutor/batches/tabs")
    Observable<co.valmera.app.data.model.batch.settings.BatchTabsOrderSettings> getBatchTabsOrder(@Header(TOKEN) String token, @Query("batchCode") String batchCode);

    /**
     * Saving the order is a PUT on the same tabs path.
     */
    @PUT("tutor/batches/tabs")
    Observable<BaseResponseModel> saveBatchTabsOrder(@Header(TOKEN) String token, @Body JsonObject tabsOrder);

    /**
     * DELETE on live/sessions, the path createLiveSession and updateLiveSession POST and PUT to,
     * with the session named by an int query.
     */
    @DELETE("live/sessions")
    Observable<BaseResponseModel> deleteLiveSession(@Header(TOKEN) String token, @Query("liveSessionId") int liveSessionId);

    /**
     * Uses the batches/ prefix without tutor/. batchCode is dropped when null.
     */
    @GET("batches/homework")
    Observable<co.valmera.app.data.model.homework.HomeworkListModel> getBatchHomeworks(@Header(TOKEN) String token, @Query("batchCode") String batchCode);

    /**
     * Parses into NoticeHistoryModel, the same model sendAnnouncement returns.
     */
    @GET("batches/announcements")
    Observable<co.valmera.app.data.model.notices.history.NoticeHistoryModel> getBatchAnnouncements(@Header(TOKEN) String token, @Query("batchCode") String batchCode);

    /**
     * Adds a video as a POST body under resources/videos.
     */
    @POST("resources/videos")
    Observable<BaseResponseModel> addVideoResource(@Header(TOKEN) String token, @Body JsonObject video);
}

/*
 * Declares the activity-level Dagger graph. It depends on AppComponent, so it can use only the
 * bindings AppComponent exposes plus those from ActivityModule. Objects bound with @PerActivity
 * live once per instance of this component. Each void inject(X) method is a members-injection
 * entry point: calling it fills the @Inject fields and methods of type X and of its superclasses.
 * Overloads are chosen by the argument's compile-time type, so a screen gets its own members
 * injected only through the overload for its own class.
 */
package co.valmera.app.ui.base;

import co.valmera.app.di.PerActivity;
import co.valmera.app.di.component.AppComponent;
import co.valmera.app.di.module.ActivityModule;
import co.valmera.app.ui.common.chat.chatwindow.ChatWindowActivity;
import co.valmera.app.ui.common.chat.chatwindow.ShowAllFiltersActivity;
import co.valmera.app.ui.common.chat.conversationinfo.ConversationInfoActivity;
import co.valmera.app.ui.common.chatV2.createGroup.CreateGroupActivity;
import co.valmera.app.ui.common.chatV2.options.CategoryActivity;
import co.valmera.app.ui.common.checkUser.CheckUserActivity;
import co.valmera.app.ui.common.creditmanagement.CreditManagementActivity;
import co.valmera.app.ui.common.creditmanagement.info.CreditInfoActivity;
import co.valmera.app.ui.common.customgrading.CustomGradingActivity;
import co.valmera.app.ui.common.deeplink.DeepLinkActivity;
import co.valmera.app.ui.common.deeplink.NotificationLandingActivity;
import co.valmera.app.ui.common.dynamicscreen.DynamicScreenActivity;
import co.valmera.app.ui.common.edituserprofile.EditUserProfile;
import co.valmera.app.ui.common.freeresources.FreeResourcesActivity;
import co.valmera.app.ui.common.freeresources.studymaterial.StudyMaterialFragment;
import co.valmera.app.ui.common.freeresources.studymaterial.folderdetail.FolderDetailActivity;
import co.valmera.app.ui.common.freeresources.studymaterial.newfolder.NewFolderActivity;
import co.valmera.app.ui.common.loginV2.LoginBottomSheetActivity;
import co.valmera.app.ui.common.loginV2.OtpFragment;
import co.valmera.app.ui.common.notifications.create.CreateNotificationsActivity;
import co.valmera.app.ui.common.notifications.create.notificationRecipients.NotificationRecipientsActivity;
import co.valmera.app.ui.common.notifications.create.notificationRecipients.notificationRecipientsDetails.RecipientDetailsActivity;
import co.valmera.app.ui.common.notifications.details.NotificationDetailActivity;
import co.valmera.app.ui.common.notifications.landing.LandingActivity;
import co.valmera.app.ui.common.notifications.recieve.NotificationPanelActivity;
import co.valmera.app.ui.common.offline.download.OfflineDownloadActivity;
import co.valmera.app.ui.common.offline.player.OnlineExoPlayerActivity;
import co.valmera.app.ui.common.otp.OtpActivity;
import co.valmera.app.ui.common.recommendcourse.RecommendBundleCourseActivity;
import co.valmera.app.ui.common.settings.SettingsActivity;
import co.valmera.app.ui.common.signup.SignUpActivityV2;
import co.valmera.app.ui.common.signup.SignupActivity;
import co.valmera.app.ui.common.splash.KSplashActivity;
import co.valmera.app.ui.common.surveymonkey.SMSurveyActivity;
import co.valmera.app.ui.common.userprofile.UserProfileActivity;
import co.valmera.app.ui.common.userprofile.editparent.AddEditParentActivity;
import co.valmera.app.ui.common.utils.CommonOnlinePayActivity;
import co.valmera.app.ui.common.videostore.batchdetail.ContentActivity;
import co.valmera.app.ui.common.videostore.batchdetail.OnlineBatchDetailActivity;
import co.valmera.app.ui.common.videostore.batchdetail.faculties.StoreFacultiesActivity;
import co.valmera.app.ui.common.videostore.batchdetail.overview.permissions.CourseResellPermissionsActivity;
import co.valmera.app.ui.common.videostore.batchdetail.settings.OnlineBatchSettingsActivity;
import co.valmera.app.ui.common.videostore.categoryListing.CategoryListingActivity;
import co.valmera.app.ui.common.videostore.courseListing.CourseListingActivity;
import co.valmera.app.ui.common.videostore.coursedetail.CourseDetailActivity;
import co.valmera.app.ui.common.videostore.editCourse.EditCourseActivity;
import co.valmera.app.ui.common.videostore.editCourse.subcategorySelection.MultiItemSelectActivity;
import co.valmera.app.ui.common.videostore.genericfilters.allfilters.AllFiltersActivity;
import co.valmera.app.ui.common.videostore.recommendCourse.RecommendCourseActivity;
import co.valmera.app.ui.common.videostore.recommendCourse.selectReceipt.RecommendReceiptActivity;
import co.valmera.app.ui.common.videostore.teststats.StoreTestStatsActivity;
import co.valmera.app.ui.common.zoom.ZoomWebViewActivity;
import co.valmera.app.ui.student.attendance.StudentAttendanceFragment;
import co.valmera.app.ui.student.batchdetails.StudentBatchDetailsActivity;
import co.valmera.app.ui.student.batchdetails.homework.StudentHomeworkDetailActivity;
import co.valmera.app.ui.student.dashboard.StudentDashboardFragment;
import co.valmera.app.ui.student.home.StudentHomeActivity;
import co.valmera.app.ui.student.payfee.PayFeeActivity;
import co.valmera.app.ui.student.peerchallenge.PeerChallengeWebViewActivity;
import co.valmera.app.ui.student.testdetails.StudentTestPerformanceActivity;
import co.valmera.app.ui.tutor.attendance.AttendanceActivity;
import co.valmera.app.ui.tutor.batchTimings.BatchTimingActivity;
import co.valmera.app.ui.tutor.batchdetails.BatchDetailsActivity;
import co.valmera.app.ui.tutor.batchdetails.announcements.view.AnnouncementPreviewActivity;
import co.valmera.app.ui.tutor.batchdetails.homework.createupdate.HomeworkCreateUpdateFragment;
import co.valmera.app.ui.tutor.batchdetails.homework.detail.HomeworkDetailActivity;
import co.valmera.app.ui.tutor.batchdetails.homework.selectStudent.SelectHomeworkStudentActivity;
import co.valmera.app.ui.tutor.batchdetails.homework.studenthw.StudentHwActivity;
import co.valmera.app.ui.tutor.batchdetails.overview.OverviewFragment;
import co.valmera.app.ui.tutor.batchdetails.resources.ResourcesFragment;
import co.valmera.app.ui.tutor.batchdetails.resources.ytcustom.YTPlayerActivity;
import co.valmera.app.ui.tutor.batchdetails.settings.coownerdetails.CownerDetailsActivity;
import co.valmera.app.ui.tutor.batchdetails.students.BatchStudentFragment;
import co.valmera.app.ui.tutor.batchdetails.students.StudentsFragment;
import co.valmera.app.ui.tutor.batchdetails.students.addstudent.addfromcontacts.AddStudentFromContactsActivity;
import co.valmera.app.ui.tutor.batchdetails.students.addstudent.addmanually.AddContactManuallyActivity;
import co.valmera.app.ui.tutor.batchdetails.tests.BatchDetailsTestsFragment;
import co.valmera.app.ui.tutor.couponManagement.couponCourseDetails.CouponCourseDetails;
import co.valmera.app.ui.tutor.couponManagement.couponCreationDiscountType.CouponCreateDiscountType;
import co.valmera.app.ui.tutor.couponManagement.couponHelp.CouponHelp;
import co.valmera.app.ui.tutor.couponManagement.couponHistory.CouponHistory;
import co.valmera.app.ui.tutor.couponManagement.couponListing.CouponListing;
import co.valmera.app.ui.tutor.couponManagement.couponSelectedCourses.CouponSelectedCourses;
import co.valmera.app.ui.tutor.couponManagement.couponShare.CouponShare;
import co.valmera.app.ui.tutor.couponManagement.couponStudentDetails.CouponStudentDetails;
import co.valmera.app.ui.tutor.couponManagement.couponStudentSelection.CouponStudentSelection;
import co.valmera.app.ui.tutor.couponManagement.couponUsageDetails.CouponUsageDetails;
import co.valmera.app.ui.tutor.couponManagement.coupondetails.CouponDetails;
import co.valmera.app.ui.tutor.couponManagement.createCoupon.CreateCoupon;
import co.valmera.app.ui.tutor.createbatch.CreateBatchActivity;
import co.valmera.app.ui.tutor.createbatch.batchinfo.BatchInfoFragment;
import co.valmera.app.ui.tutor.createbatch.batchupdate.UpdateBatchActivity;
import co.valmera.app.ui.tutor.createbatch.selectitem.SelectActivity;
import co.valmera.app.ui.tutor.createbatch.selectstudents.SelectStudentsFragment;
import co.valmera.app.ui.tutor.createtest.CreateTestActivity;
import co.valmera.app.ui.tutor.createtest.selectchapter.SelectChapterFragment;
import co.valmera.app.ui.tutor.createtest.selecttopic.SelectTopicFragment;
import co.valmera.app.ui.tutor.deleteuser.DeleteUserActivity;
import co.valmera.app.ui.tutor.editstudentparent.EditStudentParentActivity;
import co.valmera.app.ui.tutor.enquiry.create.AddEnquiryActivity;
import co.valmera.app.ui.tutor.enquiry.create.AssignLeadActivity;
import co.valmera.app.ui.tutor.enquiry.details.EnquiryDetailsActivity;
import co.valmera.app.ui.tutor.enquiry.details.history.EnquiryHistoryActivity;
import co.valmera.app.ui.tutor.enquiry.edit.EditEnquiryActivity;
import co.valmera.app.ui.tutor.enquiry.enterdetails.EnquiryDetailsFragment;
import co.valmera.app.ui.tutor.enquiry.list.EnquiriesActivity;
import co.valmera.app.ui.tutor.enquiry.list.filter.EnquiryFilterActivity;
import co.valmera.app.ui.tutor.feemanagement.ezcredit.schemes.EzCreditSchemesActivity;
import co.valmera.app.ui.tutor.feemanagement.feerecord.FeeRecordActivity;
import co.valmera.app.ui.tutor.feemanagement.feerecord.installments.PaymentsInstallmentsActivity;
import co.valmera.app.ui.tutor.feemanagement.feerecord.studentlist.StudentListActivity;
import co.valmera.app.ui.tutor.feemanagement.recordpayment.RecordPaymentActivity;
import co.valmera.app.ui.tutor.feemanagement.settings.PaymentSettingsActivity;
import co.valmera.app.ui.tutor.feemanagement.settings.caretaker.CaretakerSettingsActivity;
import co.valmera.app.ui.tutor.feemanagement.settings.notifications.PaymentNotificationsActivity;
import co.valmera.app.ui.tutor.feemanagement.settings.structures.StructuresSettingsActivity;
import co.valmera.app.ui.tutor.feemanagement.structure.FeeStructureActivity;
import co.valmera.app.ui.tutor.feemanagement.structure.installments.EditInstallmentActivity;
import co.valmera.app.ui.tutor.feemanagement.students.list.PaymentStudentsFragment;
import co.valmera.app.ui.tutor.feemanagement.unpaid.UnpaidFragment;
import co.valmera.app.ui.tutor.feemanagement.upcoming.UpcomingFragment;
import co.valmera.app.ui.tutor.grow.PostersActivity;
import co.valmera.app.ui.tutor.home.HomeActivity;
import co.valmera.app.ui.tutor.home.batcheslist.allbatches.AllBatchesActivity;
import co.valmera.app.ui.tutor.home.chatslist.ChatsListFragment;
import co.valmera.app.ui.tutor.home.dashboard.DashboardFragment;
import co.valmera.app.ui.tutor.home.timetable.create.CreateEventActivity;
import co.valmera.app.ui.tutor.home.timetable.list.TimeTableFragment;
import co.valmera.app.ui.tutor.smsrecharge.SmsRechargeActivity;
import co.valmera.app.ui.tutor.testdetails.TestPerformanceActivity;
import co.valmera.app.ui.tutor.testdetails.editmarks.EditTestMarksFragment;
import co.valmera.app.ui.tutor.testdetails.stats.TestStatsFragment;
import co.valmera.app.ui.tutor.testdetails.testupdate.UpdateTestActivity;
import co.valmera.app.ui.tutor.upgradepro.UpgradeProTutorFragment;
import co.valmera.app.ui.tutors.batches.attendance.TutorAttendanceFragment;

import dagger.Component;

/**
 * A screen's graph, built by BaseActivity on the application's; an inject for each screen that asks for it.
 */
@PerActivity
@Component(dependencies = AppComponent.class, modules = ActivityModule.class)
public interface ActivityComponent {

    void inject(BaseActivity activity);

    /**
     * After BaseActivity, entries are sorted by simple class name in plain character order, upper
     * case before lower case, as SMSurveyActivity comes before SelectActivity. Dagger ignores the
     * order; it only makes an entry easy to find and a screen already listed easy to spot.
     */
    void inject(AddContactManuallyActivity addContactManuallyActivity);

    void inject(AddEditParentActivity addEditParentActivity);

    void inject(AddEnquiryActivity addEnquiryActivity);

    void inject(AddStudentFromContactsActivity addStudentFromContactsActivity);

    void inject(AllBatchesActivity allBatchesActivity);

    void inject(AllFiltersActivity allFiltersActivity);

    void inject(AnnouncementPreviewActivity announcementPreviewActivity);

    void inject(AssignLeadActivity assignLeadActivity);

    void inject(AttendanceActivity attendanceActivity);

    void inject(BatchDetailsActivity batchDetailsActivity);

    void inject(BatchDetailsTestsFragment batchDetailsTestsFragment);

    void inject(BatchInfoFragment batchInfoFragment);

    void inject(BatchStudentFragment batchStudentFragment);

    void inject(BatchTimingActivity batchTimingActivity);

    /**
     * Two screens share the simple name BatchesFragment, so both are written fully qualified
     * instead of imported. Java picks the overload from the argument's declared type, so the
     * student.home and tutor.home classes never reach each other's method.
     */
    void inject(co.valmera.app.ui.student.home.batcheslist.BatchesFragment batchesFragment);

    void inject(co.valmera.app.ui.tutor.home.batches.BatchesFragment batchesFragment);

    void inject(CaretakerSettingsActivity caretakerSettingsActivity);

    void inject(CategoryActivity categoryActivity);

    void inject(CategoryListingActivity categoryListingActivity);

    void inject(ChatWindowActivity chatWindowActivity);

    void inject(ChatsListFragment chatsListFragment);

    void inject(CheckUserActivity checkUserActivity);

    void inject(CommonOnlinePayActivity commonOnlinePayActivity);

    void inject(ContentActivity contentActivity);

    void inject(ConversationInfoActivity conversationInfoActivity);

    void inject(CouponCourseDetails couponCourseDetails);

    void inject(CouponCreateDiscountType couponCreateDiscountType);

    void inject(CouponDetails couponDetails);

    void inject(CouponHelp couponHelp);

    void inject(CouponHistory couponHistory);

    void inject(CouponListing couponListing);

    void inject(CouponSelectedCourses couponSelectedCourses);

    void inject(CouponShare couponShare);

    void inject(CouponStudentDetails couponStudentDetails);

    void inject(CouponStudentSelection couponStudentSelection);

    void inject(CouponUsageDetails couponUsageDetails);

    void inject(CourseDetailActivity courseDetailActivity);

    void inject(CourseListingActivity courseListingActivity);

    void inject(CourseResellPermissionsActivity courseResellPermissionsActivity);

    void inject(CownerDetailsActivity cownerDetailsActivity);

    void inject(CreateBatchActivity createBatchActivity);

    void inject(CreateCoupon createCoupon);

    void inject(CreateEventActivity createEventActivity);

    void inject(CreateGroupActivity createGroupActivity);

    void inject(CreateNotificationsActivity createNotificationsActivity);

    void inject(CreateTestActivity createTestActivity);

    void inject(CreditInfoActivity creditInfoActivity);

    void inject(CreditManagementActivity creditManagementActivity);

    void inject(CustomGradingActivity customGradingActivity);

    void inject(DashboardFragment dashboardFragment);

    void inject(DeepLinkActivity deepLinkActivity);

    void inject(DeleteUserActivity deleteUserActivity);

    void inject(DynamicScreenActivity dynamicScreenActivity);

    void inject(EditCourseActivity editCourseActivity);

    void inject(EditEnquiryActivity editEnquiryActivity);

    void inject(EditInstallmentActivity editInstallmentActivity);

    void inject(EditStudentParentActivity editStudentParentActivity);

    void inject(EditTestMarksFragment editTestMarksFragment);

    void inject(EditUserProfile editUserProfile);

    void inject(EnquiriesActivity enquiriesActivity);

    void inject(EnquiryDetailsActivity enquiryDetailsActivity);

    void inject(EnquiryDetailsFragment enquiryDetailsFragment);

    void inject(EnquiryFilterActivity enquiryFilterActivity);

    void inject(EnquiryHistoryActivity enquiryHistoryActivity);

    void inject(EzCreditSchemesActivity ezCreditSchemesActivity);

    void inject(FeeRecordActivity feeRecordActivity);

    void inject(FeeStructureActivity feeStructureActivity);

    void inject(FolderDetailActivity folderDetailActivity);

    void inject(FreeResourcesActivity freeResourcesActivity);

    void inject(HomeActivity homeActivity);

    void inject(HomeworkCreateUpdateFragment homeworkCreateUpdateFragment);

    void inject(HomeworkDetailActivity homeworkDetailActivity);

    void inject(KSplashActivity kSplashActivity);

    void inject(LandingActivity landingActivity);

    void inject(LoginBottomSheetActivity loginBottomSheetActivity);

    void inject(MultiItemSelectActivity multiItemSelectActivity);

    void inject(NewFolderActivity newFolderActivity);

    void inject(NotificationDetailActivity notificationDetailActivity);

    void inject(NotificationLandingActivity notificationLandingActivity);

    void inject(NotificationPanelActivity notificationPanelActivity);

    void inject(NotificationRecipientsActivity notificationRecipientsActivity);

    void inject(OfflineDownloadActivity offlineDownloadActivity);

    void inject(OnlineBatchDetailActivity onlineBatchDetailActivity);

    void inject(OnlineBatchSettingsActivity onlineBatchSettingsActivity);

    void inject(OnlineExoPlayerActivity onlineExoPlayerActivity);

    void inject(OtpActivity otpActivity);

    void inject(OtpFragment otpFragment);

    void inject(OverviewFragment overviewFragment);

    void inject(PayFeeActivity payFeeActivity);

    void inject(PaymentNotificationsActivity paymentNotificationsActivity);

    void inject(PaymentSettingsActivity paymentSettingsActivity);

    void inject(PaymentStudentsFragment paymentStudentsFragment);

    void inject(PaymentsInstallmentsActivity paymentsInstallmentsActivity);

    void inject(PeerChallengeWebViewActivity peerChallengeWebViewActivity);

    void inject(PostersActivity postersActivity);

    void inject(RecipientDetailsActivity recipientDetailsActivity);

    void inject(RecommendBundleCourseActivity recommendBundleCourseActivity);

    void inject(RecommendCourseActivity recommendCourseActivity);

    void inject(RecommendReceiptActivity recommendReceiptActivity);

    void inject(RecordPaymentActivity recordPaymentActivity);

    void inject(ResourcesFragment resourcesFragment);

    void inject(SMSurveyActivity sMSurveyActivity);

    void inject(SelectActivity selectActivity);

    void inject(SelectChapterFragment selectChapterFragment);

    void inject(SelectHomeworkStudentActivity selectHomeworkStudentActivity);

    void inject(SelectStudentsFragment selectStudentsFragment);

    void inject(SelectTopicFragment selectTopicFragment);

    void inject(SettingsActivity settingsActivity);

    void inject(ShowAllFiltersActivity showAllFiltersActivity);

    /**
     * SignUpActivityV2 and SignupActivity are separate types and need separate overloads.
     * SignUpActivityV2 is the screen LoginPresenter opens for existing users who have not finished
     * sign-up.
     */
    void inject(SignUpActivityV2 signUpActivityV2);

    void inject(SignupActivity signupActivity);

    void inject(SmsRechargeActivity smsRechargeActivity);

    void inject(StoreFacultiesActivity storeFacultiesActivity);

    void inject(StoreTestStatsActivity storeTestStatsActivity);

    void inject(StructuresSettingsActivity structuresSettingsActivity);

    void inject(StudentAttendanceFragment studentAttendanceFragment);

    void inject(StudentBatchDetailsActivity studentBatchDetailsActivity);

    void inject(StudentDashboardFragment studentDashboardFragment);

    void inject(StudentHomeActivity studentHomeActivity);

    void inject(StudentHomeworkDetailActivity studentHomeworkDetailActivity);

    void inject(StudentHwActivity studentHwActivity);

    void inject(StudentListActivity studentListActivity);

    void inject(StudentTestPerformanceActivity studentTestPerformanceActivity);

    void inject(StudentsFragment studentsFragment);

    void inject(StudyMaterialFragment studyMaterialFragment);

    void inject(TestPerformanceActivity testPerformanceActivity);

    void inject(TestStatsFragment testStatsFragment);

    void inject(TimeTableFragment timeTableFragment);

    void inject(TutorAttendanceFragment tutorAttendanceFragment);

    void inject(UnpaidFragment unpaidFragment);

    void inject(UpcomingFragment upcomingFragment);

    void inject(UpdateBatchActivity updateBatchActivity);

    void inject(UpdateTestActivity updateTestActivity);

    void inject(UpgradeProTutorFragment upgradeProTutorFragment);

    void inject(UserProfileActivity userProfileActivity);

    void inject(YTPlayerActivity yTPlayerActivity);

    /**
     * A class whose type is not listed here can call inject only if a listed supertype accepts it,
     * and then only that supertype's members are injected. Otherwise the call does not compile.
     */
    void inject(ZoomWebViewActivity zoomWebViewActivity);
}

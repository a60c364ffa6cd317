/*
 * Describes the JSON of a course overview response as classes that Gson fills. GetOverviewModel
 * extends the shared response envelope and holds the payload under "data" as OverViewModel. Its
 * "course" object becomes OverViewCourseModel, which branches into nested objects for details,
 * resources, creator, pricing, payment, video restrictions, labels, sampling, duration, tax and
 * metadata. Apart from one hand-written toString, nothing here holds logic. Gson reads each field
 * from the key named in its annotation, and a key missing from the JSON leaves the initializer's
 * value: -1 for most flags, null for most objects, and an empty list for two lists.
 */
package co.valmera.app.data.model.videostore.overview

import co.valmera.app.data.model.base.BaseResponseModel
import co.valmera.app.data.model.base.NameId
import co.valmera.app.data.model.base.UserBaseModel
import co.valmera.app.data.model.batch.overview.BatchDetailsModel
import co.valmera.app.data.model.videostore.categories.CategoryResponseModel
import co.valmera.app.data.model.videostore.content.ContentBaseModel
import co.valmera.app.data.model.videostore.course.CourseBaseModel
import co.valmera.app.data.model.videostore.course.CourseFooterModel
import co.valmera.app.data.model.videostore.overview.faculty.FacultiesInfoModel
import co.valmera.app.utils.Analytics
import com.google.gson.annotations.SerializedName

/**
 * Gson also fills the fields inherited from BaseResponseModel, so the envelope's own keys and
 * "data" are read in one pass. overviewModel stays null when "data" is missing.
 */
class GetOverviewModel : BaseResponseModel() {

    @SerializedName("data")
    var overviewModel: OverViewModel? = null

    /**
     * Gson fills the fields inherited from CourseBaseModel as well as these four. If a new field
     * here uses a serialized name that the base class already uses, Gson rejects the class with a
     * duplicate JSON field name error.
     */
    class OverviewCourseDetailModel : CourseBaseModel() {
        @SerializedName("duration")
        var duration: String? = null

        @SerializedName("shareStatus")
        var shareStatus: String? = null

        @SerializedName("courseExpiresAt")
        var courseExpiresAt: String? = null

        @SerializedName("strip")
        var strip: OverviewCourseStrip? = null

        /**
         * Both values stay exactly as the strings that were sent; this class does no colour or
         * number parsing.
         */
        class OverviewCourseStrip {
            @SerializedName("value")
            var value: String? = null

            @SerializedName("color")
            var color: String? = null
        }
    }

    /**
     * Counts of the course's videos, files and tests. Each one is 0 when its key is missing. A
     * fractional JSON number here makes Gson fail, because it reads Int fields as whole numbers
     * and does not round.
     */
    class OverviewResourcesModel {
        @SerializedName("videos")
        var videos: Int = 0

        @SerializedName("files")
        var files: Int = 0

        @SerializedName("tests")
        var tests: Int = 0
    }

    class OverviewCreatedModel {
        @SerializedName("name")
        var name: String? = null

        @SerializedName("institute")
        var institute: String? = null

        @SerializedName("phoneNumber")
        var phoneNumber: String? = null

        /**
         * Null when the key is missing, which is different from the empty list that an explicit []
         * produces.
         */
        @SerializedName("sharedPermissions")
        var sharedPermissions: ArrayList<ResellPermissionModel>? = null
    }

    /**
     * Uses three kinds of fallback. ifFeeHandledByTutor and isPreview fall back to -1,
     * handlingFactor to 1f, and the Float amounts to null. So a missing coursePrice can be told
     * apart from a price of 0, but a missing handlingFactor cannot be told apart from a factor of
     * 1.
     */
    class OverviewPriceDetails {
        @SerializedName("ifFeeHandledByTutor")
        var ifFeeHandledByTutor: Int? = -1

        @SerializedName("handlingFactor")
        var handlingFactor:Float? = 1f

        @SerializedName("coursePrice")
        var coursePrice: Float? = null

        @SerializedName("handlingCharges")
        var handlingCharges: Float? = null

        @SerializedName("discount")
        var discount: Float? = null

        @SerializedName("isPriceDetails")
        var isPriceDetails: Int? = null

        @SerializedName("priceBreakup")
        var priceBreakup: PriceBreakupModel? = null

        @SerializedName("resalePricing")
        var resalePricing: ResalePricingModel? = null

        @SerializedName("tncUrl")
        var tncUrl: String? = null

        /**
         * Both totals are Long, but they fall back to different values. A missing
         * totalPayableAmount reads as 0 and a missing totalAmount reads as -1, so only totalAmount
         * shows whether it was sent.
         */
        @SerializedName("totalPayableAmount")
        var totalPayableAmount: Long = 0

        @SerializedName("isPreview")
        var isPreview : Int = -1

        @SerializedName("totalAmount")
        var totalAmount :Long = -1
    }

    /**
     * Every field, amount included, is kept as a raw string; no number or date parsing happens in
     * this class.
     */
    class OverviewPaymentSummaryModel {
        @SerializedName("amount")
        var amount: String? = null

        @SerializedName("receiptUrl")
        var receiptUrl: String? = null

        @SerializedName("receiptDate")
        var receiptDate: String? = null
    }

    /**
     * Each key maps to its own nested model. Of all these fields, only states and cardData have
     * non-null types; every other one stays null when the server leaves it out.
     */
    class OverViewCourseModel {
        @SerializedName("details")
        var details: OverviewCourseDetailModel? = null

        @SerializedName("freeContent")
        var freeContent: ArrayList<ContentBaseModel>? = null

        @SerializedName("resources")
        var resources: OverviewResourcesModel? = null

        @SerializedName("createdBy")
        var createdBy: OverviewCreatedModel? = null

        @SerializedName("priceDetails")
        var priceDetails: OverviewPriceDetails? = null

        @SerializedName("paymentSummary")
        var paymentSummary: OverviewPaymentSummaryModel? = null

        @SerializedName("videoDisclaimer")
        var videoDisclaimerModel: VideoDisclaimerModel? = null

        @SerializedName("videoRestrictions")
        var videoRestrictionModel: VideoRestrictionModel? = null

        @SerializedName("likes")
        var likes: Likes? = null

        /**
         * The property name differs from its JSON key "subCategories". Renaming the property does
         * not affect parsing, but changing the annotation stops existing responses from filling
         * it.
         */
        @SerializedName("subCategories")
        var tags: ArrayList<NameId>? = null

        /**
         * liveCard and zoomLiveCard share the LiveCard type but come from separate keys and are
         * parsed independently.
         */
        @SerializedName("liveCard")
        var liveCard: BatchDetailsModel.LiveCard? = null

        /**
         * "emblem" and "emblem2" both parse into Label, so the same three keys fill label and
         * samplingLabel.
         */
        @SerializedName("emblem")
        var label: Label? = null

        @SerializedName("emblem2")
        var samplingLabel: Label? = null

        @SerializedName("samplingData")
        var samplingData : SamplingData? = null

        @SerializedName("importInfo")
        var importInfo: ImportInfo? = null

        @SerializedName("duration")
        var duration: Duration? = null

        /**
         * The JSON key "chatDetails" is read as a UserBaseModel and exposed under the name
         * chatUser.
         */
        @SerializedName("chatDetails")
        var chatUser: UserBaseModel? = null

        @SerializedName("zoomLiveCard")
        var zoomLiveCard: BatchDetailsModel.LiveCard? = null

        @SerializedName("coownerList")
        var coownerList: ArrayList<FacultiesInfoModel>? = null

        @SerializedName("coownerMeta")
        var coownerMeta: CoownerMeta? = null

        @SerializedName("alert")
        var alert: String? = null

        @SerializedName("categories")
        var categories: ArrayList<CategoryResponseModel.CategoryResponse>? = null

        @SerializedName("priceDetailsForGuest")
        var priceDetailsForGuest: CouponDetailModel? = null

        /**
         * Starts as an empty list, so a missing "states" key gives zero items instead of null. The
         * same holds for cardData below.
         */
        @SerializedName("states")
        var states: ArrayList<States> = arrayListOf()

        @SerializedName("taxDetails")
        var taxDetails: TaxDetails? = null

        @SerializedName("cardData")
        var cardData : ArrayList<CourseFooterModel> = arrayListOf()

        @SerializedName("metaData")
        var metadata: MetaData? = null
    }




    /**
     * Every constructor parameter has a default, so Kotlin also generates a no-argument
     * constructor. Gson uses that constructor, which means omitted keys keep these defaults. The
     * same holds for the other data classes in this file.
     */
    data class CoownerMeta (
        @SerializedName("header") val header : String? = null,
        @SerializedName("isNew") val isNew : Boolean? = null
    )


    /**
     * "views" and "duration" both map onto OverviewRestrictionInfoModel, so each block carries its
     * own subHeading and text list.
     */
    data class VideoDisclaimerModel(
        @SerializedName("heading")
        var heading: String? = null,

        @SerializedName("views")
        var restrictionViewsModel: OverviewRestrictionInfoModel? = null,

        @SerializedName("duration")
        var restrictionDurationModel: OverviewRestrictionInfoModel? = null
    )

    /**
     * subHeading falls back to an empty string while textList falls back to null, so a missing
     * heading and a missing list must be checked differently.
     */
    data class OverviewRestrictionInfoModel(
        @SerializedName("subHeading")
        var subHeading: String = "",
        @SerializedName("text")
        var textList: List<String>? = null
    )

    class OverViewModel {
        @SerializedName("course")
        var overViewCourseModel: OverViewCourseModel? = null

        var AuxillaryDataModel : AuxillaryData? = null

    }

    /**
     * A flat set of course attributes. Integer flags and counts default to -1 and text defaults to
     * null, so a -1 after parsing means the key was missing or the server itself sent -1.
     * ownerExpiryFixedTimeStamp, videoMaxCount and videoMaxDuration are non-null, unlike the rest.
     * expiresAt is typed Any, so with default Gson settings its runtime type follows the JSON
     * token: a String, a Double for any number, a Boolean, a map or a list.
     */
    class AuxillaryData(
        @SerializedName("createdAt")
        var createdAt: String? = null,
        @SerializedName("createdBy")
        var createdBy: Int? = -1,
        @SerializedName("description")
        var description: String? = null,
        @SerializedName("discount")
        var discount: Int? = -1,
        @SerializedName("expiresAt")
        var expiresAt: Any? = null,
        @SerializedName("expiryDateType")
        var expiryDateType: Int? = -1,
        @SerializedName("expiryDateValue")
        var expiryDateValue: Int? = -1,
        @SerializedName("fixedExpiryDate")
        var fixedExpiryDate: String? = null,
        @SerializedName("fixedExpiryDateTimestamp")
        var fixedExpiryDateTimestamp: String? = null,
        @SerializedName("id")
        var id: Int? = -1,
        @SerializedName("imageUrl")
        var imageUrl: String? = null,
        @SerializedName("isDeletable")
        var isDeletable: Int? = -1,
        @SerializedName("isDescriptionEditable")
        var isDescriptionEditable: Int? = -1,
        @SerializedName("isExpired")
        var isExpired: Int? = -1,
        @SerializedName("isExpiryEditable")
        var isExpiryEditable: Int? = -1,
        @SerializedName("isExpiryFixed")
        var isExpiryFixed: Int? = -1,
        @SerializedName("isImageEditable")
        var isImageEditable: Int? = -1,
        @SerializedName("isLifetime")
        var isLifetime: Int? = -1,
        @SerializedName("isNameEditable")
        var isNameEditable: Int? = -1,
        @SerializedName("isOwn")
        var isOwn: Int? = -1,
        @SerializedName("isPreview")
        var isPreview: Int? = -1,
        @SerializedName("isPriceEditable")
        var isPriceEditable: Int? = -1,
        @SerializedName("isPublished")
        var isPublished: Int? = -1,
        @SerializedName("isPurchased")
        var isPurchased: Int? = -1,
        @SerializedName("isResellerUpdated")
        var isResellerUpdated: Int? = -1,
        @SerializedName("isReselling")
        var isReselling: Int? = -1,
        @SerializedName("isRevoked")
        var isRevoked: Int? = -1,
        @SerializedName("isShareable")
        var isShareable: Int? = -1,
        @SerializedName("isVideoRestricted")
        var isVideoRestricted: Int? = -1,
        @SerializedName("isWebVideoAllowed")
        var isWebVideoAllowed: Int? = -1,
        @SerializedName("minPrice")
        var minPrice: Long? = -1,
        @SerializedName("name")
        var name: String? = null,
        @SerializedName("number")
        var number: String? = null,
        @SerializedName("organisationName")
        var organisationName: String? = null,
        @SerializedName("ownerExpiryFixed")
        var ownerExpiryFixed: String? = null,
        @SerializedName("ownerExpiryFixedTimeStamp")
        var ownerExpiryFixedTimeStamp: Long = -1,
        @SerializedName("ownerExpiryType")
        var ownerExpiryType: Int? = -1,
        @SerializedName("ownerExpiryValue")
        var ownerExpiryValue: Int? = -1,
        @SerializedName("ownerFixedExpiryDate")
        var ownerFixedExpiryDate: String? = null,
        @SerializedName("ownerLifetime")
        var ownerLifetime: Int? = -1,
        @SerializedName("price")
        var price: Int? = -1,
        @SerializedName("priceShare")
        var priceShare: Int? = -1,
        @SerializedName("taxType")
        var taxType: Int? = -1,
        @SerializedName("tutorName")
        var tutorName: String? = null,
        @SerializedName("videoMaxCount")
        var videoMaxCount: Int = -1,
        @SerializedName("videoMaxDuration")
        var videoMaxDuration: Long = -1
    ){
        // Written by hand because AuxillaryData is a plain class, not a data class; for the same
        // reason, equality stays by identity. It lists every constructor property, so a new
        // property appears in logs only if it is also added here.
        override fun toString(): String {
            return "AuxillaryData(createdAt=$createdAt, createdBy=$createdBy, description=$description, discount=$discount, expiresAt=$expiresAt, expiryDateType=$expiryDateType, expiryDateValue=$expiryDateValue, fixedExpiryDate=$fixedExpiryDate, fixedExpiryDateTimestamp=$fixedExpiryDateTimestamp, id=$id, imageUrl=$imageUrl, isDeletable=$isDeletable, isDescriptionEditable=$isDescriptionEditable, isExpired=$isExpired, isExpiryEditable=$isExpiryEditable, isExpiryFixed=$isExpiryFixed, isImageEditable=$isImageEditable, isLifetime=$isLifetime, isNameEditable=$isNameEditable, isOwn=$isOwn, isPreview=$isPreview, isPriceEditable=$isPriceEditable, isPublished=$isPublished, isPurchased=$isPurchased, isResellerUpdated=$isResellerUpdated, isReselling=$isReselling, isRevoked=$isRevoked, isShareable=$isShareable, isVideoRestricted=$isVideoRestricted, isWebVideoAllowed=$isWebVideoAllowed, minPrice=$minPrice, name=$name, number=$number, organisationName=$organisationName, ownerExpiryFixed=$ownerExpiryFixed, ownerExpiryFixedTimeStamp=$ownerExpiryFixedTimeStamp, ownerExpiryType=$ownerExpiryType, ownerExpiryValue=$ownerExpiryValue, ownerFixedExpiryDate=$ownerFixedExpiryDate, ownerLifetime=$ownerLifetime, price=$price, priceShare=$priceShare, taxType=$taxType, tutorName=$tutorName, videoMaxCount=$videoMaxCount, videoMaxDuration=$videoMaxDuration)"
        }

    }

    /**
     * Carries the same restriction keys that AuxillaryData has, but as non-null fields defaulting
     * to -1. The two are filled from separate JSON objects, and nothing here keeps them in step.
     */
    class VideoRestrictionModel {
        @SerializedName("restrictionTexts")
        var restrictionTexts: ArrayList<String>? = null

        @SerializedName("isWebVideoAllowed")
        var isWebVideoAllowed: Int = -1

        @SerializedName("isVideoRestricted")
        var isVideoRestricted: Int = -1

        @SerializedName("videoMaxCount")
        var videoMaxCount: Int = -1

        @SerializedName("videoMaxDuration")
        var videoMaxDuration: Long = -1
    }

    /**
     * Both fields default to an empty string. A missing "likes" object gives a null Likes, while
     * an object without "value" gives "".
     */
    class Likes {
        @SerializedName("icon")
        var icon: String = ""

        @SerializedName("value")
        var value: String = ""
    }

    /**
     * Expiry settings with -1 fallbacks for every Int. fixedExpiryDate stays as the raw string and
     * is null when missing.
     */
    class Duration {
        @SerializedName("fixedExpiryDate")
        var fixedExpiryDate: String? = null

        @SerializedName("isLifetime")
        var isLifetime: Int = -1

        @SerializedName("expiryDateType")
        var expiryDateType: Int = -1

        @SerializedName("expiryDateValue")
        var expiryDateValue: Int = -1

        @SerializedName("isExpiryFixed")
        var isExpiryFixed: Int = -1
    }

    /**
     * ifInclude is the only field and reads -1 when the key is missing, which separates "not sent"
     * from 0 or 1.
     */
    class TaxDetails {
        @SerializedName("ifInclude")
        var ifInclude: Int = -1
    }

    /**
     * Used by both the "emblem" and "emblem2" keys. The JSON key "color" fills txtColor, and all
     * three strings default to "".
     */
    class Label {
        @SerializedName("bgColor")
        var bgColor: String = ""

        @SerializedName("color")
        var txtColor: String = ""

        @SerializedName("text")
        var text: String = ""
    }

    /**
     * Like Label but without a text colour. Both strings are "" when missing.
     */
    class ImportInfo {
        @SerializedName("bgColor")
        var bgColor: String = ""

        @SerializedName("text")
        var text: String = ""
    }

    /**
     * A name and key pair. OverViewCourseModel collects these into a list that is never null when
     * "states" is missing.
     */
    class States {
        @SerializedName("name")
        var name: String = ""

        @SerializedName("key")
        var key: String = ""
    }

    /**
     * Unlike the -1 convention used elsewhere, the four Int flags fall back to
     * Analytics.YesNo.NO.value. A missing flag therefore reads the same as one the server sent
     * with that value.
     */
    data class SamplingData (
        @SerializedName("isEnabled") val isEnabled : Int? = Analytics.YesNo.NO.value,
        @SerializedName("showNewIcon") val showNewIcon : Int? = Analytics.YesNo.NO.value,
        @SerializedName("showHint") val showHint : Int? = Analytics.YesNo.NO.value,
        @SerializedName("isEditable") val isEditable : Int? = Analytics.YesNo.NO.value,
        @SerializedName("text") val text : String? = null,
        @SerializedName("hintText") val hintText : String? = null,
        @SerializedName("editHintText") val editHintText : String? = null,
        @SerializedName("headerText") val headerText : String? = null,
        @SerializedName("warningText") val warningText : String? = null,
        @SerializedName("duration") val duration : String? = null
    )


    /**
     * Declared as a nested class, like its siblings, so it is not tied to an enclosing
     * GetOverviewModel.
     */
    class MetaData{
        /**
         * These fields are declared without types, so each takes its type from its initializer.
         * The numeric flags are therefore non-null Int fields that default to -1.
         */
        @SerializedName("id")
        var id = -1

        @SerializedName("isFeatured")
        var isFeatured = -1

        @SerializedName("tncUrl")
        var tncUrl: String? = null

        @SerializedName("isShareable")
        var isShareable = -1

        @SerializedName("isPreview")
        var isPreview = -1

        @SerializedName("isLiked")
        var isLiked = -1

        @SerializedName("isPromoApplicable")
        var isPromoApplicable = -1

        @SerializedName("isPurchased")
        var isPurchased = -1

        @SerializedName("isReselling")
        var isReselling = -1

        @SerializedName("isResellerUpdated")
        var isResellerUpdated = -1

        @SerializedName("isOwn")
        var isOwn = -1

        /**
         * A String whose fallback is the text "-1", not a number, so it must be compared as a
         * string.
         */
        @SerializedName("ownerExpiryDate")
        var ownerExpiryDate = "-1"

        @SerializedName("isPriceEditable")
        var isPriceEditable = -1

        @SerializedName("isNameEditable")
        var isNameEditable = -1

        @SerializedName("isDescriptionEditable")
        var isDescriptionEditable = -1

        @SerializedName("isDeletable")
        var isDeletable = -1

        @SerializedName("isImageEditable")
        var isImageEditable = -1

        /**
         * The "can..." permission flags follow the same -1 fallback as the "is..." flags, so a
         * missing permission is neither 0 nor 1.
         */
        @SerializedName("canEditPermissions")
        var canEditPermissions = -1

        @SerializedName("isPublished")
        var isPublished = -1

        @SerializedName("canEditCourse")
        var canEditCourse = -1

        @SerializedName("canDeleteCourse")
        var canDeleteCourse = -1

        @SerializedName("canPublishCourse")
        var canPublishCourse = -1

        @SerializedName("canMarkAsFeatured")
        var canMarkAsFeatured = -1

        @SerializedName("isMoreOptionEnabled")
        var isMoreOptionEnabled = -1

        /**
         * price and discount default to 0F, so a missing price cannot be told apart from a price
         * of 0 that was sent. In OverviewPriceDetails, by contrast, missing amounts are null.
         */
        @SerializedName("price")
        var price :Float? = 0F

        @SerializedName("discount")
        var discount : Float? = 0F

        /**
         * Null when missing. Like recommendMessage and recommendTitle, it is kept as the raw
         * string.
         */
        @SerializedName("singlePaymentLink")
        var singlePaymentLink: String? = null

        @SerializedName("isRecommendedCourseAvailable")
        var isRecommendedCourseAvailable = -1

        @SerializedName("recommendMessage")
        var recommendMessage:String? = null

        @SerializedName("recommendTitle")
        var recommendTitle:String? = null

        /**
         * The last flag, also falling back to -1 when the key is missing.
         */
        @SerializedName("showSignUp")
        var showSignUp = -1
    }



}

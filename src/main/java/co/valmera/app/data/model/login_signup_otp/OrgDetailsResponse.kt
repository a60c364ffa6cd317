/*
 * Gson model for an organization-details reply. Beyond the BaseResponseModel fields, it nests
 * OrganizationDetails under "data" and then "organization", and either level is null when absent.
 */
package co.valmera.app.data.model.login_signup_otp

import co.valmera.app.data.model.base.BaseResponseModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class OrgDetailsResponse : BaseResponseModel(){

    @Expose
    @SerializedName("data")
    var orgDetailsData: OrgDetailsData?=null


    class OrgDetailsData{
        @Expose
        @SerializedName("organization")
        var organizationDetails: OrganizationDetails?=null
    }

}

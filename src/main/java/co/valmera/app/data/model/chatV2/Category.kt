/*
 * Gson model for a chat category that adds a sub-category flag to the name and id it inherits from
 * NameId.
 */
package co.valmera.app.data.model.chatV2

import co.valmera.app.data.model.base.NameId

import co.valmera.app.utils.Analytics

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Category : NameId() {

    @SerializedName("hasSubCategory")
    @Expose
    var hasSubCategory: Int = Analytics.YesNo.NO.value

    /**
     * Any string conversion of a Category yields only its inherited id.
     */
    override fun toString(): String = this.id.toString()
}

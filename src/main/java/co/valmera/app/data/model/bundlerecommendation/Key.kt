/*
 * Holds one bundle recommendation record as Gson deserializes it. Each property is bound to its
 * JSON key by @field:SerializedName, so a Kotlin property can be renamed without changing which
 * key fills it. Every property is nullable, so a missing or null key leaves that field null
 * instead of failing the parse.
 */
package co.valmera.app.data.model.bundlerecommendation

import com.google.gson.annotations.SerializedName

/**
 * The class has no no-argument constructor, so Gson allocates it without running the Kotlin
 * constructor. The `= null` defaults on label, tag and likes therefore never apply during parsing,
 * and absent keys simply leave fields null. Flag-like fields such as isPurchased arrive as Int,
 * and ocsIsExpired as a String, so checks must compare against those types. As a data class, its
 * equality and copy cover every listed property.
 */
data class Key(
	@field:SerializedName("id")
	val id: Int?,
	@field:SerializedName("orgId")
	val orgId: Int?,
	@field:SerializedName("studentId")
	val studentId: String?,
	@field:SerializedName("name")
	val name: String?,
	@field:SerializedName("totalSubscriberCount")
	val totalSubscriberCount: Int?,
	@field:SerializedName("totalViews")
	val totalViews: Int?,
	@field:SerializedName("studentViews")
	val studentViews: Int?,
	@field:SerializedName("description")
	val description: String?,
	@field:SerializedName("courseDescription")
	val courseDescription: String?,
	@field:SerializedName("imageUrl")
	val imageUrl: String?,
	@field:SerializedName("price")
	val price: Int?,
	@field:SerializedName("discount")
	val discount: Float?,
	@field:SerializedName("createdBy")
	val createdBy: Int?,
	@field:SerializedName("createdByName")
	val createdByName: String?,
	@field:SerializedName("ocsId")
	val ocsId: String?,
	@field:SerializedName("ocsIsExpired")
	val ocsIsExpired: String?,
	@field:SerializedName("isPurchased")
	val isPurchased: Int?,
	@field:SerializedName("isGlobal")
	val isGlobal: Int?,
	@field:SerializedName("isStudentRevoked")
	val isStudentRevoked: Int?,
	@field:SerializedName("isOwn")
	val isOwn: Int?,
	@field:SerializedName("resellerCourse")
	val resellerCourse: Int?,
	@field:SerializedName("createdAt")
	val createdAt: String?,
	@field:SerializedName("updatedAt")
	val updatedAt: String?,
	@field:SerializedName("isWebVideoAllowed")
	val isWebVideoAllowed: Int?,
	@field:SerializedName("isExpiryFixed")
	val isExpiryFixed: Int?,
	@field:SerializedName("fixedExpiryDate")
	val fixedExpiryDate: String?,
	@field:SerializedName("finalPrice")
	val finalPrice: Float?,
	@field:SerializedName("isFeatured")
	val isFeatured: Int?,
	@field:SerializedName("orderId")
	val orderId: Int?,
	@field:SerializedName("categories")
	val categories: String?,
	@field:SerializedName("freeResources")
	val freeResources: Int?,
	@field:SerializedName("faded")
	val faded: Int?,
	@field:SerializedName("label")
	val label: Label? = null,
	@field:SerializedName("tag")
	val tag: Tag? = null,
	@field:SerializedName("isLiked")
	val isLiked: Int?,
	@field:SerializedName("likes")
	val likes: Likes? = null,
	@field:SerializedName("handlingFactor")
	val handlingFactor: Float?,
	@field:SerializedName("handlingCharges")
	val handlingCharges: Float?
)

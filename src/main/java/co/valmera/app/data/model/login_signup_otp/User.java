/*
 * Holds a user record parsed by Gson. Its numeric fields use boxed Integer, so a missing or null
 * key leaves them null instead of 0. The dob, gender, bio and imageUrl fields are typed Object, so
 * Gson fills them with whatever JSON type arrives. The remaining members are plain getters and
 * setters over the public fields.
 */
package co.valmera.app.data.model.login_signup_otp;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class User {

    /**
     * This and the other Integer fields stay null when their key is absent. Code such as `int t =
     * user.getType();` then throws NullPointerException on unboxing, so check for null first.
     */
    @SerializedName("id")
    @Expose
    public Integer id;
    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("type")
    @Expose
    public Integer type;
    /**
     * Mapped from the key "exist". CheckUserModel.CheckUser reads the similar key "exists", so the
     * two models do not share this name.
     */
    @SerializedName("exist")
    @Expose
    public Integer exist;
    @SerializedName("signedUp")
    @Expose
    public Integer signedUp;
    @SerializedName("email")
    @Expose
    public String email;
    @SerializedName("mobile")
    @Expose
    public String mobile;
    /**
     * Gson's default handling of an Object field turns a JSON string into a String and a JSON
     * number into a Double. For example, "gender": 1 yields the Double 1.0. An object yields a
     * map, an array yields a list, and null stays null. Callers must check the runtime type before
     * casting.
     */
    @SerializedName("dob")
    @Expose
    public Object dob;
    @SerializedName("gender")
    @Expose
    public Object gender;
    @SerializedName("bio")
    @Expose
    public Object bio;
    /**
     * Typed Object like dob, so a string URL arrives as a String, but another JSON type would
     * arrive as a Double, map or list.
     */
    @SerializedName("imageUrl")
    @Expose
    public Object imageUrl;
    @SerializedName("emailVerified")
    @Expose
    public Integer emailVerified;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getExist() {
        return exist;
    }

    public void setExist(Integer exist) {
        this.exist = exist;
    }

    public Integer getSignedUp() {
        return signedUp;
    }

    public void setSignedUp(Integer signedUp) {
        this.signedUp = signedUp;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public Object getDob() {
        return dob;
    }

    public void setDob(Object dob) {
        this.dob = dob;
    }

    public Object getGender() {
        return gender;
    }

    public void setGender(Object gender) {
        this.gender = gender;
    }

    public Object getBio() {
        return bio;
    }

    public void setBio(Object bio) {
        this.bio = bio;
    }

    public Object getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(Object imageUrl) {
        this.imageUrl = imageUrl;
    }

    public Integer getEmailVerified() {
        return emailVerified;
    }

    public void setEmailVerified(Integer emailVerified) {
        this.emailVerified = emailVerified;
    }
}

/*
 * Extends UserLoginDetails with a parent's children and parent id, both mapped by Gson. The JSON
 * key names live in public constants so other code can use the same strings.
 */
package co.valmera.app.data.model.login_signup_otp;

import co.valmera.app.data.model.base.StudentBaseModel;

import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ParentLoginDetails extends UserLoginDetails {

    public static final String CHILDREN_KEY = "children";
    public static final String PARENT_ID_KEY = "parentId";

    /**
     * Has no initializer, so getChildren returns null when the response has no "children" key.
     */
    @SerializedName(CHILDREN_KEY)
    @Expose
    public ArrayList<StudentBaseModel> children;

    /**
     * Defaults to 0 when "parentId" is absent.
     */
    @SerializedName(PARENT_ID_KEY)
    @Expose
    public int parentId;

    public ArrayList<StudentBaseModel> getChildren() {
        return children;
    }

    public int getParentId() {
        return parentId;
    }

    public void setChildren(ArrayList<StudentBaseModel> children) {
        this.children = children;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }
}

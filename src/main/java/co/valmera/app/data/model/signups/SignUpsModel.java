/*
 * Maps a response whose "data" object carries a sign-up count and a list of users; the outer class
 * extends BaseResponseModel and only wraps the nested SignUps holder, which Gson fills from the
 * "count" and "users" keys.
 */
package co.valmera.app.data.model.signups;

import co.valmera.app.data.model.base.BaseResponseModel;

import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SignUpsModel extends BaseResponseModel {

    @SerializedName("data")
    @Expose
    public SignUpsModel.SignUps signUps;

    public SignUps getSignUps() {
        return signUps;
    }

    public void setSignUps(SignUps signUps) {
        this.signUps = signUps;
    }

    /**
     * Non-static inner holder whose count and usersList are separate values, so count is never
     * derived from the list size here.
     */
    public class SignUps {

        @SerializedName("count")
        @Expose
        public int count;

        @SerializedName("users")
        @Expose
        public ArrayList<SignUpsStudentModel> usersList = null;

        public int getCount() {
            return count;
        }

        public ArrayList<SignUpsStudentModel> getUsersList() {
            return usersList;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setUsersList(ArrayList<SignUpsStudentModel> usersList) {
            this.usersList = usersList;
        }

    }
}

/*
 * Gson model for the reply to a user-deletion call. The parent class holds the base response
 * fields, and the JSON "data" object maps to the inner DeleteUsersData. DeleteUsersData holds a
 * count and a list of users. Every field is public and is also reached through plain getters and
 * setters.
 */
package co.valmera.app.data.model.user;

import co.valmera.app.data.model.base.BaseResponseModel;

import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeleteUserApiModel extends BaseResponseModel {

    @SerializedName("data")
    @Expose
    public DeleteUsersData deleteUsersData;

    public DeleteUsersData getDeleteUsersData() {
        return deleteUsersData;
    }

    public void setDeleteUsersData(DeleteUsersData deleteUsersData) {
        this.deleteUsersData = deleteUsersData;
    }

    public class DeleteUsersData {
        @SerializedName("count")
        @Expose
        public int count;

        /**
         * Filled from the JSON "users" array. It stays null when the key is absent, because Gson
         * leaves unmatched fields at their default.
         */
        @SerializedName("users")
        @Expose
        public ArrayList<DeleteUserModel> users;

        public int getCount() {
            return count;
        }

        public ArrayList<DeleteUserModel> getUsers() {
            return users;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setUsers(ArrayList<DeleteUserModel> users) {
            this.users = users;
        }
    }
}

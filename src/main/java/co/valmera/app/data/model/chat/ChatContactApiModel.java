/*
 * Gson response whose "data" key is a top-level array of ChatContact objects, stored directly in
 * contacts rather than inside a nested data class.
 */
package co.valmera.app.data.model.chat;

import co.valmera.app.data.model.base.BaseResponseModel;

import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ChatContactApiModel extends BaseResponseModel {

    @Expose
    @SerializedName("data")
    public ArrayList<ChatContact> contacts;

    public ArrayList<ChatContact> getContacts() {
        return contacts;
    }

    public void setContacts(ArrayList<ChatContact> contacts) {
        this.contacts = contacts;
    }
}

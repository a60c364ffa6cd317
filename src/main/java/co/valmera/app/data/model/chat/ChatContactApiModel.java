package co.valmera.app.data.model.chat;

import co.valmera.app.data.model.base.BaseResponseModel;

import java.util.ArrayList;

import m.k.c.v.a;
import m.k.c.v.c;

public class ChatContactApiModel extends BaseResponseModel {

    /**
     * Here "data" is the list itself, with no wrapper object around it.
     */
    @a
    @c("data")
    public ArrayList<ChatContact> contacts;

    public ArrayList<ChatContact> getContacts() {
        return contacts;
    }

    public void setContacts(ArrayList<ChatContact> contacts) {
        this.contacts = contacts;
    }
}

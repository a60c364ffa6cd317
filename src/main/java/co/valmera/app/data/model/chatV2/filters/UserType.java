/*
 * Holds a filter option's int id and name. Gson fills them from JSON, or callers set them through
 * the no-argument constructor and setters. As a Serializable, both fields are written when the
 * option is put into an Intent.
 */
package co.valmera.app.data.model.chatV2.filters;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One chat filter option (a user type, batch, course or app-download group) with its id and
 * display name. Serializable, because the selected options travel in an Intent as a
 * HashMap keyed by id.
 */
public class UserType implements Serializable {

    @Expose
    @SerializedName("id")
    public int id;

    @Expose
    @SerializedName("name")
    public String name;

    public UserType() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

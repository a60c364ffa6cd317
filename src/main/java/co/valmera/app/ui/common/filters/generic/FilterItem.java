/*
 * Holds one filter as parsed from the server, together with the user's selection for it. The
 * selection fields are transient, so neither Gson nor Java serialization carries them. After a
 * Serializable round trip, selectedOptions comes back null and selectedFrom and selectedTo come
 * back 0. The lazy getter handles the null map, and the filter sheet treats a selectedTo of 0 as
 * no range chosen.
 */
package co.valmera.app.ui.common.filters.generic;

import co.valmera.app.data.model.base.NameId;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * One filter of a list: options to check ("check"), one to pick ("radio") or a range ("range",
 * rangeMin to rangeMax). The user's choice (selected options by key, or the selected range) is
 * kept here and never comes from the server.
 */
public class FilterItem implements Serializable {

    @SerializedName("key")
    public String key;

    @SerializedName("name")
    public String name;

    @SerializedName("type")
    public String type;

    @SerializedName("options")
    public ArrayList<NameId> options = new ArrayList<>();

    @SerializedName("rangeMin")
    public int rangeMin;

    /** Where the server lists all of a filter's values (AllFiltersActivity's type); 0 for none. */
    @SerializedName("typeId")
    public int typeId;

    @SerializedName("rangeMax")
    public int rangeMax;

    /**
     * Insertion-ordered, so options keep the order in which they were checked.
     */
    public transient LinkedHashMap<String, NameId> selectedOptions = new LinkedHashMap<>();
    public transient int selectedFrom;
    public transient int selectedTo;

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public ArrayList<NameId> getOptions() {
        return options;
    }

    public int getRangeMin() {
        return rangeMin;
    }

    public int getRangeMax() {
        return rangeMax;
    }

    /** The checked options by their key (the option's id as text). */
    public LinkedHashMap<String, NameId> getSelectedOptions() {
        // Recreates the map when Java deserialization has left this transient field null.
        if (selectedOptions == null) {
            selectedOptions = new LinkedHashMap<>();
        }
        return selectedOptions;
    }

    public int getSelectedFrom() {
        return selectedFrom;
    }

    public int getSelectedTo() {
        return selectedTo;
    }

    /**
     * The filter sheet always stores the range ordered low to high, and stores 0,0 to clear it.
     */
    public void setSelectedRange(int from, int to) {
        selectedFrom = from;
        selectedTo = to;
    }

    public void setSelectedFrom(int from) {
        selectedFrom = from;
    }

    public void setSelectedTo(int to) {
        selectedTo = to;
    }
}

/*
 * Gson model of a filters response: the BaseResponseModel fields plus data.filters, a FilterItem
 * list that stays empty rather than null when the key is absent, because the field initializer has
 * already run.
 */
package co.valmera.app.ui.common.filters.generic;

import co.valmera.app.data.model.base.BaseResponseModel;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The filters a course list offers, under "data".
 */
public class GenericFiltersModel extends BaseResponseModel {

    @SerializedName("data")
    public Filters data;

    public Filters getData() {
        return data;
    }

    public static class Filters {

        @SerializedName("filters")
        public ArrayList<FilterItem> filters = new ArrayList<>();

        public ArrayList<FilterItem> getFilters() {
            return filters;
        }
    }
}

package co.valmera.app.data.model.base;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The base of the dynamic-card (GraphQL) responses; each subclass carries its payload under "data"
 * and parcels it after this base, which has no fields of its own.
 */
public abstract class GraphQLBaseResponseModel implements Parcelable {

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}

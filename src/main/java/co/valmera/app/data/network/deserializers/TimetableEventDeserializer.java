/*
 * Turns a timetable event element into a TimetableEvent by passing the element's JSON object to a
 * new Gson instance.
 */
package co.valmera.app.data.network.deserializers;

import co.valmera.app.data.model.timetable.TimetableEvent;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

public class TimetableEventDeserializer implements JsonDeserializer<TimetableEvent> {


    @Override
    public TimetableEvent deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException  {
        TimetableEvent timetableEvent = null;
        if (!json.getAsJsonObject().isJsonNull()) {
            // A new Gson has no registered adapters, so this call maps the fields by default
            // rules. It also does not re-enter this deserializer, which a context.deserialize call
            // for the same type would do.
            timetableEvent = new Gson().fromJson(json.getAsJsonObject(), TimetableEvent.class);
        }

        return timetableEvent;
    }

}

/*
 * Checks that TimetableEventDeserializer, registered with Gson for TimetableEvent, turns a
 * response shaped as status plus data.events into a list of events inside a TimetableEventModel.
 * The first event is a batch class with faculty, start and end times and a nested deeplink. The
 * second, an online test, carries only a name, a type and a start date. The type strings "batch"
 * and "onlineTest" must map to the EVENT_TYPE values.
 */
package co.valmera.app.data.network.deserializers;

import static org.junit.Assert.assertEquals;

import co.valmera.app.data.model.timetable.TimetableEvent;
import co.valmera.app.data.model.timetable.TimetableEventModel;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.List;

import org.junit.Test;

public class TimetableEventDeserializerTest {

    @Test
    public void turnsTheTimetableResponseIntoEvents() {
        // Only TimetableEvent has the custom adapter, so Gson builds the outer model by reflection
        // and calls the deserializer for each element of the events array.
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(TimetableEvent.class, new TimetableEventDeserializer())
                .create();
        String json = "{\"status\":\"success\",\"data\":{\"events\":["
                + "{\"name\":\"Physics\",\"type\":\"batch\",\"batchName\":\"XI-A\",\"facultyName\":\"Asha\","
                + "\"startTime\":\"10:00\",\"endTime\":\"11:00\",\"deeplink\":{\"screen\":\"BATCH_DETAILS\",\"paramOne\":\"B12\"}},"
                + "{\"name\":\"Unit test 2\",\"type\":\"onlineTest\",\"startDate\":\"2026-12-20\"}]}}";

        TimetableEventModel model = gson.fromJson(json, TimetableEventModel.class);

        List<TimetableEvent> events = model.getEvents().getTimetableEvents();
        assertEquals(2, events.size());
        TimetableEvent batchClass = events.get(0);
        assertEquals("Physics", batchClass.getName());
        assertEquals(TimetableEvent.EVENT_TYPE.Batch.getValue(), batchClass.getType());
        assertEquals("XI-A", batchClass.getBatchName());
        assertEquals("Asha", batchClass.getFacultyName());
        assertEquals("10:00", batchClass.getStartTime());
        assertEquals("11:00", batchClass.getEndTime());
        assertEquals("B12", batchClass.getDeeplinkModel().getParamOne());
        assertEquals(TimetableEvent.EVENT_TYPE.OnlineTest.getValue(), events.get(1).getType());
        assertEquals("2026-12-20", events.get(1).getStartDate());
    }
}

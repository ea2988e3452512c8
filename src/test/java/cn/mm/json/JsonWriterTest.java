/*
 * Checks the JSON text the writer builds: each value type, nested objects and arrays, string
 * escaping and the date format. It also checks that closing while a container is still open fails.
 */
package cn.mm.json;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonWriterTest {

    @Test
    public void writesNestedObjectsAndArraysWithEachValueType() {
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes the milliseconds and other fields, so the time is exact; the expected
        // string shows the Date written in local time as yyyy-MM-dd HH:mm:ss.
        calendar.clear();
        calendar.set(2017, Calendar.MARCH, 5, 8, 9, 10);
        JsonWriter writer = new JsonWriter();
        writer.beginObject();
        // The quote inside the value must come out escaped with a backslash in the JSON.
        writer.name("userCode").value("U\"1");
        writer.name("count").value(3);
        // Numbers, the long included, are written bare, and the float 1.5 appears as 1.5.
        writer.name("time").value(1490000000000L);
        writer.name("x").value(1.5f);
        writer.name("ok").value(true);
        writer.name("date").value(calendar.getTime());
        writer.name("points").beginArray();
        writer.beginObject().name("floor").value("F1").endObject();
        writer.beginArray().value(1).value(2).endArray();
        writer.endArray();
        writer.name("empty").beginArray().endArray();
        writer.endObject();
        assertEquals("{\"userCode\":\"U\\\"1\",\"count\":3,\"time\":1490000000000,\"x\":1.5,\"ok\":true,"
                + "\"date\":\"2017-03-05 08:09:10\",\"points\":[{\"floor\":\"F1\"},[1,2]],\"empty\":[]}",
                writer.close());
    }

    /**
     * The object opened at the start is never ended, so close() must throw instead of returning
     * text.
     */
    @Test(expected = IllegalStateException.class)
    public void closingAnUnfinishedDocumentFails() {
        JsonWriter writer = new JsonWriter();
        writer.beginObject();
        writer.name("a").value(1);
        writer.close();
    }
}

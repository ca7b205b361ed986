/*
 * Round-trips a CloudGameDataContainer through its JSON text. It then checks the save's identity
 * for synchronisation, data equality that ignores the time stamp and its id, and the version gate
 * that asks for an update on newer formats.
 */
package cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.propertydata.IabStatus;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CloudSaveTest {
    /**
     * Only the time, the id derived from it and the version vary between saves, so two saves made
     * by this helper differ in nothing else.
     */
    private static CloudGameDataContainer save(long time, int version) {
        return new CloudGameDataContainer(time, "u-" + time, "now", version, 3, IabStatus.SMALL, "2:0:3,2:1:1",
                1, true, false, true, true, false, 2, "device", 5L, "", "");
    }

    /** Job 12: a save survives its text form; the stamp does not count as data; newer formats ask for an update. */
    @Test
    public void saveRoundTripsAndNewerFormatAsksForUpdate() throws Exception {
        CloudGameDataContainer original = save(100L, CloudGameDataContainer.VERSION);
        CloudGameDataContainer read = CloudGameDataContainer.parse(new JSONObject(original.fileContent()));
        assertTrue(read.isSynchronizedWith(100L, "u-100"));
        assertEquals("2:0:3,2:1:1", read.getClearedLevels());
        // A save at time 200 with id "u-200" still counts as equal data.
        assertTrue(read.dataEquals(save(200L, CloudGameDataContainer.VERSION)));
        assertFalse(read.requestUpdate());
        assertTrue(save(1L, CloudGameDataContainer.VERSION + 1).requestUpdate());
        // An object that holds only a version field parses to null.
        assertNull(CloudGameDataContainer.parse(new JSONObject("{\"version\":6}")));
    }
}

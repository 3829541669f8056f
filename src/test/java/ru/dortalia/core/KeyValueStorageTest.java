package ru.dortalia.core;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import ru.dortalia.data.KeyValueStorage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The timetable cache prunes old weeks with getAll("timetable-*-<monday>") and remove(key).
 */
@RunWith(RobolectricTestRunner.class)
public class KeyValueStorageTest {

    @Test
    public void wildcardFindsEveryGroupOfOneWeekOnly() {
        KeyValueStorage storage = new KeyValueStorage(RuntimeEnvironment.getApplication()
                .getSharedPreferences("kv-test", Context.MODE_PRIVATE));
        storage.set("timetable-12-2024-01-01", 1L);
        storage.set("timetable-7-2024-01-01", 2L);
        storage.set("timetable-12-2024-01-08", 3L);
        storage.set("timetable.x.2024-01-01", 4L);

        Map<String, ?> found = storage.getAll("timetable-*-2024-01-01");
        assertEquals(2, found.size());

        for (String key : found.keySet()) {
            storage.remove(key);
        }
        assertNull(storage.get("timetable-7-2024-01-01", Long.class));
        assertEquals(0, storage.getAll("timetable-*-2024-01-01").size());
        assertEquals(Long.valueOf(3L), storage.get("timetable-12-2024-01-08", Long.class));
        assertEquals(Long.valueOf(4L), storage.get("timetable.x.2024-01-01", Long.class));
    }
}

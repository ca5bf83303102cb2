/*
 * Checks checkUnique, which maps the id of each clashing input record. A record clashes with an
 * enabled stored record of the same country other than itself, or with an earlier record of the
 * same input. OTHER records compare by name alone, and other types by type or name.
 */
package kd.swc.hsbs.service;

import static kd.swc.hsbs.example.Example.record;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.DataStore;

/**
 * Each test works in a country of its own, so the records that it stores are its own.
 */
class CalFrequencyServiceHelperTest {

    private static DynamicObject frequency(long id, String name, String type, long countryId, String enable) {
        // The country is a record holding only its id; enable 1 is on and 0 is off.
        return record("id", id, "name", name, "type", type, "country", record("id", countryId), "enable", enable);
    }

    private static void store(DynamicObject... frequencies) {
        // DataStore keeps records between tests, hence a separate country per test.
        DataStore.save("hsbs_calfrequency", frequencies);
    }

    @Test
    void checkUniqueFlagsTheRecordThatClashesWithAStoredOne() {
        store(frequency(1, "monthly", "MONTH", 100, "1"));
        // 2 shares type MONTH with stored 1 and is flagged; 3 is OTHER with a new name.
        assertEquals(Set.of(2L), CalFrequencyServiceHelper.checkUnique(List.of(
            frequency(2, "monthly2", "MONTH", 100, "1"), frequency(3, "special", "OTHER", 100, "1"))).keySet());
        // Empty input gives an empty map.
        assertTrue(CalFrequencyServiceHelper.checkUnique(List.of()).isEmpty());
    }

    @Test
    void aRepeatedTypeWithinTheInputFails() {
        // Only the later of two WEEK records is flagged.
        assertEquals(Set.of(12L), CalFrequencyServiceHelper.checkUnique(List.of(
            frequency(11, "weekly", "WEEK", 101, "1"), frequency(12, "weekly2", "WEEK", 101, "1"))).keySet());
    }

    @Test
    void storedClashesGoByTypeOrNameAndOtherByNameAlone() {
        store(frequency(21, "yearly", "YEAR", 102, "1"), frequency(22, "bonus", "OTHER", 102, "1"));
        // 23 clashes by type, 24 by name although its type differs, and 25 passes despite stored
        // 22 also being OTHER.
        assertEquals(Set.of(23L, 24L), CalFrequencyServiceHelper.checkUnique(List.of(
            frequency(23, "annual", "YEAR", 102, "1"), frequency(24, "bonus", "DAY", 102, "1"),
            frequency(25, "extra", "OTHER", 102, "1"))).keySet());
        assertEquals(Set.of(26L), CalFrequencyServiceHelper.checkUnique(List.of(frequency(26, "bonus", "OTHER", 102, "1"))).keySet());
    }

    @Test
    void everyOtherRecordIsCheckedByName() {
        store(frequency(41, "bonus", "OTHER", 105, "1"));
        // 42 clashes with stored 41 by name; of 43 and 44, sharing extra, only the later is
        // flagged.
        assertEquals(Set.of(42L, 44L), CalFrequencyServiceHelper.checkUnique(List.of(frequency(42, "bonus", "OTHER", 105, "1"),
            frequency(43, "extra", "OTHER", 105, "1"), frequency(44, "extra", "OTHER", 105, "1"))).keySet());
    }

    @Test
    void neitherItsOwnStoredCopyNorADisabledRecordClashes() {
        DynamicObject quarterly = frequency(31, "quarterly", "QUARTER", 104, "1");
        store(quarterly, frequency(32, "quarterly2", "QUARTER", 104, "0"));
        // quarterly matches its own stored copy by id, and 32 shares QUARTER but is disabled, so
        // nothing clashes.
        assertTrue(CalFrequencyServiceHelper.checkUnique(List.of(quarterly)).isEmpty());
    }
}

/*
 * Checks which records queryRepeatFieldAlias returns as repeats of a field alias, and that
 * StruTagCatServiceHelper orders structure categories by number and reports each record's parent
 * id.
 */
package kd.swc.hsbs.service;

import static kd.swc.hsbs.example.Example.entries;
import static kd.swc.hsbs.example.Example.ids;
import static kd.swc.hsbs.example.Example.record;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.DataStore;
import kd.swc.hsbs.business.formula.FormulaValidateHelper;

class DataQueriesTest {

    @Test
    void queryRepeatFieldAliasFindsEnabledUnlockedRecordsOtherThanItself() {
        // Only 1 should match: 2 is disabled, 3 has status LD, and 4 has another name.
        DataStore.save("hsbs_salaryitem", record("id", 1L, "name", "base", "enable", "1", "status", "C"),
            record("id", 2L, "name", "base", "enable", "0", "status", "C"), record("id", 3L, "name", "base", "enable", "1", "status", "LD"),
            record("id", 4L, "name", "bonus", "enable", "1", "status", "C"));
        // Status A still counts, so 5 is returned.
        DataStore.save("hsbs_funcdefine", record("id", 5L, "name", "base", "enable", "1", "status", "A"));
        // An item define matches through any entry's alias, as 6 does through its second entry.
        DataStore.save("hsbs_itemdefine",
            record("id", 6L, "enable", "1", "status", "C", "entryentity", entries(record("fieldalias", "x"), record("fieldalias", "base"))),
            record("id", 7L, "enable", "1", "status", "C", "entryentity", entries(record("fieldalias", "base"))),
            record("id", 8L, "enable", "1", "status", "C", "entryentity", entries(record("fieldalias", "bonus"))));
        // 7 is the item being checked, so it is excluded although its alias matches.
        Map<String, Object> repeats = new FormulaValidateHelper().queryRepeatFieldAlias("base", 7L);
        assertEquals(List.of(1L), ids(Arrays.asList((DynamicObject[]) repeats.get("salaryItemObjs"))));
        assertEquals(List.of(5L), ids(Arrays.asList((DynamicObject[]) repeats.get("funcDefineObjs"))));
        assertEquals(List.of(6L), ids(Arrays.asList((DynamicObject[]) repeats.get("otherItemObjs"))));
    }

    @Test
    void structureCategoriesComeOrderedByNumberWithTheirParents() {
        DynamicObject top = record("id", 21L, "number", "01");
        // Saved out of order; getAllData sorts them by number.
        DataStore.save("hsbs_struinscategory", record("id", 23L, "number", "03", "parent", top), top, record("id", 22L, "number", "02", "parent", top));
        assertEquals(List.of(21L, 22L, 23L), ids(StruTagCatServiceHelper.getAllData()));
        assertEquals(21L, StruTagCatServiceHelper.getParentId(23L));
        // A category without a parent gives 0.
        assertEquals(0L, StruTagCatServiceHelper.getParentId(21L));
    }
}

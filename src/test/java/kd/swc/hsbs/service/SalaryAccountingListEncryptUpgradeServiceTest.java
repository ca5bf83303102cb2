/*
 * Rebuilds the calculation tables before each test, inserts amounts, runs the upgrade, and
 * compares the encrypted columns with EncrypterFactory's encrypter applied to each amount written
 * with ten decimals. Also covers zeros, nulls, many rows and a failing update.
 */
package kd.swc.hsbs.service;

import static kd.swc.hsbs.example.Example.insertCalTable;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.db.DB;
import kd.bos.encrypt.Encrypter;
import kd.bos.encrypt.EncrypterFactory;
import kd.bos.service.upgrade.IUpgradeService;
import kd.swc.hsbp.common.constants.SWCConstants;
import kd.swc.hsbs.example.Example;

class SalaryAccountingListEncryptUpgradeServiceTest {

    /**
     * The expected texts come from this encrypter, so equality needs encode to give the same text
     * for the same input.
     */
    private final Encrypter encrypter = EncrypterFactory.getEncrypter();

    @BeforeEach
    void emptyTables() throws Exception {
        // The shared in-memory database keeps its tables between tests, so each test drops and
        // rebuilds them.
        DB.execute(SWCConstants.SWC_ROUETE, "DROP TABLE IF EXISTS T_HSAS_CALTABLEENTRY, T_HSAS_CALTABLE");
        Example.runUpgradeSql();
    }

    private static boolean upgrade() {
        IUpgradeService service = new SalaryAccountingListEncryptUpgradeService();
        // Only the success flag of the result is checked.
        return service.afterExecuteSqlWithResult("1.0", "1", SWCConstants.SWC_ROUETE, "hsas_caltable_encrypt.sql").isSuccess();
    }

    /** FENTRYID to its FCALAMOUNTVALUE_ENP and FORIAMOUNTVALUE_ENP. */
    private static Map<Long, List<String>> encrypted() {
        // Maps entry id to its two encrypted columns; values are null where the upgrade wrote
        // nothing.
        return DB.query(SWCConstants.SWC_ROUETE, "SELECT FENTRYID, FCALAMOUNTVALUE_ENP, FORIAMOUNTVALUE_ENP FROM T_HSAS_CALTABLEENTRY", null, rs -> {
            Map<Long, List<String>> values = new HashMap<>();
            while (rs.next()) {
                values.put(rs.getLong(1), Arrays.asList(rs.getString(2), rs.getString(3)));
            }
            return values;
        });
    }

    @Test
    void encryptsBothAmountsOfEachRow() {
        insertCalTable(1L, new Object[] {101L, 1L, new BigDecimal("1.5"), new BigDecimal("2")}, new Object[] {102L, 1L, BigDecimal.ZERO, new BigDecimal("0.00")});
        insertCalTable(2L, new Object[] {201L, 2L, new BigDecimal("3.25"), null});
        assertTrue(upgrade());
        Map<Long, List<String>> values = encrypted();
        // 1.5 and 2 are encoded in ten-decimal form, 1.5000000000 and 2.0000000000.
        assertEquals(List.of(encrypter.encode("1.5000000000"), encrypter.encode("2.0000000000")), values.get(101L));
        // Zero, as 0 or 0.00, is encoded from the plain text 0 rather than in ten-decimal form.
        assertEquals(List.of(encrypter.encode("0"), encrypter.encode("0")), values.get(102L));
        // A null original amount leaves both columns null, though 3.25 is present.
        assertEquals(Arrays.asList(null, null), values.get(201L));
    }

    @Test
    void encryptsEveryRowOfManyBatches() {
        List<Object[]> manyEntries = new ArrayList<>();
        // 502 entries under one header, plus 300 single-entry headers below: 802 rows, checked at
        // the end.
        for (long entryId = 1; entryId <= 502; entryId++) {
            manyEntries.add(new Object[] {entryId, 1L, BigDecimal.ONE, BigDecimal.TEN});
        }
        insertCalTable(1L, manyEntries.toArray(new Object[0][]));
        for (long fid = 2; fid <= 301; fid++) {
            // Entry ids 1002 to 1301 stay clear of 1 to 502.
            insertCalTable(fid, new Object[] {1000 + fid, fid, BigDecimal.ONE, BigDecimal.TEN});
        }
        assertTrue(upgrade());
        List<String> expected = List.of(encrypter.encode("1.0000000000"), encrypter.encode("10.0000000000"));
        Map<Long, List<String>> values = encrypted();
        assertEquals(802, values.size());
        values.values().forEach(value -> assertEquals(expected, value));
    }

    @Test
    void aFailingBatchFailsTheUpgrade() {
        // Without this column the update fails, and the upgrade must report failure in its result
        // instead of throwing.
        DB.execute(SWCConstants.SWC_ROUETE, "ALTER TABLE T_HSAS_CALTABLEENTRY DROP COLUMN FORIAMOUNTVALUE_ENP");
        insertCalTable(1L, new Object[] {101L, 1L, BigDecimal.ONE, BigDecimal.TEN});
        assertFalse(upgrade());
    }
}

/*
 * Fills the encrypted amount columns of salary calculation entries during an upgrade. The upgrade
 * hook times encryptHSASCalList, which reads every FID of T_HSAS_CALTABLE and splits the FIDs into
 * batches of 300. It submits one DataEncryptThread per batch to a shared fixed pool of 20 threads.
 * Each task reads the entry rows of its FIDs, encrypts FCALAMOUNTVALUE and FORIAMOUNTVALUE, and
 * writes the results to the _ENP columns in chunks. All tasks share one Encrypter and one
 * precomputed cipher text for zero, and the hook waits for every task before it reports success.
 */
package kd.swc.hsbs.service;

import com.google.common.collect.Lists;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.db.ResultSetHandler;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.encrypt.Encrypter;
import kd.bos.encrypt.EncrypterFactory;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.service.upgrade.IUpgradeService;
import kd.bos.service.upgrade.UpgradeResult;
import kd.bos.threads.ThreadPool;
import kd.bos.threads.ThreadPools;
import kd.swc.hsbp.common.constants.SWCConstants;
import kd.swc.hsbp.common.util.SWCDbUtil;

/**
 * 薪资核算结果表加密升级任务
 */
public class SalaryAccountingListEncryptUpgradeService implements IUpgradeService {
    
    private static final Log LOGGER = LogFactory.getLog(SalaryAccountingListEncryptUpgradeService.class);
    
    /**
     * The pool is static, so the same 20 worker threads serve every run of the upgrade; at most 20
     * batches are processed at once and the rest wait in the queue.
     */
    private static ThreadPool threadPool = ThreadPools.newFixedThreadPool("SalaryAccountingListEncryptUpgradeService", 20);
    
    public UpgradeResult afterExecuteSqlWithResult(String ver, String iteration, String dbKey, String sqlFileName) {
        // 开始时间
        long startTime = System.currentTimeMillis();
        
        UpgradeResult upgradeResult = new UpgradeResult();
        
        // Success is false when any batch failed; each batch's error is logged.
        upgradeResult.setEl("warning");
        upgradeResult.setLog(" encrypt salary accounting list data");
        upgradeResult.setSuccess(encryptHSASCalList());
        // 结束时间
        long endTime = System.currentTimeMillis();
        
        // Logs the elapsed milliseconds of the whole encryption pass.
        LOGGER.info(String.format("\u85aa\u8d44\u6838\u7b97\u5206\u5f55\u52a0\u5bc6\u5347\u7ea7\u8017\u65f6\uff1a%d", endTime - startTime));
        
        return upgradeResult;
    }
    
    /**
     * 加密HSAS核算结果表
     * @return whether every batch succeeded
     */
    private boolean encryptHSASCalList() {
        // 创建默认加密实例
        Encrypter encrypter = EncrypterFactory.getEncrypter();
        // Zero is encoded once and reused, so every zero amount gets this same cipher text and the
        // encoder is not called for it again.
        String zeroEncode = encrypter.encode(BigDecimal.ZERO.toString());
        
        // 查询薪资核算结果表数据sql
        String taskSql = "SELECT FID FROM T_HSAS_CALTABLE ";
        // 批量处理大小
        int splitSize = 300;
        // 获取列表所有任务ID
        List<Long> taskIdList = SWCDbUtil.query(SWCConstants.SWC_ROUETE, taskSql, null, new ResultSetHandler<List<Long>>() {
            
            @Override
            public List<Long> handle(ResultSet rs) throws Exception {
                List<Long> fidList = new ArrayList<>(10);
                while (rs.next()) {
                    long fid = rs.getLong("FID");
                    fidList.add(fid);
                }
                return fidList;
            }
        });
        
        // 拆分任务数据
        List<List<Long>> groupIdList = Lists.partition(taskIdList, splitSize);
        
        // 按分组数初始化容量
        List<Future<List<Long>>> futureList = new ArrayList<>(groupIdList.size());
        for (List<Long> idList : groupIdList) {
            StringBuilder calTableSql = new StringBuilder("SELECT ").append("FENTRYID, FCALAMOUNTVALUE, FORIAMOUNTVALUE ").append("FROM T_HSAS_CALTABLEENTRY  ")
                .append("WHERE FID IN (");
            // 循环参数拼接
            int paramSize = idList.size();
            // Emits one placeholder per FID with commas between them; for 3 FIDs the clause ends
            // in IN (?,?,?).
            for (int i = 0; i < paramSize; i++) {
                if (i != paramSize - 1) {
                    calTableSql.append('?').append(',');
                } else {
                    calTableSql.append('?');
                }
            }
            
            calTableSql.append(')');
            
            // The batch's FIDs later become the bound parameters, in the same order as the
            // placeholders.
            Future<List<Long>> futureResult = threadPool.submit(new DataEncryptThread(idList, calTableSql.toString(), encrypter, zeroEncode));
            futureList.add(futureResult);
        }
        
        boolean success = true;
        // Waits on every batch in submission order. A failing get is logged and marks the run
        // failed.
        for (Future<List<Long>> future : futureList) {
            try {
                // get blocks until that task ends. The returned list is the batch's FID list, so
                // the logged count is the number of FIDs handled, not the number of entry rows
                // updated.
                List<Long> list = future.get();
                LOGGER.info(String.format("\u85aa\u8d44\u6838\u7b97\u5217\u8868\u5904\u7406\u7684FID\u96c6\u5408\u6570\uff1a%d", list.size()));
            } catch (Exception e) {
                // An exception thrown by a task arrives here wrapped in an ExecutionException from
                // get, and the remaining futures are still awaited.
                LOGGER.error(e);
                success = false;
            }
        }
        return success;
    }
    
    /**
     * 数据处理线程
     */
    private static class DataEncryptThread implements Callable<List<Long>> {
        
        /**
         * These are the FIDs of this batch; they are bound to the IN placeholders and are also
         * returned as the task's result.
         */
        private List<Long> idList;
        
        private String sql;
        
        /**
         * This Encrypter is shared with every other task of the run.
         */
        private Encrypter encrypter;
        
        private String zeroEncode;
        
        public DataEncryptThread(List<Long> idList, String sql, Encrypter encrypter, String zeroEncode) {
            this.idList = idList;
            this.sql = sql;
            this.encrypter = encrypter;
            this.zeroEncode = zeroEncode;
        }
        
        @Override
        public List<Long> call() throws Exception {
            // 待更新参数
            List<Object[]> paramsList = new ArrayList<>(10); 
            
            // try-with-resources closes the DataSet even when a flush throws.
            try (DataSet calTableDataSet =
                SWCDbUtil.queryDataSet("HSASSalaryAccountingListEncryptUpgradeService", SWCConstants.SWC_ROUETE, sql, idList.toArray(new Object[0]))) {
                while (calTableDataSet.hasNext()) {
                    
                    Row calTableRow = calTableDataSet.next();
                    Long entryId = calTableRow.getLong("FENTRYID");
                    BigDecimal calAmountValue = calTableRow.getBigDecimal("FCALAMOUNTVALUE");
                    BigDecimal oriAmountValue = calTableRow.getBigDecimal("FORIAMOUNTVALUE");
                    // A row missing the entry id or either amount is skipped, and its encrypted
                    // columns are left unchanged.
                    if (Objects.isNull(entryId) || Objects.isNull(calAmountValue) || Objects.isNull(oriAmountValue)) {
                        continue;
                    }
                    
                    String calAmountEncode = encryptCalAmountVal(calAmountValue, encrypter, zeroEncode);
                    String oriAmountEncode = encryptOriAmountVal(oriAmountValue, encrypter, zeroEncode);
                    
                    // The parameter order matches updateSql: calculated amount, then original
                    // amount, then entry id.
                    paramsList.add(new Object[] {calAmountEncode, oriAmountEncode, entryId});
                    // 防止内存溢出，数组超过500条提交更新操作
                    if (paramsList.size() > 500) {
                        // Each flush runs inside its own TX.required block.
                        try (TXHandle tx = TX.required()) {
                            SWCDbUtil.executeBatch(SWCConstants.SWC_ROUETE, updateSql(), paramsList);
                        }
                        // A new list is started after the batch is executed rather than reusing
                        // the old one.
                        paramsList = new ArrayList<>(10);
                    }
                }
                // After the data set is exhausted, this writes the remaining rows, which number at
                // most 500.
                if (!paramsList.isEmpty()) {
                    try (TXHandle tx = TX.required()) {
                        SWCDbUtil.executeBatch(SWCConstants.SWC_ROUETE, updateSql(), paramsList);
                    }
                }
            }
            return idList;
        }
        
        /**
         * The statement is rebuilt on each flush, and its three placeholders are filled from the
         * Object[] rows in order.
         */
        private String updateSql() {
            StringBuilder updateSqlBuilder = new StringBuilder();
            updateSqlBuilder.append("UPDATE T_HSAS_CALTABLEENTRY");
            updateSqlBuilder.append(" SET FCALAMOUNTVALUE_ENP = ?, FORIAMOUNTVALUE_ENP = ?  ");
            updateSqlBuilder.append(" WHERE FENTRYID = ?  ");
            return updateSqlBuilder.toString();
        }
        
        private String encryptCalAmountVal(BigDecimal calAmountValue, Encrypter encrypter, String zeroEncode) {
            // compareTo ignores scale, so 0, 0.00 and 0E-2 all take the shared zero cipher text,
            // whereas equals would treat 0.00 as different from ZERO.
            if (BigDecimal.ZERO.compareTo(calAmountValue) == 0) {
                return zeroEncode;
            }
            return encrypter.encode(calAmountValue.toString());
        }
        
        private String encryptOriAmountVal(BigDecimal oriAmountValue, Encrypter encrypter, String zeroEncode) {
            // This applies the same scale-insensitive zero rule as the calculated amount.
            if (BigDecimal.ZERO.compareTo(oriAmountValue) == 0) {
                return zeroEncode;
            }
            return encrypter.encode(oriAmountValue.toString());
        }
    }
    
}

/*
 * Hands SWC database work straight to DB by route: query returns whatever the handler makes of the
 * result set, queryDataSet gives the rows as a DataSet, and executeBatch returns DB's counts.
 */
package kd.swc.hsbp.common.util;

import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.db.DB;
import kd.bos.db.ResultSetHandler;

/**
 * 薪资数据库访问，经平台的数据库访问执行
 */
public class SWCDbUtil {

    public static <T> T query(String route, String sql, Object[] params, ResultSetHandler<T> handler) {
        return DB.query(route, sql, params, handler);
    }

    public static DataSet queryDataSet(String algoKey, String route, String sql, Object[] params) {
        return DB.queryDataSet(algoKey, route, sql, params);
    }

    public static int[] executeBatch(String route, String sql, List<Object[]> paramsList) {
        return DB.executeBatch(route, sql, paramsList);
    }
}

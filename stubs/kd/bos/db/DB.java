/*
 * In this stub each call opens its own JDBC connection, and DB_CLOSE_DELAY=-1 keeps an in-memory
 * H2 database's data after its last connection closes.
 */
package kd.bos.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;

/**
 * Stand-in for the platform's database access, over JDBC. A route's URL is the setting (system property)
 * "db.url.&lt;route&gt;", by default an in-memory H2 database of the route's name.
 */
public class DB {

    private static Connection connect(String route) throws SQLException {
        return DriverManager.getConnection(System.getProperty("db.url." + route, "jdbc:h2:mem:" + route + ";DB_CLOSE_DELAY=-1"));
    }

    /** Runs SQL as it stands, such as an upgrade SQL file: the host's part. */
    public static void execute(String route, String sql) {
        try (Connection conn = connect(route); Statement stmt = conn.createStatement()) {
            stmt.execute(sql);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    public static <T> T query(String route, String sql, Object[] params, ResultSetHandler<T> handler) {
        try (Connection conn = connect(route); PreparedStatement stmt = conn.prepareStatement(sql)) {
            for (int i = 0; params != null && i < params.length; i++) {
                stmt.setObject(i + 1, params[i]);
            }
            try (ResultSet rs = stmt.executeQuery()) {
                return handler.handle(rs);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * algoKey is ignored in this stub, and every row is read into memory before the DataSet is
     * built.
     */
    public static DataSet queryDataSet(String algoKey, String route, String sql, Object[] params) {
        return new DataSet(query(route, sql, params, rs -> {
            ResultSetMetaData meta = rs.getMetaData();
            List<Row> rows = new ArrayList<>();
            while (rs.next()) {
                Map<String, Object> values = new HashMap<>();
                for (int i = 1; i <= meta.getColumnCount(); i++) {
                    values.put(meta.getColumnLabel(i), rs.getObject(i));
                }
                rows.add(new Row(values));
            }
            return rows;
        }));
    }

    public static int[] executeBatch(String route, String sql, List<Object[]> paramsList) {
        try (Connection conn = connect(route); PreparedStatement stmt = conn.prepareStatement(sql)) {
            for (Object[] params : paramsList) {
                for (int i = 0; i < params.length; i++) {
                    stmt.setObject(i + 1, params[i]);
                }
                stmt.addBatch();
            }
            return stmt.executeBatch();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }
}

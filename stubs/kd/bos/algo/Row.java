package kd.bos.algo;

import java.math.BigDecimal;
import java.util.Map;

/**
 * Stand-in for the platform's row of a data set: values by column label; null for SQL NULL.
 */
public class Row {

    private final Map<String, Object> values;

    public Row(Map<String, Object> values) {
        this.values = values;
    }

    public Long getLong(String field) {
        Object value = values.get(field);
        return value == null ? null : ((Number) value).longValue();
    }

    public BigDecimal getBigDecimal(String field) {
        return (BigDecimal) values.get(field);
    }
}

package kd.bos.orm.query;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

/**
 * Stand-in for the platform's query filter, tested against records in memory: "=", "!=" and "in".
 * A property that references a DynamicObject compares its id; one through an entry collection
 * (entryentity.fieldalias) matches where any row does.
 */
public class QFilter {

    private final String property;

    private final String cp;

    private final Object value;

    private final List<QFilter> ands = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    public QFilter and(QFilter filter) {
        ands.add(filter);
        return this;
    }

    public QFilter[] toArray() {
        return new QFilter[] {this};
    }

    public boolean test(DynamicObject obj) {
        return values(obj, property).stream().anyMatch(this::matches) && ands.stream().allMatch(f -> f.test(obj));
    }

    private boolean matches(Object actual) {
        switch (cp) {
            case "=":
                return same(actual, value);
            case "!=":
                return !same(actual, value);
            case "in":
                return ((Collection<?>) value).stream().anyMatch(v -> same(actual, v));
            default:
                // Any compare other than "=", "!=" and "in" throws in this stub, unlike the
                // platform's QFilter, which also accepts others such as ">", "<" and "like".
                throw new IllegalArgumentException("unsupported compare: " + cp);
        }
    }

    private static boolean same(Object a, Object b) {
        return String.valueOf(a).equals(String.valueOf(b));
    }

    private static List<Object> values(Object obj, String path) {
        if (obj instanceof DynamicObjectCollection) {
            List<Object> all = new ArrayList<>();
            for (DynamicObject row : (DynamicObjectCollection) obj) {
                all.addAll(values(row, path));
            }
            return all;
        }
        int dot = path.indexOf('.');
        Object value = ((DynamicObject) obj).get(dot < 0 ? path : path.substring(0, dot));
        if (dot >= 0 && value != null) {
            return values(value, path.substring(dot + 1));
        }
        return Collections.singletonList(value instanceof DynamicObject ? ((DynamicObject) value).getPkValue() : value);
    }
}

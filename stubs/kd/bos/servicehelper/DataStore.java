package kd.bos.servicehelper;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;

/**
 * Stand-in for the platform's business data access: one in-memory store of records by entity.
 * A query gives the whole stored records that pass every filter, ordered by "field [asc|desc], ...".
 */
public class DataStore {

    private static final Map<String, List<DynamicObject>> STORE = new ConcurrentHashMap<>();

    public static void save(String entityName, DynamicObject... objs) {
        STORE.computeIfAbsent(entityName, k -> new CopyOnWriteArrayList<>()).addAll(Arrays.asList(objs));
    }

    public static DynamicObjectCollection query(String entityName, QFilter[] filters, String orderBys) {
        DynamicObjectCollection result = new DynamicObjectCollection();
        for (DynamicObject obj : STORE.getOrDefault(entityName, List.of())) {
            if (Arrays.stream(filters).allMatch(filter -> filter.test(obj))) {
                result.add(obj);
            }
        }
        if (orderBys != null) {
            Comparator<DynamicObject> order = null;
            for (String orderBy : orderBys.split(",")) {
                String[] parts = orderBy.trim().split("\\s+");
                Comparator<DynamicObject> field = Comparator.comparing(obj -> (Comparable) obj.get(parts[0]),
                    Comparator.nullsFirst(Comparator.naturalOrder()));
                field = parts.length > 1 && "desc".equalsIgnoreCase(parts[1]) ? field.reversed() : field;
                order = order == null ? field : order.thenComparing(field);
            }
            result.sort(order);
        }
        return result;
    }
}

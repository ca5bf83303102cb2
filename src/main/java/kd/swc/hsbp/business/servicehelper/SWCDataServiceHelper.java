/*
 * Reads whole records of the entity fixed at construction from DataStore. Every query method ends
 * in queryColl, which passes the filters and order to DataStore and ignores selectFields.
 */
package kd.swc.hsbp.business.servicehelper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.DataStore;

/**
 * 按实体查询业务数据；平台的数据访问给出完整的数据包，selectFields 只说明调用方读取的字段
 */
public class SWCDataServiceHelper {

    private final String entityName;

    public SWCDataServiceHelper(String entityName) {
        this.entityName = entityName;
    }

    public DynamicObject[] query(String selectFields, QFilter[] filters) {
        return queryColl(selectFields, filters, null).toArray(new DynamicObject[0]);
    }

    /**
     * Gives exactly what query gives.
     */
    public DynamicObject[] queryOriginalArray(String selectFields, QFilter[] filters) {
        return query(selectFields, filters);
    }

    public DynamicObjectCollection queryColl(String selectFields, QFilter[] filters, String orderBys) {
        return DataStore.query(entityName, filters, orderBys);
    }

    /**
     * The first record in DataStore's order, or null when nothing matches.
     */
    public DynamicObject queryOriginalOne(String selectFields, QFilter[] filters) {
        DynamicObjectCollection collection = queryColl(selectFields, filters, null);
        return collection.isEmpty() ? null : collection.get(0);
    }
}

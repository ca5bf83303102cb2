package kd.bos.entity;

import java.util.List;

import kd.bos.entity.list.JoinEntity;
import kd.bos.entity.mulentities.QuerySelectField;

/**
 * Stand-in for the platform's query entity metadata: the main entity it queries, the entities joined to it
 * and the fields it selects.
 */
public class QueryEntityType extends MainEntityType {

    private final String entityName;

    private final List<JoinEntity> joinEntitys;

    private final List<QuerySelectField> selectFields;

    public QueryEntityType(String name, String entityName, List<JoinEntity> joinEntitys, List<QuerySelectField> selectFields) {
        super(name);
        this.entityName = entityName;
        this.joinEntitys = joinEntitys;
        this.selectFields = selectFields;
    }

    public String getEntityName() {
        return entityName;
    }

    public List<JoinEntity> getJoinEntitys() {
        return joinEntitys;
    }

    public List<QuerySelectField> getSelectFields() {
        return selectFields;
    }
}

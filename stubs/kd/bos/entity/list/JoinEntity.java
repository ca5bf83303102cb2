package kd.bos.entity.list;

/**
 * Stand-in for the platform's join of a query entity: the entity joined.
 */
public class JoinEntity {

    private final String entityName;

    public JoinEntity(String entityName) {
        this.entityName = entityName;
    }

    public String getEntityName() {
        return entityName;
    }
}

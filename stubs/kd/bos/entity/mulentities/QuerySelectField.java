package kd.bos.entity.mulentities;

/**
 * Stand-in for the platform's selected field of a query entity: its alias.
 */
public class QuerySelectField {

    private final String alias;

    public QuerySelectField(String alias) {
        this.alias = alias;
    }

    public String getAlias() {
        return alias;
    }
}

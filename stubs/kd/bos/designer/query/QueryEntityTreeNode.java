package kd.bos.designer.query;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the platform's node of a query entity tree: an entity under its alias, with the entities under it.
 */
public class QueryEntityTreeNode {

    private final String entityAlias;

    private final String entityName;

    private final List<QueryEntityTreeNode> childList;

    public QueryEntityTreeNode(String entityAlias, String entityName, QueryEntityTreeNode... children) {
        this.entityAlias = entityAlias;
        this.entityName = entityName;
        this.childList = new ArrayList<>(Arrays.asList(children));
    }

    public String getEntityAlias() {
        return entityAlias;
    }

    public String getEntityName() {
        return entityName;
    }

    public List<QueryEntityTreeNode> getChildList() {
        return childList;
    }
}

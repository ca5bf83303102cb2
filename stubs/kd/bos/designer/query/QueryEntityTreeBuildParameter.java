package kd.bos.designer.query;

import java.util.List;

import kd.bos.entity.MainEntityType;

/**
 * Stand-in for the platform's parameter of a query entity tree: the entity, whether its id is a field of the
 * tree, and the query entity list that its caller hands it.
 */
public class QueryEntityTreeBuildParameter {

    private final MainEntityType mainEntityType;

    private boolean includePKField;

    private List<QueryEntityTreeNode> queryEntityList;

    public QueryEntityTreeBuildParameter(MainEntityType mainEntityType) {
        this.mainEntityType = mainEntityType;
    }

    public MainEntityType getMainEntityType() {
        return mainEntityType;
    }

    public boolean isIncludePKField() {
        return includePKField;
    }

    public void setIncludePKField(boolean includePKField) {
        this.includePKField = includePKField;
    }

    public List<QueryEntityTreeNode> getQueryEntityList() {
        return queryEntityList;
    }

    public void setQueryEntityList(List<QueryEntityTreeNode> queryEntityList) {
        this.queryEntityList = queryEntityList;
    }
}

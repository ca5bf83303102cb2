package kd.bos.designer.query;

import kd.bos.entity.MainEntityType;
import kd.bos.entity.tree.TreeNode;

/**
 * Stand-in for the platform's query entity tree builder: the entity's node, one branch (its head) under it,
 * and under that a leaf for each field, id "entity.field"; with the id field included, first a leaf
 * "entity" + pkSuffix. The second argument has no bearing here.
 */
public class QueryEntityParseHelper {

    public static TreeNode buildBillTreeNodes(QueryEntityTreeBuildParameter parameter, boolean withEntry, String pkSuffix) {
        MainEntityType entityType = parameter.getMainEntityType();
        String name = entityType.getName();
        TreeNode entityNode = new TreeNode("", name, name);
        TreeNode headNode = new TreeNode(name, name + "billhead", name);
        entityNode.addChild(headNode);
        if (parameter.isIncludePKField()) {
            headNode.addChild(new TreeNode(headNode.getId(), name + pkSuffix, "id"));
        }
        for (String field : entityType.getFields()) {
            headNode.addChild(new TreeNode(headNode.getId(), name + "." + field, field));
        }
        return entityNode;
    }
}

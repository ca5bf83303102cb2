/*
 * Builds the field-picker tree for a query entity and generates item codes. getTreeNodes uses
 * getFieldsTree to decide which field aliases to show. It then builds a tree for the main entity,
 * adds one collapsed subtree per joined entity, and prunes the result through filterFields,
 * doFilterFields and delBranchWithoutLeaf. Pruning deletes nodes while walking, so each child list
 * is first swapped for a copy-on-write list whose iterators read a snapshot. getUniquecode turns a
 * field path and a number into an underscore-joined code.
 */
package kd.swc.hsbs.business.formula;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.designer.query.QueryEntityParseHelper;
import kd.bos.designer.query.QueryEntityTreeBuildParameter;
import kd.bos.designer.query.QueryEntityTreeNode;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.QueryEntityType;
import kd.bos.entity.list.JoinEntity;
import kd.bos.entity.mulentities.QuerySelectField;
import kd.bos.entity.tree.TreeNode;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * @Description 公式服务
 */
public class ItemDefineHelper {

    /**
     * Regex for a literal dot, for use with String.split.
     */
    public static final String SHOW_FILED_SPLIT = "\\.";

    public static TreeNode getTreeNodes(DynamicObjectCollection collection, DynamicObject queryObj, boolean isEdit) {

        // 查询Id
        String queryPK = queryObj.getString("id");
        // 查找所有字段
        Set<QuerySelectField> fields = getFieldsTree(collection, queryPK, isEdit);
        // 被选择字段
        Set<String> showFieldSet = fields.stream().map(field -> field.getAlias()).collect(Collectors.toSet());

        QueryEntityType queryEntityType = (QueryEntityType)EntityMetadataCache.getDataEntityTypeById(queryPK);
        String mainEntityStr = queryEntityType.getEntityName();
        MainEntityType mainEntity = EntityMetadataCache.getDataEntityType(mainEntityStr);
        // 主表树
        TreeNode parentEntityFieldTreeNode = buildTreeNodesByEntityType(mainEntity);

        List<JoinEntity> childEntities = queryEntityType.getJoinEntitys();
        String childEntryStr = "";
        for (JoinEntity joinEntity : childEntities) {
            childEntryStr = joinEntity.getEntityName();
            MainEntityType childEntity = EntityMetadataCache.getDataEntityType(childEntryStr);
            TreeNode childEntityFieldTreeNode = buildTreeNodesByEntityType(childEntity);
            // 去除子节点多余分录名称父节点
            childEntityFieldTreeNode.setChildren(childEntityFieldTreeNode.getChildren().get(0).getChildren());
            childEntityFieldTreeNode.setIsOpened(false);
            childEntityFieldTreeNode.setExpend(false);
            parentEntityFieldTreeNode.addChild(childEntityFieldTreeNode);
        }

        if (CollectionUtils.isEmpty(fields)) {
            return null;//collection为空，且查询无结果树。为无结果时，查询树设置空的判别条件为树为null，该if不满足将返回空树，导致页面有一棵空树。
        }

        filterFields(parentEntityFieldTreeNode, showFieldSet);

        return parentEntityFieldTreeNode;
    }

    /**
     * Recurses down one branch, and at each level the arguments shift so that rootTreeNode is the
     * leaf's grandparent. A leaf not in showFieldSet is removed from its parent, and a parent left
     * empty is removed from that grandparent. For example, with prefix "e", leaf "e.name" is
     * checked as "name", while "f.name" is checked unchanged.
     */
    private static void doFilterFields(TreeNode rootTreeNode, TreeNode parentNode, TreeNode childNode,
        Set<String> showFieldSet, String prefix) {

        // 树结构的最末端，类型是具体的某一字段
        if (CollectionUtils.isEmpty(childNode.getChildren())) {
            String leaf = "";
            if (childNode.getId().startsWith(prefix + ".")) {
                leaf = childNode.getId().replace(prefix + ".", "");
            } else {
                leaf = childNode.getId();
            }
            if (!showFieldSet.contains(leaf)) {
                parentNode.deleteChildNode(childNode.getId());
            }
            if (CollectionUtils.isEmpty(parentNode.getChildren())) {
                rootTreeNode.deleteChildNode(parentNode.getId());
            }

            return;
        }

        // Swapped for a copy-on-write list before the loop because the recursive calls delete from
        // this very list.
        childNode.setChildren(buildCopyOnWriteTreeNode(childNode.getChildren()));
        for (TreeNode branchNode : childNode.getChildren()) {
            // 当前节点的子节点传过去
            doFilterFields(parentNode, childNode, branchNode, showFieldSet, prefix);
        }

    }

    private static List<TreeNode> buildCopyOnWriteTreeNode(List<TreeNode> nodes) {
        return Lists.newCopyOnWriteArrayList(nodes);
    }

    /**
     * Works post-order: children are cleaned first, then a node whose child list is non-null but
     * empty is removed from its parent. A node with a null child list counts as a leaf and stays.
     */
    public static void delBranchWithoutLeaf(TreeNode parentNode, TreeNode node) {

        if (Objects.isNull(node)) {
            return;
        }
        List<TreeNode> childNodes = node.getChildren();
        if (Objects.isNull(childNodes)) {
            return;
        }

        for (TreeNode childNode : buildCopyOnWriteTreeNode(childNodes)) {
            delBranchWithoutLeaf(node, childNode);
        }
        // 父节点不为空 && 父节点下的叶子节点都删了
        if (Objects.nonNull(node.getChildren()) && node.getChildren().isEmpty()) {
            parentNode.deleteChildNode(node.getId());
        }

    }

    private static void filterFields(TreeNode treeNode, Set<String> showFieldSet) {

        // Both the root's list and each branch's list are replaced before iterating because nested
        // calls delete from them.
        treeNode.setChildren(buildCopyOnWriteTreeNode(treeNode.getChildren()));
        List<TreeNode> parentNodeList = treeNode.getChildren();
        // branch : 基础资料，单据
        String rootTablePrefix = treeNode.getId().split(ItemDefineHelper.SHOW_FILED_SPLIT)[0];

        for (TreeNode childNode : parentNodeList) {
            childNode.setChildren(buildCopyOnWriteTreeNode(childNode.getChildren()));
            for (TreeNode gradeChildNode : childNode.getChildren()) {
                doFilterFields(treeNode, childNode, gradeChildNode, showFieldSet, rootTablePrefix);
            }
            // A branch emptied by leaf pruning is removed at once, and delBranchWithoutLeaf then
            // clears deeper branches that lost all their leaves.
            if (CollectionUtils.isEmpty(childNode.getChildren())) {
                treeNode.deleteChildNode(childNode.getId());
            }
            delBranchWithoutLeaf(treeNode, childNode);

        }

    }

    /**
     * 根据实体获取所有字段
     */
    private static Set<QuerySelectField> getFieldsTree(DynamicObjectCollection collection, String queryPK, boolean isEdit) {
        // Three cases apply. With no rows in collection and a non-empty select list, every select
        // field is returned. When editing, every select field is returned. Otherwise only the
        // select fields whose alias is not named in any row's "field" value are returned.
        QueryEntityType queryEntityType = (QueryEntityType)EntityMetadataCache.getDataEntityTypeById(queryPK);
        List<QuerySelectField> selectFields = queryEntityType.getSelectFields();
        Set<QuerySelectField> fields = Sets.newConcurrentHashSet();
        if (ObjectUtils.isEmpty(collection) && CollectionUtils.isNotEmpty(selectFields)) {
            // 没有选择后台过滤列表
            fields = Sets.newConcurrentHashSet(selectFields);
        } else {
            List<String> ids = new ArrayList<>();
            for (DynamicObject dynamicObject : collection) {
                ids.add(dynamicObject.getString("field"));
            }
            if (!isEdit) {
                fields = selectFields.stream().filter(e -> !ids.contains(e.getAlias())).collect(Collectors.toSet());// 筛选多余的字段
            } else {
                // 是修改状态
                fields = Sets.newConcurrentHashSet(selectFields);
            }
        }
        return fields;

    }

    /**
     * 根据实体构建树节点
     */
    private static TreeNode buildTreeNodesByEntityType(MainEntityType mainEntityType) {
        boolean isShowId = true;
        QueryEntityTreeBuildParameter parameter = new QueryEntityTreeBuildParameter(mainEntityType);
        parameter.setIncludePKField(isShowId);
        // 树结构
        return QueryEntityParseHelper.buildBillTreeNodes(parameter, true, ".id");

    }

    /**
     * Builds flat nodes for the child entities of each query entity in turn, recursing on the
     * list. It mutates the parameter: each level removes the head of the query entity list while
     * more than one entity remains. For example, [A, B, C] yields nodes for the children of A,
     * then B, then C, and leaves the list as [C].
     */
    public static List<TreeNode> buildFldTreeNodes(QueryEntityTreeBuildParameter parameter, boolean isShowId) {
        List<TreeNode> nodes = new ArrayList<>();
        List<TreeNode> entityFldNodes = new ArrayList<>();
        // 由于不需要主表分类及主表FID字段要按照需求定义，此处直接处理从第二层结构开始的值就可以
        if (parameter.getQueryEntityList() != null) {
            List<QueryEntityTreeNode> nextNodes =
                parameter.getQueryEntityList().get(0).getChildList();

            if (nextNodes != null) {
                for (QueryEntityTreeNode treeNode : nextNodes) {
                    // Each node is made from the first entity's alias plus the child's alias and
                    // entity name.
                    TreeNode queryentityNode =
                        new TreeNode(parameter.getQueryEntityList().get(0).getEntityAlias(),
                            treeNode.getEntityAlias(), treeNode.getEntityName());
                    entityFldNodes.add(queryentityNode);
                    TreeNode entityNode =
                        new TreeNode(treeNode.getEntityAlias(), treeNode.getEntityAlias() + "billhead", "");
                    entityNode.setIsOpened(false);
                }
            }
        }
        nodes.addAll(entityFldNodes);
        if (parameter.getQueryEntityList() != null && parameter.getQueryEntityList().size() > 1) {
            // 去除 entry
            parameter.getQueryEntityList().remove(0);
            List<TreeNode> childNode = buildFldTreeNodes(parameter, isShowId);
            nodes.addAll(childNode);
        }
        return nodes;
    }
    
    /**
     * 生成唯一标识code
     * 
     * @param field
     * @param number
     * @return 唯一标识code
     */
    public static String getUniquecode(String field, String number) {
        // 生成返回值
        StringBuilder uniquecode = new StringBuilder();
        // A blank or null field gives an empty string. Otherwise the code is "BC", the number and
        // each dot-part of field, joined by underscores. For example, field "emp.name" with number
        // "001" gives "BC_001_emp_name", and field "name" gives "BC_001_name".
        if (StringUtils.isNotBlank(field)) {
            uniquecode.append("BC");
            if (field.contains(".")) {
                String[] arr = field.split("\\.");
                uniquecode.append('_').append(number);
                for (String str : arr) {
                    uniquecode.append('_').append(str);
                }
            } else {
                uniquecode.append('_').append(number);
                uniquecode.append('_').append(field);
            }
        }
        return uniquecode.toString();
    }
}

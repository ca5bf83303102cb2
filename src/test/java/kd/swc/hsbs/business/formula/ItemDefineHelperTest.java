/*
 * Registers the query entity q1 once for all tests and checks the field trees that
 * ItemDefineHelper builds from it, the flattened child list of buildFldTreeNodes, and the removal
 * of emptied branches.
 */
package kd.swc.hsbs.business.formula;

import static kd.swc.hsbs.example.Example.entries;
import static kd.swc.hsbs.example.Example.record;
import static kd.swc.hsbs.example.Example.tree;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.bos.designer.query.QueryEntityTreeBuildParameter;
import kd.bos.designer.query.QueryEntityTreeNode;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.tree.TreeNode;
import kd.swc.hsbs.example.Example;

class ItemDefineHelperTest {

    @BeforeAll
    static void registerQuery() {
        Example.registerQuery();
    }

    @Test
    void getTreeNodesLeavesOutChosenFieldsUnlessEditing() {
        // Not editing, so the chosen name is left out; its person branch then has nothing and
        // vanishes.
        assertEquals("hsbs_person[hsbs_dept[hsbs_dept.name]]",
            tree(ItemDefineHelper.getTreeNodes(entries(record("field", "name")), record("id", "q1"), false)));
        // Editing keeps chosen fields, so the person's own name appears under an
        // hsbs_personbillhead node, with the id hsbs_person.name.
        assertEquals("hsbs_person[hsbs_personbillhead[hsbs_person.name], hsbs_dept[hsbs_dept.name]]",
            tree(ItemDefineHelper.getTreeNodes(entries(record("field", "name")), record("id", "q1"), true)));
    }

    @Test
    void getTreeNodesIsNullWhenNoFieldIsLeft() {
        // With both selectable fields chosen, the result is null rather than an empty root.
        assertNull(ItemDefineHelper.getTreeNodes(entries(record("field", "name"), record("field", "hsbs_dept.name")), record("id", "q1"), false));
    }

    @Test
    void buildFldTreeNodesGivesANodeForEachChildOfEachEntity() {
        QueryEntityTreeBuildParameter parameter = new QueryEntityTreeBuildParameter(EntityMetadataCache.getDataEntityType("hsbs_person"));
        // person has two children and dept one.
        parameter.setQueryEntityList(new ArrayList<>(List.of(
            new QueryEntityTreeNode("person", "hsbs_person", new QueryEntityTreeNode("dept", "hsbs_dept"), new QueryEntityTreeNode("org", "bos_org")),
            new QueryEntityTreeNode("dept", "hsbs_dept", new QueryEntityTreeNode("deptorg", "bos_org")))));
        List<String> ids = new ArrayList<>();
        ItemDefineHelper.buildFldTreeNodes(parameter, true).forEach(node -> ids.add(node.getId()));
        // The children come flattened in list order, and the ids of person and dept themselves
        // give no node.
        assertEquals(List.of("dept", "org", "deptorg"), ids);
    }

    @Test
    void delBranchWithoutLeafRemovesEveryEmptiedBranch() {
        TreeNode root = Example.treeWithEmptiedBranches();
        ItemDefineHelper.delBranchWithoutLeaf(root, root);
        // Branches a and b held children once, but neither has a leaf left, so both are removed.
        assertEquals("root[leaf]", tree(root));
    }
}

/*
 * Runs each job of the project once on in-process data and prints its result. Each job's setup
 * comes first: records go into DataStore before the query helpers read them, and metadata goes
 * into EntityMetadataCache before the field-tree helpers look it up. The upgrade SQL runs and rows
 * are inserted before the encryption upgrade, and a finance service is registered with
 * ServiceDispatcher before the payer lookups. The tests import the public static helpers below to
 * build records, collections and trees.
 */
package kd.swc.hsbs.example;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.DB;
import kd.bos.designer.query.QueryEntityTreeBuildParameter;
import kd.bos.designer.query.QueryEntityTreeNode;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.QueryEntityType;
import kd.bos.entity.list.JoinEntity;
import kd.bos.entity.mulentities.QuerySelectField;
import kd.bos.entity.tree.TreeNode;
import kd.bos.mservice.ServiceDispatcher;
import kd.bos.service.upgrade.IUpgradeService;
import kd.bos.service.upgrade.UpgradeResult;
import kd.bos.servicehelper.DataStore;
import kd.fi.cas.AgentPayInfoService;
import kd.swc.hsbp.common.constants.SWCConstants;
import kd.swc.hsbs.business.agencypay.AgencyPayMService;
import kd.swc.hsbs.business.basedata.paysubject.PaySubjectHelper;
import kd.swc.hsbs.business.formula.DynamicCreateFuncClass;
import kd.swc.hsbs.business.formula.FormulaValidateHelper;
import kd.swc.hsbs.business.formula.FuncDefineSplitHelper;
import kd.swc.hsbs.business.formula.ItemDefineHelper;
import kd.swc.hsbs.service.CalFrequencyServiceHelper;
import kd.swc.hsbs.service.SalaryAccountingListEncryptUpgradeService;
import kd.swc.hsbs.service.StruTagCatServiceHelper;

/**
 * The README's example: does the host's part, putting inputs into the platform's stand-ins (stubs/), and calls
 * each job of the project once, printing what comes back.
 */
public class Example {

    public static void main(String[] args) throws Exception {
        // 1. formula helpers
        String func = "public int add(int a, int b) {\n    int c = a + b;\n    return c;\n}";
        // Prints the text after the first brace with each line trimmed: int c = a + b; then return
        // c; then the closing brace, one to a line.
        System.out.println("createMethodExp: " + FuncDefineSplitHelper.createMethodExp(func));
        // Lays out one statement a line, here public int add( int a, int b) { and then each body
        // line indented by one space; unmatched braces throw KDBizException.
        System.out.println("formatMethodExp:\n" + FuncDefineSplitHelper.formatMethodExp(func));
        // Returns nothing, and a compile error comes back as an exception whose message ends with
        // the compiler's, so reaching the next line means add compiled.
        DynamicCreateFuncClass.createFuncClass(func);
        System.out.println("createFuncClass: compiled add(int, int)");
        // Joined with a full-width comma, giving 2，5，7; the LinkedHashSet keeps the order given.
        System.out.println("getErrorRowStr: " + PaySubjectHelper.getErrorRowStr(new LinkedHashSet<>(List.of(2, 5, 7))));
        // BC_, the number, then each dot-separated part of the field: BC_001_person_name.
        System.out.println("getUniquecode: " + ItemDefineHelper.getUniquecode("person.name", "001"));

        // 2. queries over the data store
        DynamicObject china = record("id", 1L);
        // Saved first so that checkUnique has an enabled MONTH frequency of the same country to
        // clash with.
        DataStore.save("hsbs_calfrequency", record("id", 1L, "name", "monthly", "type", "MONTH", "country", china, "enable", "1"));
        List<DynamicObject> frequencies = List.of(
            record("id", 2L, "name", "monthly2", "type", "MONTH", "country", china, "enable", "1"),
            record("id", 3L, "name", "special", "type", "OTHER", "country", china, "enable", "1"));
        // Keyed by clashing ids: 2 repeats the stored MONTH type, while 3 is OTHER, checked by
        // name only, with a new name, so only key 2 shows.
        System.out.println("checkUnique: " + CalFrequencyServiceHelper.checkUnique(frequencies));

        DataStore.save("hsbs_salaryitem", record("id", 11L, "name", "base", "enable", "1", "status", "C"));
        DataStore.save("hsbs_funcdefine", record("id", 12L, "name", "base", "enable", "1", "status", "C"));
        DataStore.save("hsbs_itemdefine", record("id", 13L, "enable", "1", "status", "C",
            "entryentity", entries(record("fieldalias", "base"))));
        // All three records are enabled with status C and use base, and id 0 excludes none, so 11,
        // 12 and 13 come back under salaryItemObjs, funcDefineObjs and otherItemObjs.
        Map<String, Object> repeats = new FormulaValidateHelper().queryRepeatFieldAlias("base", 0L);
        // Each value is a DynamicObject array held as Object, hence the cast.
        repeats.forEach((key, objs) -> System.out.println("queryRepeatFieldAlias " + key + ": " + ids(Arrays.asList((DynamicObject[]) objs))));

        DynamicObject top = record("id", 21L, "number", "01", "name", "top");
        // The child is saved ahead of its parent; getAllData still sorts by number, printing [21,
        // 22].
        DataStore.save("hsbs_struinscategory", record("id", 22L, "number", "02", "name", "sub", "parent", top), top);
        System.out.println("getAllData: " + ids(StruTagCatServiceHelper.getAllData()));
        // Gives 21 for the child and 0 for the top, which has no parent.
        System.out.println("getParentId(22): " + StruTagCatServiceHelper.getParentId(22L) + ", getParentId(21): " + StruTagCatServiceHelper.getParentId(21L));

        // 3. field trees over registered metadata
        registerQuery();
        DynamicObjectCollection chosen = entries(record("field", "name"));
        // Not editing, so the chosen name field is left out and only
        // hsbs_person[hsbs_dept[hsbs_dept.name]] remains.
        System.out.println("getTreeNodes: " + tree(ItemDefineHelper.getTreeNodes(chosen, record("id", "q1"), false)));
        QueryEntityTreeBuildParameter parameter = new QueryEntityTreeBuildParameter(EntityMetadataCache.getDataEntityType("hsbs_person"));
        parameter.setQueryEntityList(new ArrayList<>(List.of(
            new QueryEntityTreeNode("person", "hsbs_person", new QueryEntityTreeNode("dept", "hsbs_dept")),
            new QueryEntityTreeNode("dept", "hsbs_dept", new QueryEntityTreeNode("org", "bos_org")))));
        List<String> fldNodes = new ArrayList<>();
        // One node per child of each listed entity, in list order, so this prints [dept, org].
        ItemDefineHelper.buildFldTreeNodes(parameter, true).forEach(node -> fldNodes.add(node.getId()));
        System.out.println("buildFldTreeNodes: " + fldNodes);
        TreeNode root = treeWithEmptiedBranches();
        // Both emptied branches go, leaving root[leaf].
        ItemDefineHelper.delBranchWithoutLeaf(root, root);
        System.out.println("delBranchWithoutLeaf: " + tree(root));

        // 4. the upgrade: the host runs the SQL file, then calls the service
        runUpgradeSql();
        insertCalTable(1L, new Object[] {101L, 1L, new BigDecimal("1.50"), new BigDecimal("2")}, new Object[] {102L, 1L, BigDecimal.ZERO, BigDecimal.ZERO});
        // With its original amount null, entry 201 keeps both encrypted columns null, the 3.25
        // included.
        insertCalTable(2L, new Object[] {201L, 2L, new BigDecimal("3.25"), null});
        IUpgradeService upgradeService = new SalaryAccountingListEncryptUpgradeService();
        // Amounts are written with ten decimals before encoding, so 101 gets the codes of
        // 1.5000000000 and 2.0000000000, and 102, holding zeros, the code of 0 twice.
        UpgradeResult result = upgradeService.afterExecuteSqlWithResult("1.0", "1", SWCConstants.SWC_ROUETE, "hsas_caltable_encrypt.sql");
        System.out.println("afterExecuteSqlWithResult: success " + result.isSuccess() + ", el " + result.getEl() + ", log" + result.getLog());
        DB.query(SWCConstants.SWC_ROUETE, "SELECT FENTRYID, FCALAMOUNTVALUE_ENP, FORIAMOUNTVALUE_ENP FROM T_HSAS_CALTABLEENTRY ORDER BY FENTRYID", null, rs -> {
            while (rs.next()) {
                System.out.println("  " + rs.getLong(1) + ": " + rs.getString(2) + " " + rs.getString(3));
            }
            return null;
        });

        // 5. the finance cloud's payers
        ServiceDispatcher.register("fi", "cas", "agentPayInfoService", new AgentPayInfoService(List.of(1001L, 1002L)));
        System.out.println("getAgentPayIdList: " + AgencyPayMService.getAgentPayIdList());
        System.out.println("getFiReceiveOrgList: " + PaySubjectHelper.getFiReceiveOrgList());
    }

    /** A record of name/value pairs. */
    public static DynamicObject record(Object... pairs) {
        DynamicObject obj = new DynamicObject();
        for (int i = 0; i < pairs.length; i += 2) {
            obj.set((String) pairs[i], pairs[i + 1]);
        }
        return obj;
    }

    public static DynamicObjectCollection entries(DynamicObject... rows) {
        DynamicObjectCollection collection = new DynamicObjectCollection();
        collection.addAll(Arrays.asList(rows));
        return collection;
    }

    /**
     * Collects each record's id in order; a record without one adds null.
     */
    public static List<Object> ids(List<DynamicObject> objs) {
        List<Object> ids = new ArrayList<>();
        objs.forEach(obj -> ids.add(obj.getPkValue()));
        return ids;
    }

    /** A tree as "id[child, ...]". */
    public static String tree(TreeNode node) {
        if (node == null || node.getChildren() == null) {
            return node == null ? "null" : node.getId();
        }
        List<String> children = new ArrayList<>();
        node.getChildren().forEach(child -> children.add(tree(child)));
        return node.getId() + children;
    }

    /** root[a[], b[], leaf], built with addChild: a and b have had their leaves deleted. */
    public static TreeNode treeWithEmptiedBranches() {
        TreeNode root = new TreeNode("", "root", "root");
        for (String id : List.of("a", "b")) {
            TreeNode emptied = new TreeNode("root", id, id);
            // Adding then deleting a child leaves a branch with a child list but no leaves, the
            // case delBranchWithoutLeaf removes.
            emptied.addChild(new TreeNode(id, id + ".gone", "gone"));
            emptied.deleteChildNode(id + ".gone");
            root.addChild(emptied);
        }
        root.addChild(new TreeNode("root", "leaf", "leaf"));
        return root;
    }

    /** The query entity hsbs_personquery (id q1): hsbs_person joined with hsbs_dept, selecting name and hsbs_dept.name. */
    public static void registerQuery() {
        EntityMetadataCache.register("hsbs_person", new MainEntityType("hsbs_person", "name", "number"));
        EntityMetadataCache.register("hsbs_dept", new MainEntityType("hsbs_dept", "name"));
        EntityMetadataCache.register("q1", new QueryEntityType("hsbs_personquery", "hsbs_person",
            List.of(new JoinEntity("hsbs_dept")), List.of(new QuerySelectField("name"), new QuerySelectField("hsbs_dept.name"))));
    }

    public static void runUpgradeSql() throws IOException {
        // The path is from the classpath root; a missing file gives a null stream and a
        // NullPointerException at readAllBytes.
        try (InputStream in = Example.class.getResourceAsStream("/sql/hsas_caltable_encrypt.sql")) {
            DB.execute(SWCConstants.SWC_ROUETE, new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** One T_HSAS_CALTABLE row and its entries: FENTRYID, FID, FCALAMOUNTVALUE, FORIAMOUNTVALUE. */
    public static void insertCalTable(long fid, Object[]... entries) {
        // The header row goes in first; each entries array is one batch row, bound in the column
        // order named above.
        DB.executeBatch(SWCConstants.SWC_ROUETE, "INSERT INTO T_HSAS_CALTABLE (FID) VALUES (?)", List.<Object[]>of(new Object[] {fid}));
        DB.executeBatch(SWCConstants.SWC_ROUETE,
            "INSERT INTO T_HSAS_CALTABLEENTRY (FENTRYID, FID, FCALAMOUNTVALUE, FORIAMOUNTVALUE) VALUES (?, ?, ?, ?)", Arrays.asList(entries));
    }
}

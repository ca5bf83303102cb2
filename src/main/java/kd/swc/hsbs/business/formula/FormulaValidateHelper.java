/*
 * For one field name, collects the enabled records not in status LD that already use it. Salary
 * items and function definitions are matched by name, and other item definitions are matched by an
 * entry's fieldalias. The three queries run separately through SWCDataServiceHelper.
 * queryRepeatFieldAlias returns their arrays in one map so the caller can check for clashes.
 */
package kd.swc.hsbs.business.formula;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

/**
 * @Description 获取工具交叉字段批量校验，唯一校验
 */
public class FormulaValidateHelper {
    /**
     * 查询【薪资项目】中，字段名包含该计算项的所有计算项
     * @param fieldName 字段名称
     * @return 字段名包含该计算项的所有计算项
     */
    private DynamicObject[] querySalaryItemContainsField(String fieldName){
        SWCDataServiceHelper salaryItemHelper = new SWCDataServiceHelper("hsbs_salaryitem");
        String  selectProperties = "id,number,name";
        // The name must equal fieldName exactly rather than contain it, and the row must have
        // enable "1" and a status other than LD.
        QFilter filter = new QFilter("enable", "=", "1");
        filter.and(new QFilter("name", "=", fieldName));
        filter.and(new QFilter("status", "!=", "LD"));
        return salaryItemHelper.query(selectProperties,new QFilter[]{filter});
    }

    /**
     * 查询【计算工具】中，字段名包含该计算项的所有计算项
     * @param fieldName 字段名称
     * @return 字段名包含该计算项的所有计算项
     */
    private DynamicObject[] queryFuncDefineContainsField(String fieldName){
        SWCDataServiceHelper funcDefineHelper = new SWCDataServiceHelper("hsbs_funcdefine");
        String selectProperties = "id,number,name";
        // Same filter as the salary item query, applied to hsbs_funcdefine.
        QFilter filter = new QFilter("enable", "=", "1");
        filter.and(new QFilter("name", "=", fieldName));
        filter.and(new QFilter("status", "!=", "LD"));
        return funcDefineHelper.query(selectProperties,new QFilter[]{filter});
    }

    /**
     * 查询【薪酬项目】中，字段名包含该计算项的所有薪酬项目
     * @param fieldName 字段名称
     * @return 字段名包含该计算项的所有计算项
     */
    private DynamicObject[] queryOtherItemContainsField(String fieldName, long pkId) {
        SWCDataServiceHelper otherItemHelper = new SWCDataServiceHelper("hsbs_itemdefine");
        String selectProperties = "id,number,name,entryentity.fieldalias";
        //排除本身
        QFilter filter = new QFilter("id", "!=", pkId);
        filter.and(new QFilter("enable", "=", "1"));
        // The filter reaches into the entry rows, so an item matches when any of its entries
        // carries that alias.
        filter.and(new QFilter("entryentity.fieldalias", "=", fieldName));
        filter.and(new QFilter("status", "!=", "LD"));
        return otherItemHelper.queryOriginalArray(selectProperties,new QFilter[]{filter});
    }


    /**
     * 返回所有与此计算项目有交叉的字段
     * @param fieldName 字段名称
     */
    public Map<String,Object> queryRepeatFieldAlias(String fieldName,long pkId){
        DynamicObject[] salaryItemObjs = querySalaryItemContainsField(fieldName);
        DynamicObject[] funcDefineObjs = queryFuncDefineContainsField(fieldName);
        DynamicObject[] otherItemObjs = queryOtherItemContainsField(fieldName,pkId);

        // Each key maps to the array its query returned, and callers read the arrays back by these
        // exact names.
        Map<String,Object> map = new HashMap<>(16);
        map.put("salaryItemObjs",salaryItemObjs);
        map.put("funcDefineObjs",funcDefineObjs);
        map.put("otherItemObjs",otherItemObjs);
        return map;
    }

}

/*
 * Checks a batch of calculation-frequency records for conflicts within each country and returns
 * error text keyed by record primary key. checkUnique first groups the batch by country and by a
 * type key, which flags repeats inside the batch. It then loads the enabled stored records of the
 * same countries and compares every grouped record against them. A record flagged during grouping
 * is not placed in a group, so it is not checked again and keeps its first message.
 */
package kd.swc.hsbs.service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;
import kd.swc.hsbp.common.enums.CalFrequencyEnum;
import kd.swc.hsbp.common.util.SWCListUtils;
import kd.swc.hsbp.common.util.SWCStringUtils;

public class CalFrequencyServiceHelper {

    /**
     * 唯一性校验：同一个国家地区中，使用状态为“可用”的数据，非其他类型的频度类型不能重复，名称也不能重复；其他类型仅校验名称
     * 返回结果集：key主键，value校验结果，如果不为空，则校验不通过，展示结果
     */
    public static Map<Long,String> checkUnique(List<DynamicObject> dynamicObjects){
        // The map is filled only with failing records, so an empty result means every record
        // passed.
        Map<Long,String> res = new HashMap<>(dynamicObjects.size());
        if(SWCListUtils.isEmpty(dynamicObjects)) {
            return res;
        }
        String errorInfoTemplate1 = ResManager.loadKDString("\u540c\u4e00\u56fd\u5bb6\u5730\u533a\u5df2\u5b58\u5728\u591a\u6761\u9891\u5ea6\u76f8\u540c\u3001\u4f7f\u7528\u72b6\u6001\u4e3a\u53ef\u7528\u7684\u6570\u636e\u3002", "CalFrequencyServiceHelper_0", "swc-hsbs-business");
        String errorInfoTemplate2 = ResManager.loadKDString("\u540c\u4e00\u56fd\u5bb6\u5730\u533a\u5df2\u5b58\u5728\u591a\u6761\u9891\u5ea6\u7c7b\u578b\u4e3a%s\u3001\u4f7f\u7528\u72b6\u6001\u4e3a\u53ef\u7528\u7684\u6570\u636e\u3002", "CalFrequencyServiceHelper_1", "swc-hsbs-business");
        //查询校验单据数据
        SWCDataServiceHelper serviceHelperCal = new SWCDataServiceHelper("hsbs_calfrequency");
        //整理校验数据，按国家分组
        Map<Long /* countryId */,Map<String /*type*/ ,DynamicObject /*cal*/>> groupData = new HashMap<>(dynamicObjects.size());
        //分组。同一国家地区中非其他类型的频度类型重复时，直接记为校验不通过
        for (DynamicObject calFrequency : dynamicObjects) {
            // Incoming records are grouped by country id and then by type, so each country holds
            // at most one record per type. OTHER records are grouped by type and name, so each of
            // them goes on to the database check.
            Map<String,DynamicObject> countryGroup = groupData.computeIfAbsent(calFrequency.getLong("country.id"),k -> new HashMap<>(10));
            String type = calFrequency.getString("type");
            boolean isOther = CalFrequencyEnum.OTHER.name().equals(type);
            // For two OTHER records named A and B the keys are OTHER|A and OTHER|B, so both are
            // kept. Two records of the same non-OTHER type share one key whatever their names.
            String key = isOther ? type + "|" + calFrequency.getString("name") : type;
            // A repeated non-OTHER type, or a repeated OTHER name, within one country fails here
            // without a database lookup.
            if(countryGroup.containsKey(key)){
                // An in-batch OTHER repeat gets the plain template, while a non-OTHER repeat gets
                // the second template filled with the type's localized name.
                res.put((Long) calFrequency.getPkValue(),isOther ? errorInfoTemplate1 : String.format(errorInfoTemplate2, CalFrequencyEnum.valueOf(type).getI18nName().loadKDString()));
                continue;
            }
            countryGroup.put(key, calFrequency);
        }
        // Only stored rows with enable equal to 1 in the grouped countries are fetched, and only
        // with the fields the comparison reads.
        QFilter countryIdFilter = new QFilter("country", "in", groupData.keySet());
        QFilter statusFilter = new QFilter("enable", "=", "1");
        countryIdFilter.and(statusFilter);
        //查询库中数据
        DynamicObject[] querys = serviceHelperCal.query("name,type,country.id", countryIdFilter.toArray());
        Map<Long /* countryId */,List<DynamicObject> /*cal*/> queryGroupData = new HashMap<>(dynamicObjects.size());
        for(DynamicObject calFrequency : querys){
            // Stored rows are grouped by country id so that each incoming group is compared only
            // with rows of its own country.
            List<DynamicObject> countryList = queryGroupData.computeIfAbsent(calFrequency.getLong("country.id"),k -> new ArrayList<>(10));
            countryList.add(calFrequency);
        }
        //校验
        for(Map.Entry<Long,Map<String, DynamicObject>> entry : groupData.entrySet()){
            Long countryId = entry.getKey();
            Map<String, DynamicObject> groupFrequency = entry.getValue();
            List<DynamicObject> queryFrequency = queryGroupData.get(countryId);
            // A country with no enabled stored rows has nothing to conflict with, so its records
            // pass.
            if(SWCListUtils.isEmpty(queryFrequency)){
                continue;
            }
            for (Map.Entry<String, DynamicObject> frequencyEntry : groupFrequency.entrySet()){
                String name = frequencyEntry.getValue().getString("name");
                String type = frequencyEntry.getValue().getString("type");
                Long pkValue = (Long)frequencyEntry.getValue().getPkValue();
                for (DynamicObject queryCal : queryFrequency){
                    Long queryPkValue =(Long) queryCal.getPkValue();
                    // A record that already exists skips its own stored row, while a record
                    // without a primary key is compared with every row.
                    if(pkValue == null || !pkValue.equals(queryPkValue)){
                        // valueOf throws IllegalArgumentException when type is not the name of a
                        // constant.
                        if(CalFrequencyEnum.valueOf(type).equals(CalFrequencyEnum.OTHER)){
                            //如果是其他频度类型，仅校验名称
                            if(SWCStringUtils.equals(name ,queryCal.getString("name"))){
                                res.put(pkValue , errorInfoTemplate1);
                                // break keeps only the first conflict found for a record.
                                break;
                            }
                        }
                        else {
                            //如果是非其他频度类型，同时校验频度类型和名称
                            if(SWCStringUtils.equals(type,queryCal.getString("type"))){
                                res.put(pkValue , String.format(errorInfoTemplate2,CalFrequencyEnum.valueOf(type).getI18nName().loadKDString()));
                                break;
                            }
                            if(SWCStringUtils.equals(name ,queryCal.getString("name"))){
                                res.put(pkValue , errorInfoTemplate1);
                                break;
                            }
                        }
                    }
                }
            }
        }
        return res;
    }
}

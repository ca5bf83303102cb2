/*
 * Reads structure category records of entity hsbs_struinscategory: either all rows sorted by
 * number, or the parent id of one row looked up by its id.
 */
package kd.swc.hsbs.service;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

public class StruTagCatServiceHelper {

	private static final String ENTITY_NUMBER = "hsbs_struinscategory";

	/**
	 * 获取全部分类数据，按编码升序
	 */
	public static List<DynamicObject> getAllData() {
		List<DynamicObject> listObject = new ArrayList<DynamicObject>();
		SWCDataServiceHelper serviceHelper = new SWCDataServiceHelper(ENTITY_NUMBER);

		String selectFields = "categorylevel,parent,id,name";
		// An empty filter array puts no restriction on the rows, so every row is selected.
		QFilter[] filters = {};
		String orderBys = "number asc";

		DynamicObjectCollection collection = serviceHelper.queryColl(selectFields, filters, orderBys);
		// Copies the query result into a plain ArrayList holding only the selected fields.
		for (DynamicObject dy : collection) {
			listObject.add(dy);
		}

		return listObject;
	}

	/**
	 * 获取父级Id
	 */
	public static Long getParentId(long currentId) {

		SWCDataServiceHelper serviceHelper = new SWCDataServiceHelper(ENTITY_NUMBER);
		String selectFields = "parent.id";
		QFilter[] filters = { new QFilter("id", "=", currentId) };

		// Selects only the parent's id for the row whose id equals currentId.
		DynamicObject dyObj = serviceHelper.queryOriginalOne(selectFields, filters);

		return dyObj.getLong("parent.id");
	}

}

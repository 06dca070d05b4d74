/*
 * Turns JDBC result rows into instances of a given class. Each declared field name is looked up in
 * a name-to-column-index map, and the matched column's string is copied through commons-beanutils,
 * which converts it to the property type.
 */
package com.obdevel.sphinx.transform;

import com.obdevel.sphinx.config.Constant;
import com.obdevel.verify.Self;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.beanutils.BeanUtils;

public class DomainTransform {
	
	/**
	 * 将查询的记录集转换为对应的实体
	 */
	public static List<Object> parseDomain(Class domain,ResultSet rs,HashMap<String, Integer> rows) {
		// The list is created only on the first row, so an empty result set, or a failure before
		// any row, returns null; a failure later returns the objects built so far, after logging.
		List<Object> domains = null;
		try {
			Field[] fields = domain.getDeclaredFields();
			Object instance = null;
			String fieldName = "";
			int indexNumber = 0;
			while(rs.next()) {
				if(domains == null) {
					domains = new ArrayList<Object>();
				}
				// The class needs an accessible no-argument constructor; otherwise the resulting
				// exception is logged and the loop stops.
				instance = domain.newInstance();
				for(Field fed:fields) {
					fieldName = fed.getName();
					if(rows.containsKey(fieldName)) {
						indexNumber = rows.get(fieldName);
						// JDBC column indexes start at 1, so a mapping of 0 or less leaves the
						// field at its default.
						if(indexNumber > 0) {
							BeanUtils.setProperty(instance, fieldName, rs.getString(indexNumber));
						}
					}
				}
				domains.add(instance);
			}
		} catch (SQLException e) {
			Self.writeXML(Constant.SEARCH_ERROR,e);
		} catch (InstantiationException e) {
			Self.writeXML(Constant.SEARCH_ERROR,e);
		} catch (IllegalAccessException e) {
			Self.writeXML(Constant.SEARCH_ERROR,e);
		} catch (InvocationTargetException e) {
			Self.writeXML(Constant.SEARCH_ERROR,e);
		}
		return domains;
	}

}

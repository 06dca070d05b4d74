/*
 * Finds where a user's data lives with two plain SQL queries through ConnectIndexProxy: userMap
 * gives the user's tableId, then tableMap gives that table's masterHost and dbName. The results
 * come back in a map under the three public key constants, which callers use to read them.
 */
package com.obdevel.sphinx.shop;

import com.obdevel.sphinx.config.Constant;
import com.obdevel.sphinx.index.ConnectIndexProxy;
import com.obdevel.verify.Self;

import java.util.HashMap;
import java.util.List;

public class ItemInfoService {
	
	public static String tableIdKey = "TABLEIDKEY";
	public static String hostKey = "HOSTKEY";
	public static String dbNameKey = "DBNAMEKEY";
	
	/**
	 * Returns whatever was found before any failure: an empty map when the first query returns
	 * null, or only the tableId when the second does. A RuntimeException, such as from a
	 * non-numeric userId or get(0) on an empty list, is logged and swallowed.
	 */
	public HashMap<String, String> getDatabaseConnectInfoByUserId(ConnectIndexProxy proxy,String userId) {
		HashMap<String, String> ret = new HashMap<String, String>();
		StringBuffer sql = new StringBuffer();
		try {
			sql.append("select tableId from userMap where userId = ").append(Long.parseLong(userId.trim()));
			List<HashMap<String, String>> objs = proxy.executeQueryResultNotIndexBook(sql.toString());
			if(objs != null) {
				ret.put(tableIdKey,objs.get(0).get("tableId"));
				sql.delete(0, sql.length());
				sql.append("select masterHost,dbName from tableMap where tableId = ").append(ret.get(tableIdKey));
				List<HashMap<String, String>> tableMaps = proxy.executeQueryResultNotIndexBook(sql.toString());
				if(tableMaps != null) {
					ret.put(hostKey,tableMaps.get(0).get("masterHost"));
					ret.put(dbNameKey,tableMaps.get(0).get("dbName"));
				}
			}
		}catch(RuntimeException e) {
			Self.writeXML(Constant.SEARCH_ERROR, e);
		}
		return ret;
	}

}

/*
 * Returns result 0 with null documents only for null or empty params; any other input gets an
 * empty map.
 */
package com.obdevel.sphinx.search.impl;

import java.util.HashMap;

public class BookVerifyManage {

	public HashMap<String, Object> search(HashMap<String, Object> params) {
		HashMap<String, Object> ret = new HashMap<String, Object>();

		if (params == null || params.size() <= 0) {
			ret.put("result", "0");// 无返回结构
			ret.put("documents", null);
		}

		return ret;
	}

}

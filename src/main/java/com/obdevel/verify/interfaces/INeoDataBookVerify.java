package com.obdevel.verify.interfaces;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据部门审核接口类
 */
public interface INeoDataBookVerify {
	/**
	 * 审核
	 */
	String work (HashMap<String, String> params, List<Map<String, Object>> maps);
	
	/**
	 * 测试更新
	 */
	String runWork (HashMap<String, String> params, List<Map<String, Object>> maps);
	
}

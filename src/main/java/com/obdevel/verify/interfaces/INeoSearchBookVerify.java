/*
 * Declares the batch review entry points: in NeoSearchBookVerify, work queues a review and runWork
 * performs it. Each takes either separate arguments or a params map; the separate-argument forms
 * are deprecated.
 */
package com.obdevel.verify.interfaces;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新搜索数据审核接口类
 */
public interface INeoSearchBookVerify {

    @Deprecated
    boolean work (String act, List<Map<String,Object>> maps, String fieldName, String typeField, String origin);
    boolean work (HashMap<String, String> params, List<Map<String, Object>> maps);
    
    @Deprecated
    boolean runWork (String act, List<Map<String,Object>> maps, String fieldName, String typeField, String origin);
    boolean runWork (HashMap<String, String> params, List<Map<String, Object>> maps);
}

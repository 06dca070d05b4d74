/*
 * Queues a batch of book rows for review on a thread pool and, when run, applies a status change,
 * delete or trust change to them through an IJudge. The work methods pass this object and their
 * arguments to the SpringContextUtil singleton's executor, sleep one second and return true.
 * runWork checks its input, then fillItemContents maps each row's id column to its type column,
 * and setItemIdArray splits the numeric ids into comma-separated shop and bookstall lists. The act
 * string then picks the IJudge call. A JudgeImpl is created for each run and its connection is
 * closed in finally.
 */
package com.obdevel.verify.impl;

import com.obdevel.sphinx.config.Constant;
import com.obdevel.verify.Self;
import com.obdevel.verify.async.SpringContextUtil;
import com.obdevel.verify.interfaces.IJudge;
import com.obdevel.verify.interfaces.INeoSearchBookVerify;

import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新搜索数据审核
 */
public class NeoSearchBookVerify implements INeoSearchBookVerify {
    
    /**
     * Reports the queue size held by the SpringContextUtil singleton.
     */
    public int synaQueueSize () {
        SpringContextUtil spring = SpringContextUtil.getInstance();
        return spring.queueSize();
    }

	@Override
	public boolean work(String act, List<Map<String, Object>> maps, String fieldName, String typeField, String origin) {
		SpringContextUtil spring = SpringContextUtil.getInstance();
		Self.writeXML(Constant.SEARCH_INFO, "使用线程池  异步-Async 方式进行审核...");
		System.out.println("使用线程池  异步-Async 方式进行审核...");
		// Only the hand-off happens here, and no outcome from the executor comes back, so the true
		// returned below means the hand-off returned, not that the review succeeded.
		spring.executorsAsyncMethod(this, act, maps, fieldName, typeField, origin);
		// An interrupt ends the wait early and is ignored.
		try{
		    // 直接等待 1秒后返回
			Thread.sleep(1000);
		} catch (InterruptedException e) {}
		return true;
	}

	@Override
	public boolean work (HashMap<String, String> params, List<Map<String, Object>> maps) {
	    SpringContextUtil spring = SpringContextUtil.getInstance();
        Self.writeXML(Constant.SEARCH_INFO, "使用线程池  异步-Async 方式进行审核...");
        System.out.println("使用线程池  异步-Async 方式进行审核...");
        // Same hand-off as the other work method, with the map-based arguments.
        spring.executorsAsyncMethod(this, params, maps);
        try{
            // 直接等待 1秒后返回
            Thread.sleep(1000);
        } catch (InterruptedException e) {}
        return true;
	}

    @Override
    public boolean runWork (HashMap<String, String> params, List<Map<String, Object>> maps) {
        // The "task" key supplies the act. A missing task or fieldName key yields null, which the
        // checks in the other runWork turn into false.
        String task       = params.get("task");
        String fieldName  = params.get("fieldName");
        String typeField  = params.get("typeField");
        String origin     = params.get("origin");
        return runWork(task, maps, fieldName, typeField, origin);
    }

    @Override
    public boolean runWork (String act, List<Map<String, Object>> maps,
            String fieldName, String typeField, String origin) {
        System.out.println("开始执行新搜索审核....");
        // Only an origin equal to "AUTO" is logged as automatic review; any other value, null
        // included, is logged as manual.
        Self.writeXML(Constant.SEARCH_INFO, 
                new StringBuilder(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()))
                .append(" || 需要审核的数据共：").append(maps == null ? 0 : maps.size())
                .append("发起新搜索审核，发起人：")
                .append(origin != null && "AUTO".equals(origin) ? "自动审核" : "人工审核").toString());
        
        boolean bool = false;

        HashMap<String, String> itemContents = null;
        // An empty or null batch, or a blank fieldName, ends the run with false before any IJudge
        // is created.
        if (maps == null || maps.size() <= 0
                || fieldName == null || "".equals(fieldName.trim())) {
            Self.writeXML(Constant.SEARCH_INFO, 
                    new StringBuilder("未选中数据  或  字段名为空 (maps = ").append(maps).append(" and ").append("maps.size = ")
                    .append(maps == null ? 0 : maps.size()).append(") and (fieldName = ")
                    .append(fieldName).append(")").toString());
            return bool;
        }
        // Keys are ids, so duplicate ids collapse into one entry and the later row's type wins.
        itemContents = new HashMap<String, String>();
        // 遍历临时集合，判断请求是否正确
        bool = fillItemContents(maps, itemContents, fieldName, typeField);
        
        // Whether the run continues depends on act and on itemContents having at least one entry.
        // The result of fillItemContents only appears in this log line.
        if (act == null || "".equals(act) || act.length() <= 0 || itemContents == null || itemContents.size() <= 0) {
            Self.writeXML(Constant.SEARCH_INFO, new StringBuilder().append("方法名错误  或  集合无值  或  未正确读取到列数据 (act = ").append(act).append(") and ")
                    .append("(itemContents = ").append(itemContents).append(" and itemContents.size = ").append(itemContents == null ? 0 : itemContents.size())
                    .append(") and !bool = ").append(!bool).toString());
            return false;
        }
        // Reset so the returned value reflects only the IJudge calls below.
        bool = false;
        IJudge judge = null;
        try{
            // Built inside try, so a failing constructor is logged as an error and leaves judge
            // null, and finally then has nothing to close.
            judge = new JudgeImpl(origin);
            StringBuffer shopItemIds     = new StringBuffer();
            StringBuffer bookstallItemIds = new StringBuffer();
            // 将数据集合中的ID拼装为商品ID串和书摊ID串
            bool = setItemIdArray(itemContents, shopItemIds, bookstallItemIds);
            
            //判断是否删除或更改数据  只有为true 才会进行下一步操作
            if(bool) {
                bool = false;
                // 删除状态
                if (act.equalsIgnoreCase("Delete")) {
                    // The two lists are handled separately. When both are non-empty, bool ends up
                    // holding the bookstall call's result.
                    if(shopItemIds.length() > 0) {
                        bool = judge.deleteStatus(shopItemIds, "shop");
                    }
                    if(bookstallItemIds.length() > 0) {
                        bool = judge.deleteStatus(bookstallItemIds, "bookstall");
                    }
                } else {
                    // An act not listed in getStatusByAct gives 0, so no IJudge call is made and
                    // false is returned.
                    int num = getStatusByAct(act);
                    
                    if(num > 0) {
                        // Codes 5 to 7 change trust values; codes 1 to 4 are passed on to
                        // updateStatus as the status number.
                        if(num >= 5){
                            switch (num) {
                            // 增加信任值+1 和 批量信任值+1
                            case 5: ;
                            // Case 5 falls through to here, so doMarkIncrOne and doToBeBatchMark
                            // both pass 1 to updateTrust.
                            case 7: 
                                if(shopItemIds.length() > 0){
                                    bool = judge.updateTrust(shopItemIds, "shop", 1);
                                }
                                if(bookstallItemIds.length() > 0){
                                    bool = judge.updateTrust(bookstallItemIds, "bookstall", 1);
                                }
                                break;
                            // 设置信任值为 -100
                            case 6: 
                                if(shopItemIds.length() > 0){
                                    bool = judge.updateTrust(shopItemIds, "shop", -100);
                                }
                                if(bookstallItemIds.length() > 0){
                                    bool = judge.updateTrust(bookstallItemIds, "bookstall", -100);
                                }
                                break;
                            default:
                                break;
                            }
                        } else {
                            if(shopItemIds.length() > 0) {
                                bool = judge.updateStatus(shopItemIds,      num, "shop");
                            }
                            if(bookstallItemIds.length() > 0) {
                                bool = judge.updateStatus(bookstallItemIds, num, "bookstall");
                            }
                        }
                    }
                }
            } else {
                Self.writeXML(Constant.SEARCH_INFO, "id设置失败...");
            }
        } catch (Exception e) {
            // bool keeps its last assigned value. For example, if the shop call returns true and
            // the bookstall call then throws, the run still returns true.
            Self.writeXML(Constant.SEARCH_ERROR, e);
        } finally {
            if (judge != null) {
                // Runs on every path once judge exists, including after an exception.
                judge.closeConnection();
            }
        }
        Self.writeXML(Constant.SEARCH_INFO, new StringBuilder("run over ... bool = ").append(bool).toString());
        return bool;
    }
	
    /**
     * 获取状态码
     * @param act 传入的动作
     * @return 返回的对应的数字
     */
    private int getStatusByAct(String act) {
        // Matching ignores case, so "approve" gives 1 and "DOTOBEMARK" gives 6. "Delete" gives 0
        // here because runWork handles it before calling this.
        int num = 0;
        // 状态变更
        if (act.equalsIgnoreCase("Approve")) {
            num = 1;
        } else if (act.equalsIgnoreCase("Reject")) {
            num = 2;
        } else if (act.equalsIgnoreCase("Unconfirmed")) {
            num = 3;
        } else if (act.equalsIgnoreCase("Frozen")) {
            num = 4;
        }
        // 信任值变动
        else if (act.equalsIgnoreCase("doMarkIncrOne")) {
            num = 5;
        } else if (act.equalsIgnoreCase("doToBeMark")) {
            num = 6;
        } else if (act.equalsIgnoreCase("doToBeBatchMark")) {
            num = 7;
        }
        return num;
    }

	/**
     * 临时将传回的参数进行处理
     * @param maps 传回的参数
     * @param itemContents 临时存放被处理的集合
     * @param fieldName 对应的主键列名
     * @param typeField 对应的类型列名
     * @return true处理成功  false 处理失败
     */
	@SuppressWarnings("unused")
    private boolean fillItemContents(List<Map<String, Object>> maps,
            HashMap<String, String> itemContents, String fieldName, String typeField) {
        boolean bool = false;
        try{
            Map<String, Object> mp = null;
            String bizType = null;     // 商品类型，只接受 1、2、3
            Object[] keys = null;      // 用于判断对应的列数是否存在
            StringBuffer k = null;     // 用于拼装判断错误时，输出的键值名
            for (int i = 0; i < maps.size(); i++) {
                if (maps == null) {
                    continue;
                }
                mp = maps.get(i);
                // A row missing either key stops the whole scan with false. Entries already stored
                // stay in itemContents, so with three rows where the second lacks a key, runWork
                // goes on with the first row only.
                if (mp.containsKey(fieldName) && mp.containsKey(typeField)) {
                    // A null value under typeField makes toString throw; the exception is caught
                    // below, logged, and false is returned.
                    bizType = mp.get(typeField).toString();
                } else {//假如不存在所需的key
                    if (mp != null) {
                        keys = mp.keySet().toArray();
                        if (k == null) {
                            k = new StringBuffer();
                        } else {
                            k.delete(0, k.length());
                        }
                        for (Object o : keys) {
                            k.append(o + ";");
                        }
                        Self.writeXML(Constant.SEARCH_INFO, 
                                new StringBuilder("当前临时集合中不存在：")
                                .append(fieldName).append(" 和 ").append(typeField).append(" 的key字段，当前数组中包含的key : ")
                                .append(k).toString());
                        return bool;
                    }
                    Self.writeXML(Constant.SEARCH_INFO, "当前循环的key为空");
                    return bool;
                }
                // Rows whose type is not "1", "2" or "3" are skipped and never reach itemContents.
                if (bizType == null
                        || !bizType.equals("1") && !bizType.equals("2") && !bizType.equals("3")) {
                    keys = mp.keySet().toArray();
                    if (k == null) {
                        k = new StringBuffer();
                    } else {
                        k.delete(0, k.length());
                    }
                    for (Object o : keys) {
                        k.append(o + " : " + mp.get(o) + "  ||  ");
                    }
                    continue;
                }
                // Both id and type are stored as strings; the id value becomes the key.
                itemContents.put(mp.get(fieldName).toString(), mp.get(typeField).toString());
                // The result is true only when the last row is stored. Rows of type "1", "1", "4"
                // give false even though two entries were stored, and runWork still continues with
                // them.
                if (i == (maps.size() - 1)) {
                    bool = true;
                }
            }
            return bool;
        } catch(Exception e) {
            Self.writeXML(Constant.SEARCH_ERROR, e);
        }
        return bool;
    }
    

	/**
	 * 将传回的参数组装成从库的ID值
	 * @param itemContents 商品类型的集合
	 * @param shopItemIds  存储商品的
	 * @param bookstallItemIds 存储书摊的
	 * @return true 为设置成功
	 */
    private boolean setItemIdArray(HashMap<String, String> itemContents, StringBuffer shopItemIds, StringBuffer bookstallItemIds) {
        // Guard against an empty map; otherwise the method returns true even if every id is
        // skipped, and runWork then makes no IJudge call.
        if (itemContents == null || itemContents.size() <= 0) return false;
        String type = null;
        String[] itemIds = new String[itemContents.size()];
        itemIds = itemContents.keySet().toArray(itemIds);
        BigInteger itemId = null;
        for (int i = 0; i < itemIds.length; i++) {
            type = itemContents.get(itemIds[i]);
            try{
                // Parsing only checks that the id is an integer. An id such as "12a" is logged and
                // left out of both lists, and the original string, not the parsed value, is what
                // gets appended.
                itemId = new BigInteger(itemIds[i]);
            } catch(NumberFormatException e) {
                Self.writeXML(Constant.SEARCH_ERROR, new StringBuilder("ID : ").append(itemIds[i]).append(" format number error...").toString());
                continue;
            }
            // Type "2" is a bookstall book, any other a shop book. A comma precedes every id
            // after the first in its own list, e.g. "101,205".
            StringBuffer ids = "2".equals(type) ? bookstallItemIds : shopItemIds;
            if (ids.length() > 0) {
                ids.append(",");
            }
            ids.append(itemIds[i]);
        }
        return true;
    }
}

/*
 * Applies trust-marking actions to lists of item maps, using Redis keys built from each item's
 * bizType, saleStatus, shopId and itemId behind Constant.trustUnlabeledRedisKey. work dispatches
 * on the action name. The increment path keeps only items whose keys JedisClient.incr returns, and
 * the mark path passes all keys to trustToMinus100. The batch path loads items with a SQL query,
 * converts them to the same map shape, and then runs the increment path. Every Redis call goes
 * through the JedisClient for trust-params.redis.
 */
package com.obdevel.sphinx.trust.impl;

import com.obdevel.sphinx.config.Constant;
import com.obdevel.sphinx.domain.IndexBook;
import com.obdevel.sphinx.index.ConnectIndexProxy;
import com.obdevel.sphinx.trust.interfaces.ITrust;
import com.obdevel.sphinx.utils.JedisClient;
import com.obdevel.verify.Self;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TrustImpl implements ITrust {

	/**
	 * A null or blank act returns null; doToBeMark and any unknown act return items as passed,
	 * while the other two actions return a filtered list that may be null.
	 */
	@Override
	public List<Map<String, Object>> work(String act, List<Map<String, Object>> items, HashMap<String, String> extension) {
		if(act != null && !"".equals(act.trim())) {
			act = act.trim();
			if("doMarkIncrOne".equals(act)) {
				items = this.trustMarkIncrOne(items);
			}else if("doToBeMark".equals(act)) {
				this.trustToBeMark(items);
			}else if("doToBeBatchMark".equals(act)) {
				items = this.searchAlltrustMarkIncrOne(items, extension);
			}
			return items;
		}
		return null;
	}
	
	
	/**
	 * 增加权重
	 */
	private List<Map<String, Object>> trustMarkIncrOne(List<Map<String, Object>> list) {
		JedisClient jedis = JedisClient.getInstance("trust-params.redis");
		List<Map<String, Object>> newItems = null;
		if(list != null && list.size() > 0) {
			List<String> keys = new ArrayList<String>();
			String redisKey = "";
			Map<String, Object> item = null;
			Iterator<Map<String, Object>> iterator = list.iterator();
			while(iterator.hasNext()) {
				item = iterator.next();
				// Keys have the form bizType_saleStatus_shopId_itemId, so bizType 1, saleStatus 0,
				// shopId 7 and itemId 42 give 1_0_7_42; a missing entry becomes the text null.
				redisKey = item.get("bizType") + "_" + item.get("saleStatus") + "_" + item.get("shopId") + "_" + item.get("itemId");
				keys.add(Constant.trustUnlabeledRedisKey + redisKey);
			}
			// All keys go to Redis in one call, and the keys it returns decide which items are
			// kept.
			List<String> needVerify = jedis.incr(keys);
			if(needVerify != null && needVerify.size() > 0) {
				newItems = new ArrayList<Map<String, Object>>();
				// The second pass rebuilds each key exactly as the first did and keeps input
				// order; items sharing a returned key are all kept.
				iterator = list.iterator();
				while(iterator.hasNext()) {
					item = iterator.next();
					redisKey = item.get("bizType") + "_" + item.get("saleStatus") + "_" + item.get("shopId") + "_" + item.get("itemId");
					if(needVerify.contains(Constant.trustUnlabeledRedisKey + redisKey)) {
						newItems.add(item);
					}
				}
			}
		}
		// Null when the list is empty or incr returns no keys.
		return newItems;
	}
	
	/**
	 * Builds the same keys as trustMarkIncrOne; a null or empty list makes no trustToMinus100
	 * call.
	 */
	private void trustToBeMark(List<Map<String, Object>> list) {
		JedisClient jedis = JedisClient.getInstance("trust-params.redis");
		if(list != null && list.size() > 0) {
			List<String> keys = new ArrayList<String>();
			String redisKey = "";
			Map<String, Object> item = null;
			Iterator<Map<String, Object>> iterator = list.iterator();
			while(iterator.hasNext()) {
				item = iterator.next();
				redisKey = item.get("bizType") + "_" + item.get("saleStatus") + "_" + item.get("shopId") + "_" + item.get("itemId");
				keys.add(Constant.trustUnlabeledRedisKey + redisKey);
			}
			jedis.trustToMinus100(keys);
		}
	}
	
	/**
	 * Runs the search_sql from extension; when dataSourceKey is absent, or its lookup returns null
	 * (which is logged), a null proxy key is passed to ConnectIndexProxy.getInstance.
	 */
	private List<Map<String, Object>> searchAlltrustMarkIncrOne(List<Map<String, Object>> items,HashMap<String, String> extension) {
		List<Map<String, Object>> newItems = null;
		if(extension != null && extension.size() > 0) {
			String sql = extension.get("search_sql");
			ConnectIndexProxy.ProxyKey proxy = null;
			if(extension.containsKey("dataSourceKey")) {
				proxy = ConnectIndexProxy.getProxyKey(extension.get("dataSourceKey"),true);
				if(proxy == null) {
					Self.writeXML(Constant.SEARCH_ERROR, "数据库连接参数异常，无法使用 ["+extension.get("dataSourceKey")+"] 进行数据库连接");
				}
			}
			ConnectIndexProxy connect = ConnectIndexProxy.getInstance(proxy,null,null);
			try {
				List<Object> indexs = connect.executeQuerySearch(sql);
				if(indexs != null && indexs.size() > 0) {
					newItems = new ArrayList<Map<String, Object>>();
					Map<String, Object> item = null;
					IndexBook book = null;
					Iterator<Object> iterator = indexs.iterator();
					while(iterator.hasNext()) {
						// Every result is cast to IndexBook, so the query must yield IndexBook
						// rows; bizType and bizTypeInt carry the same value.
						book = (IndexBook)iterator.next();
						item = new HashMap<String, Object>();
						//bizType,userId,shopId,itemId,saleStatus,shopName,itemName,author,press,catId,price,addtime,isbn
						item.put("bizType", book.getBiztype());
						item.put("bizTypeInt", book.getBiztype());
						item.put("userId", book.getUserid());
						item.put("shopId", book.getShopid());
						item.put("itemId", book.getId());
						item.put("saleStatus", book.getSalestatus());
						item.put("shopName", book.getShopname());
						item.put("itemName", book.getItemname());
						item.put("author", book.getAuthor());
						item.put("press", book.getPress());
						item.put("catId", book.getCatid());
						item.put("price", book.getPrice());
						item.put("addTime", book.getAddtime());
						item.put("isbn", book.getIsbn());
						newItems.add(item);
					}
					// Filtering reuses trustMarkIncrOne, so these keys match those of the per-item
					// actions.
					newItems = this.trustMarkIncrOne(newItems);
				}
			} catch(RuntimeException e) {
				Self.writeXML(Constant.SEARCH_ERROR, e);
			}
		}
		return newItems;
	}
}

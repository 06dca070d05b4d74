/*
 * Looks up an item's stored description in two hops against sharded shop databases. It builds a
 * JDBC URL for the main shop database from the "main-params" config group and asks ItemInfoService
 * which host, database and table suffix hold the given user. It then reconnects to that shard and
 * reads itemDesc from the on-sale or sold-out description table. Both connections come from
 * ConnectIndexProxy under the OTHER key with the "public-connect" credentials group.
 */
package com.obdevel.sphinx.ajax;

import com.obdevel.sphinx.config.Constant;
import com.obdevel.sphinx.config.XMLSingleFactory;
import com.obdevel.sphinx.index.ConnectIndexProxy;
import com.obdevel.sphinx.shop.ItemInfoService;
import com.obdevel.verify.Self;

import java.util.HashMap;
import java.util.List;

/**
 * 商品描述查询
 *
 */
public class AjaxItemInfoController {
	
	/**
	 * Read with islike=true, so getValues gathers every config key ending in this path, keyed by
	 * its last segment (host, port, dataname).
	 */
	private static String shopMainDB = "shop-database-params.main-params";
	private static String shopDBSign = "shop-database-params.public-connect";
	
	
	/**
	 * Returns the item's description, or "" when the main-database config group is empty,
	 * saleStatus is missing or not a number, itemid is not all digits, no row matches, or the
	 * query throws a RuntimeException.
	 */
	public String ajaxGetItemDescByItemId(HashMap<String, String> parameter) {
		String result = "";
		XMLSingleFactory xml = XMLSingleFactory.getInstance();
		HashMap<String,String> mainDBMap = xml.getValues(shopMainDB, true);
		if(mainDBMap == null || mainDBMap.size() <= 0) {
			return result;
		}
		String userid = parameter.get("userid");
		String itemid = parameter.get("itemid");
		// 在售  -- 0  售罄  -- 1
		int saleStatus;
		try {
			// A missing saleStatus makes parseInt(null) throw NumberFormatException too, so it
			// takes the same empty-string exit.
			saleStatus = Integer.parseInt(parameter.get("saleStatus"));
		} catch(NumberFormatException e) {
			return result;
		}
		StringBuilder sb = new StringBuilder();
		sb.append("jdbc:mysql://").append(mainDBMap.get("host"))
		.append(":").append(mainDBMap.get("port"))
		.append("/").append(mainDBMap.get("dataname"))
		.append("?useUnicode=true&characterEncoding=UTF-8");
		//主库链接
		ConnectIndexProxy cip = ConnectIndexProxy.getInstance(ConnectIndexProxy.ProxyKey.OTHER,sb.toString(),shopDBSign);
		ItemInfoService iis = new ItemInfoService();
		//查找该用户所在子库和表
		HashMap<String, String> dbInfo = iis.getDatabaseConnectInfoByUserId(cip,userid);
		//设置子库连接
		sb.delete(0, sb.length());
		// The shard URL has no separate port part; the hostKey value is appended as is, so any
		// port must already be inside it.
		sb.append("jdbc:mysql://").append(dbInfo.get(ItemInfoService.hostKey))
		.append("/").append(dbInfo.get(ItemInfoService.dbNameKey))
		.append("?useUnicode=true&characterEncoding=UTF-8");
		cip = ConnectIndexProxy.getInstance(ConnectIndexProxy.ProxyKey.OTHER,sb.toString(),shopDBSign);
		//itemid只允许数字，防止SQL注入
		if(itemid == null || !itemid.matches("\\d+")) {
			return result;
		}
		sb.delete(0, sb.length());
		//是否售罄查找对应的desc表
		sb.append("select itemDesc from ").append(saleStatus==0 ? "itemDesc_" : "saledItemDesc_")
		.append(dbInfo.get(ItemInfoService.tableIdKey))
		.append(" where itemId = ").append(itemid);
		try{
			List<HashMap<String, String>> list = cip.executeQueryResultNotIndexBook(sb.toString());
			if(list != null && list.size() > 0) {
				// Only the first returned row is read; further matches are ignored.
				result = list.get(0).get("itemDesc");
			}
		} catch(RuntimeException e) {
			Self.writeXML(Constant.SEARCH_ERROR, e);
		}
		
		return result;
	}
}

/*
 * Answers book-search requests for the stock views. search picks a handler from docBaseType, and
 * the handlers build a where clause with the inherited JoinSqlWhereCondition helpers. searchWork
 * or searchWorkByMuchDataSource then runs it through ConnectIndexProxy against a table chosen by
 * getTableNameBySourceKey, and IndexBookUtils turns the rows into IndexBook lists. Every path
 * fills one result map whose result is -1 for empty or bad input, 0 for a completed search, and
 * 500 when a RuntimeException escapes a query. The handlers write dataSourceKey into the caller's
 * params.
 */
package com.obdevel.sphinx.search.impl;

import com.obdevel.sphinx.config.Constant;
import com.obdevel.sphinx.config.XMLSingleFactory;
import com.obdevel.sphinx.domain.IndexBook;
import com.obdevel.sphinx.index.ConnectIndexProxy;
import com.obdevel.sphinx.parse.IndexBookUtils;
import com.obdevel.sphinx.utils.CategoryUtils;
import com.obdevel.sphinx.utils.PaginationUtils;
import com.obdevel.sphinx.utils.StringUtils;
import com.obdevel.verify.Self;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DocBaseManage extends JoinSqlWhereCondition {

	/**
	 * The map holding itemTopCategories is passed into each handler and returned by it, so the
	 * category list stays in every response that passes the params check.
	 */
	public HashMap<String, Object> search(HashMap<String, String> params) {
		HashMap<String, Object> ret = new HashMap<String, Object>();
		if (params != null && params.size() > 0) {
			// 用于前端展示的品种信息列表
			ret.put("itemTopCategories", CategoryUtils.getTopCatInfo());
			String docBaseType = params.get("docBaseType");
			// The empty string is in this list, so an empty docBaseType goes to searchAllBook,
			// which then searches online and offline together.
			if (StringUtils.inArray(docBaseType, "", "OnlineSale", "DownRepeal", "RecycleBin", "ShutShop", "NotSellBook")) {// 货库
				// 根据用户提交的条件进行查询
				ret = searchAllBook(params, ret);
			} else if ("NotMarked".equals(docBaseType)) {// 未编码图书查询
				ret = this.searchNotMarkedBook(params, ret);// 货库
			} else if ("Marked".equals(docBaseType) || "ToBeMarked".equals(docBaseType)) {// 论坛书籍查询

			} else {
				ret.put("result", "-1");
				ret.put("resultDesc", "请求参数错误。");
				ret.put("documents", null);
				Self.writeXML(Constant.SEARCH_INFO,
						"向新搜索系统发送查询数据，搜索类型错误。");
			}
		} else {
			ret.put("result", "-1");
			ret.put("resultDesc", "无请求参数。");
			ret.put("documents", null);

			Self.writeXML(Constant.SEARCH_INFO,
					"向新搜索系统发送查询数据，无请求参数。");
		}

		return ret;
	}

	/**
	 * 查询货库所有的图书信息
	 * 
	 * @param params
	 * @param ret
	 * @return
	 */
	private HashMap<String, Object> searchAllBook(
			HashMap<String, String> params, HashMap<String, Object> ret) {

		// Later steps also read saleStatus and paginationSize from params; a missing saleStatus
		// throws from trim outside any catch here.
		String docBaseType = params.get("docBaseType");
		String inKeywords = params.get("inKeywords");
		String author = params.get("author");
		String press = params.get("press");
		String shopname_search = params.get("shopname_search");
		String addTimeStart = params.get("addTimeStart");
		String addTimeEnd = params.get("addTimeEnd");
		String category = params.get("category");

		// 无查询条件，直接返回信息
		if ((inKeywords == null || "".equals(inKeywords.trim()))
				&& (author == null || "".equals(author.trim()))
				&& (press == null || "".equals(press.trim()))
				&& (addTimeStart == null || "".equals(addTimeStart.trim()))
				&& (addTimeEnd == null || "".equals(addTimeEnd.trim()))
				&& (category == null || "".equals(category.trim())|| "0"
						.equals(category.trim()))
				&& (shopname_search == null || "".equals(shopname_search.trim()))) {

			// Reached only when every filter is blank; a category of 0 counts as no category, and
			// docBaseType alone is not a filter.
			ret.put("result", "-1");// 无返回结构
			ret.put("documents", null);

		} else {

			// 普通搜索，进行关键字、分类、出版社、作者查询
			StringBuffer whereCondition = new StringBuffer();

			// The inherited helper writes filters from params, and AND is added only when it wrote
			// something, so the clause never begins with AND.
			this.generalWhereConditionFormat(params,
					whereCondition);

			if (whereCondition.length() > 0) {
				whereCondition.append(" AND ");
			}
			// 数据认证的图书
			whereCondition.append(" certifystatus = 1");

			// 调用不同的索引服务器连接，查询全量索引数据
			if (!"".equals(docBaseType)) {
				// 在线销售
				if ("OnlineSale".equalsIgnoreCase(docBaseType)) {
					// Online stock means undeleted books in open shops, searched on the online
					// source.
					whereCondition.append(" AND isdeleted = 0 AND shopstatus = 1");
					params.put("dataSourceKey", "online");
					// 调用查询，获取结果数据
					ret = this.searchWork(whereCondition, params, ret);

					// 离线销售
				} else if ("NotSellBook".equalsIgnoreCase(docBaseType)) {

					// Written into the caller's params because searchWork reads the source from
					// there.
					params.put("dataSourceKey", "offline");
					whereCondition.append(" AND isdeleted = 0");

					String salestatus = params.get("saleStatus").trim();

					// Only the exact values 1 and 0 add a sale-status filter; any other value
					// searches both.
					if (salestatus.equals("1") || salestatus.equals("0")) {
						whereCondition.append(" AND salestatus = ").append(
								salestatus);
					}
					
					// 调用查询，获取结果数据
					ret = this.searchWork(whereCondition, params, ret);

				}
			} else {
				// 全部数据源：按命中比例在在线与离线索引间分配每页条数
				ret = this.searchWorkByMuchDataSource(whereCondition, params, ret, "online", "offline");
			}
		}
		return ret;
	}

	/**
	 * Lists books whose number is above 10, using whatever dataSourceKey the request already
	 * carries; without one, searchWork answers -1.
	 */
	private HashMap<String, Object> searchNotMarkedBook(
			HashMap<String, String> params, HashMap<String, Object> ret) {
		StringBuffer whereCondition = new StringBuffer();

		this.generalWhereConditionFormat(params,
				whereCondition);

		if (whereCondition.length() > 0) {
			whereCondition.append(" and");
		}
		whereCondition.append(" number > 10");
		ret = this.searchWork(whereCondition, params, ret);
		return ret;
	}

	private HashMap<String, Object> searchWork(StringBuffer whereCondition,
			HashMap<String, String> params, HashMap<String, Object> ret) {
		// 根据数据源和销售状态选择索引表：
		// 关键字查询：online使用product_all、offline使用unproduct
		// 销售查询：online使用product_sold
		// 未销售查询：online使用product

		System.out.println("dataSourceKey : " + params.get("dataSourceKey"));

		// An unknown or missing dataSourceKey yields an empty table name and goes to the -1 branch
		// below, so the ONLINE default of getProxyKey only matters once a table is known.
		String tableName = this.getTableNameBySourceKey(
				params.get("dataSourceKey"), params.get("saleStatus").trim());

		ConnectIndexProxy.ProxyKey proxy = null;
		// 判断参数是否存在
		if (params.containsKey("dataSourceKey") && (tableName != null && !"".equals(tableName))) {
			// 创建与Sphinx之间的Index连接
			proxy = ConnectIndexProxy.getProxyKey(
					params.get("dataSourceKey"), true);
			// A null urlKey and signKey are enough here because ONLINE and OFFLINE instances are
			// cached by enum name.
			ConnectIndexProxy indexProxy = ConnectIndexProxy.getInstance(proxy,
					null, null);
			try {

				StringBuffer limit = new StringBuffer();
				// The sort text is appended before the page text, into one limit string.
				this.joinSortWhereCondition(params, limit);
				this.joinLimitPageWhereCondition(params, limit);

				HashMap<String, Object> searchResult = indexProxy
						.indexQuerySearch(tableName, whereCondition.toString(),
								limit.toString());

				if (searchResult != null && searchResult.size() > 0) {

					int totalInt = 0;
					try {
						// total is removed so the map keeps items and sql; an unparsable total is
						// logged and left at 0, which reports no documents.
						totalInt = Integer.parseInt(String.valueOf(searchResult.remove(
								"total")));
					} catch (Exception e) {
						Self.writeXML(Constant.SEARCH_ERROR, e);
					}

					if (totalInt > 0) {

						List<Object> domains = (List<Object>) searchResult
								.get("items");
						IndexBookUtils indexBookUtil = new IndexBookUtils();
						List<IndexBook> books = indexBookUtil.paraseIndexBook(domains,
								params.get("inKeywords"));

						ret.put("result", "0");
						ret.put("documents", books);
						ret.put("hitsCount", totalInt);
						ret.put("searchSQL", searchResult.get("sql"));

						// 添加分页信息
						int pageSize = Integer.parseInt(params.get("paginationSize").trim());
						// paginationSize is parsed inside the try, so a non-numeric value ends in
						// the catch with result 500.
						PaginationUtils page = new PaginationUtils(totalInt, pageSize);
						ret.put("pageCount", page.getPageCount());
						ret.put("currentPage", params.get("currentPage"));
						
						// 添加页码信息
						int max = XMLSingleFactory.getInstance().getMaxMatchesNumber();
						ret.put("maxCount", max);//最大匹配项
						// onlyShowPageCount is the page count for the configured maximum matches,
						// reported alongside pageCount for the real total.
						ret.put("onlyShowPageCount", page.getPageCount(max, pageSize));
						ret.put("searchTime", 1);

					} else {
						ret.put("result", "0");
						ret.put("documents", null);
					}

				} else {

					ret.put("result", "0");
					ret.put("documents", null);

				}

			} catch (RuntimeException e) {

				// Any RuntimeException from the query or the paging step becomes result 500 and is
				// logged with its message.
				ret.put("result", "500");
				ret.put("documents", null);

				Self.writeXML(Constant.SEARCH_ERROR, "执行查询SQL异常\r\n"
						+ e.getMessage(), e);

			}

		} else {
			// 参数不存在
			ret.put("result", "-1");
			ret.put("documents", null);

			Self.writeXML(Constant.SEARCH_ERROR, "数据库连接参数异常，无法使用 ["
					+ proxy + "][" + tableName + "] 进行数据库连接");
		}

		return ret;
	}

	/**
	 * 进行多百分比的分页查询处理
	 * 
	 * @param whereCondition
	 * @param params
	 * @param ret
	 * @param sourceKey
	 *            需要进行查询的数据源
	 * @return
	 */
	private HashMap<String, Object> searchWorkByMuchDataSource(
			StringBuffer whereCondition, HashMap<String, String> params,
			HashMap<String, Object> ret, String... sourceKey) {
		// Works in two passes: count hits per source, then fetch one page from each source with
		// the page size split in proportion to those counts.
		try {
			// 首先进行总条数的查询
			HashMap<String, BigDecimal> totalHashMap = new HashMap<String, BigDecimal>();
			BigDecimal allDataCount = BigDecimal.ZERO;
			ConnectIndexProxy.ProxyKey proxy = null;
			ConnectIndexProxy indexProxy = null;
			String tableName = "";
			int total = 0;
			for (String key : sourceKey) {
				proxy = ConnectIndexProxy.getProxyKey(key, true);

				indexProxy = ConnectIndexProxy.getInstance(proxy, null, null);

				tableName = this.getTableNameBySourceKey(key,
						params.get("saleStatus").trim());

				total = indexProxy.indexCountQuerySearch(tableName,
						whereCondition.toString());

				// Sources with no hits, or whose connection failed and returned -1, are left out
				// of the split and the total.
				if (total > 0) {
					BigDecimal bigTotalBigDecimal = new BigDecimal(total);
					totalHashMap.put(key, bigTotalBigDecimal);
					allDataCount = allDataCount.add(bigTotalBigDecimal);
				}
			}

			// 添加分页信息
			ret.put("hitsCount", allDataCount.intValue());

			int pageSize = Integer.parseInt(params.get("paginationSize").trim());
			PaginationUtils page = new PaginationUtils(
					allDataCount.intValue(), pageSize);
			ret.put("pageCount", page.getPageCount());
			ret.put("currentPage", params.get("currentPage"));

			// 添加页码信息
			int max = XMLSingleFactory.getInstance().getMaxMatchesNumber();
			ret.put("maxCount", max);// 最大匹配项
			// The displayable page count uses max times the number of sources that had hits.
			int pageCount = page.getPageCount(max * totalHashMap.size(),
					pageSize);
			ret.put("onlyShowPageCount", pageCount);
			ret.put("searchTime", 1);

			// 根据百分比进行每个源数据的查询
			List<IndexBook> books = new ArrayList<IndexBook>();
			// HashMap key order decides which source's books come first in documents; with no hits
			// anywhere this loop is skipped, so the zero total is never divided and documents is
			// an empty list with result 0.
			for (String sourceKeyString : totalHashMap.keySet()) {

				// 根据百分比获取该源数据查询的信息条数
				BigDecimal percent = totalHashMap.get(sourceKeyString).divide(
						allDataCount, 1, BigDecimal.ROUND_HALF_UP);// 保存1位小数
				// The share is rounded half-up to one decimal, multiplied by pageSize and
				// truncated: online 300 and offline 200 with pageSize 20 give shares 0.6 and 0.4,
				// so 12 and 8 rows.
				int onePageDataCount = percent.multiply(new BigDecimal(pageSize))
						.intValue();

				StringBuffer limit = new StringBuffer();
				// A separate map carries the same currentPage but this source's own page size into
				// the paging clause, while sorting still reads the request params.
				HashMap<String, String> limitParamsHashMap = new HashMap<String, String>();
				limitParamsHashMap
						.put("currentPage", params.get("currentPage"));
				limitParamsHashMap.put("paginationSize",
						onePageDataCount + "");
				this.joinSortWhereCondition(params, limit);
				this.joinLimitPageWhereCondition(limitParamsHashMap, limit);

				// 进行分页查询
				proxy = ConnectIndexProxy.getProxyKey(sourceKeyString, true);

				indexProxy = ConnectIndexProxy.getInstance(proxy, null, null);

				HashMap<String, Object> searchResult = indexProxy
						.indexQuerySearch(this.getTableNameBySourceKey(
								sourceKeyString, params.get("saleStatus")
										.trim()), whereCondition.toString(),
								limit.toString());

				// If the page query could not connect, indexQuerySearch returns null, this line
				// throws and the catch sets result 500.
				List<Object> domains = (List<Object>) searchResult
						.get("items");
				IndexBookUtils indexBookUtil = new IndexBookUtils();
				List<IndexBook> pageBooks = indexBookUtil.paraseIndexBook(domains,
						params.get("inKeywords"));
				if (pageBooks != null) {// 该数据源本页无数据时为null
					books.addAll(pageBooks);
				}

				// searchSQL
				if (ret.containsKey("searchSQL")) {
					// The SQL of each source is joined with semicolons.
					ret.put("searchSQL",
							ret.get("searchSQL") + ";"
									+ searchResult.get("sql"));
				} else {
					ret.put("searchSQL", searchResult.get("sql"));
				}

			}
			ret.put("result", "0");
			ret.put("documents", books);

			return ret;
		} catch (RuntimeException e) {

			ret.put("result", "500");
			ret.put("documents", null);

			Self.writeXML(Constant.SEARCH_ERROR, "执行查询SQL异常\r\n"
					+ e.getMessage(), e);

		}

		return ret;
	}

	// 通过sourceKey得到表名
	private String getTableNameBySourceKey(String sourceKey, String saleStatus) {
		// For online, saleStatus 1 selects tableName_sold, 0 selects tableName_sale and any other
		// number selects tableName_all, while a non-numeric value throws NumberFormatException;
		// offline always uses unproduct, and any other key yields an empty name.
		String tableName = "";
		if (sourceKey != null) {
			if (sourceKey.equals("online")) {
				int sale = Integer.parseInt(saleStatus);
				tableName = Constant.tableName_all;
				switch (sale) {
					case 1 : {
						tableName = Constant.tableName_sold;
					}
						break;
					case 0 : {
						tableName = Constant.tableName_sale;
					}
						break;
				}
			} else if (sourceKey.equals("offline")) {
				tableName = "unproduct";
			}
		}
		return tableName;
	}
}

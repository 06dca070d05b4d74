/*
 * Builds the text of a SphinxQL search from a map of string request parameters, appending each
 * part to a StringBuffer the caller owns. The parts are the full-text MATCH clause, attribute
 * filters, ORDER BY, and LIMIT with OPTION. generalWhereConditionFormat joins the MATCH text and
 * the filters into one condition. The caller appends joinSortWhereCondition and then
 * joinLimitPageWhereCondition afterwards, in that order, because SphinxQL requires ORDER BY before
 * LIMIT and OPTION. Blank or missing parameters add nothing, and malformed numeric ones throw
 * NumberFormatException.
 */
package com.obdevel.sphinx.search.impl;

import com.obdevel.sphinx.config.XMLSingleFactory;
import com.obdevel.sphinx.utils.AnalyzerUtils;
import com.obdevel.sphinx.utils.StringUtils;

import java.util.HashMap;
import java.util.List;

public class JoinSqlWhereCondition {

	/**
	 * The MATCH text is built in its own buffer first, so the filters appended next see a
	 * non-empty condition and prefix themselves with and, as in MATCH('...') and addtime >= ...
	 */
	protected void generalWhereConditionFormat(HashMap<String, String> params,StringBuffer whereCondition) {
		StringBuffer match = new StringBuffer();
		this.joinMatchRowName(params, match);
		if (match.length() > 0) {
			whereCondition.append(match);
		}
		this.joinSearchWhereCondition(params, whereCondition);
	}
	
	/**
	 * Each non-blank text parameter is tokenized by AnalyzerUtils.tokenRPC, joined with spaces,
	 * escaped, and placed after a field-scoping @(...) operator; the result exists only in match,
	 * and the method always returns null.
	 */
	protected String joinMatchRowName(HashMap<String, String> params,StringBuffer match) {
		String ret = "";
		String keywords = params.get("inKeywords");
		AnalyzerUtils analyzer = AnalyzerUtils.getInstace();
		List<String> keys = null;
		if(keywords != null && keywords.trim().length() > 0) {
			match.append("@(_itemname,_author,_press,isbn,x_itemname,x_author,x_press) ");
			keys = analyzer.tokenRPC(keywords);
			ret = StringUtils.join(" ", keys).trim();
			match.append(escapeMatchText(ret));
		}
		String itemName = params.get("itemName");
		String author = params.get("author");
		String press = params.get("press");
		String itemDesc = params.get("itemDesc");
		String shopname_search = params.get("shopname_search");
		if(itemName != null && !"".equals(itemName.trim())) {
			match.append(" @(_itemname,x_itemname) ").append(escapeMatchText(StringUtils.join(" ", analyzer.tokenRPC(itemName)).trim()));
			ret = null;
		}
		if(author != null && !author.trim().equals("")) {
			match.append(" @(_author,x_author) ").append(escapeMatchText(StringUtils.join(" ", analyzer.tokenRPC(author)).trim()));
			ret = null;
		}
		if(press != null && !"".equals(press.trim())) {
			match.append(" @(_press,x_press) ").append(escapeMatchText(StringUtils.join(" ", analyzer.tokenRPC(press)).trim()));
			ret = null;
		}
		if(itemDesc != null && !"".equals(itemDesc.trim())) {
			match.append(" @(itemdesc) ").append(escapeMatchText(StringUtils.join(" ", analyzer.tokenRPC(itemDesc)).trim()));
			ret = null;
		}
		if(shopname_search != null && !"".equals(shopname_search.trim())) {
			match.append(" @(_shopname) ").append(escapeMatchText(StringUtils.join(" ", analyzer.tokenRPC(shopname_search)).trim()));
			ret = null;
		}
		// Wrapping happens once at the end so all field groups share one MATCH literal; if
		// itemName=a and author=b tokenize to themselves, the result is MATCH('
		// @(_itemname,x_itemname) a @(_author,x_author) b').
		if(match.length() > 0) {
			match.insert(0, "MATCH('").append("')");
		}
		return null;
	}
	
	/**
	 * Backslashes are doubled before quotes are escaped, so the backslash added for a quote is not
	 * doubled again; it's becomes it\'s and cannot close the single-quoted MATCH literal.
	 */
	private static String escapeMatchText(String text) {
		if(text == null) {
			return null;
		}
		return text.replace("\\", "\\\\").replace("'", "\\'");
	}
	
	/**
	 * Each filter is prefixed with and only when the buffer already holds text, so the first
	 * filter in an empty buffer has no leading and.
	 */
	protected void joinSearchWhereCondition(HashMap<String, String> params,StringBuffer whereCondition) {
		String addTimeStart = params.get("addTimeStart");
		String addTimeEnd = params.get("addTimeEnd");
		String category = params.get("category");
		String shopId = params.get("shopId");
		String bizType = params.get("bizType");
		if(addTimeStart != null && !"".equals(addTimeStart.trim())) {
			addTimeStart = StringUtils.getTimestampDateCplmt(addTimeStart, false).substring(0, 10);
		    if(whereCondition.length() > 0) {
		    	whereCondition.append(" and ");
		    }
		    whereCondition.append(" addtime >= ").append(addTimeStart);
		}
		if(addTimeEnd != null && !"".equals(addTimeEnd.trim())) {
			addTimeEnd = StringUtils.getTimestampDateCplmt(addTimeEnd, true).substring(0, 10);
			if(whereCondition.length() > 0) {
				whereCondition.append(" and ");
			}
			whereCondition.append(" addtime <= ").append(addTimeEnd);
		}
		// A category of 0 is treated as no category filter.
		if(category != null && !"".equals(category.trim()) && !"0".equals(category)) {
			if(whereCondition.length() > 0) {
				whereCondition.append(" and ");
			}
			whereCondition.append(" catid1 = ").append(Long.parseLong(category.trim()));
		}
		if(shopId != null && !"".equals(shopId.trim())) {
			if(whereCondition.length() > 0) {
				whereCondition.append(" and ");
			}
			// Any non-blank bizType other than shop maps to 2; a missing or blank value, or shop,
			// maps to 1. For example, shopId=7 with bizType=x gives shopId = 7 and biztype = 2.
			if(bizType != null && !"".equals(bizType.trim()) && !"shop".equals(bizType.trim())) {
				bizType = "2";
			}else {
				bizType = "1";
			}
			whereCondition.append(" shopId = ").append(Long.parseLong(shopId.trim()));
			whereCondition.append(" and biztype = ").append(bizType);
		}
		String hasPic = params.get("hasPic");
		String newBook = params.get("isNewBook");
		if(newBook != null && !"".equals(newBook.trim())) { //0：非全新，其他值：只搜索全新
			if(whereCondition.length() > 0) {
				whereCondition.append(" and ");
			}
			if(newBook.equals("0")) {
				whereCondition.append("quality < 100");
			}else {
				whereCondition.append("quality = 100");
			}
		}
		// Like isNewBook, only the exact untrimmed string 0 selects the first branch; any other
		// non-blank value, including 0 with surrounding spaces, gives hasimg > 0.
		if(hasPic != null && !"".equals(hasPic.trim())) {
			if(whereCondition.length() > 0) {
				whereCondition.append(" and ");
			}
			if(hasPic.equals("0")) {
				whereCondition.append("hasimg = 0");
			}else {
				whereCondition.append("hasimg > 0");
			}
		}
	}
	
	/**
	 * sortType values 1 to 6 select price, pubdate or addtime, ascending then descending; any
	 * other integer appends nothing, and non-numeric text throws NumberFormatException.
	 */
	protected void joinSortWhereCondition(HashMap<String, String> params,StringBuffer whereCondition) {
		String sort = params.get("sortType");
		if(sort != null && !"".equals(sort.trim())) {
			switch (Integer.parseInt(sort.trim())) {
			case 1:
				whereCondition.append(" ORDER BY price ASC");
				break;
			case 2:
				whereCondition.append(" ORDER BY price DESC");
				break;
			case 3:
				whereCondition.append(" ORDER BY pubdate ASC");
				break;
			case 4:
				whereCondition.append(" ORDER BY pubdate DESC");
				break;
			case 5:
				whereCondition.append(" ORDER BY addtime ASC");
				break;
			case 6:
				whereCondition.append(" ORDER BY addtime DESC");
				break;
			}
		}
	}
	
	/**
	 * The offset is (page minus one) times the page size unless mathSuccess is present; padCount
	 * shifts the offset and padCountLimit replaces the row count. For example, currentPage=3,
	 * paginationSize=20 and padCount=5 give LIMIT 45,20.
	 */
	protected void joinLimitPageWhereCondition(HashMap<String, String> params,StringBuffer whereCondition) {
		String page = params.get("currentPage");
		String pageSize = params.get("paginationSize");
		int num = 0;
		int sizeNum = 200; //默认200
		if(page != null && !"".equals(page.trim())) {
			num = Integer.parseInt(page.trim());
			if(!params.containsKey("mathSuccess")) {
				// Pages at or below zero are kept as they are, so pages 0 and 1 both start at
				// offset 0.
				num = num <= 0 ? num : num - 1;
			}
		}
		if(pageSize != null && !"".equals(pageSize.trim())) {
			sizeNum = Integer.parseInt(pageSize.trim());
		}
		num = num * sizeNum;
		if(params.containsKey("padCount")) {
			int padCount = Integer.parseInt(params.get("padCount"));
			num += padCount;
		}
		if(params.containsKey("padCountLimit")) {
			int padCount = Integer.parseInt(params.get("padCountLimit"));
			sizeNum = padCount;
		}
		whereCondition.append(" LIMIT ").append(num).append(",").append(sizeNum);
		// The ranker expression and field weights are fixed; only max_matches comes from
		// XMLSingleFactory configuration, and this OPTION text must stay last in the query.
		whereCondition.append(" OPTION ranker = expr('sum((4*lcs+2*(min_hit_pos==1)+15*exact_hit+(min_best_span_pos <= 4)+(word_count-lcs))*user_weight)*10000+rank'),");
		whereCondition.append("field_weights = (_itemName=300, _author=60, _press=50, x_itemName=200, x_author=50, x_press=40, isbn=30, _tag=20, itemDesc=1),max_matches = ");
		whereCondition.append(XMLSingleFactory.getInstance().getMaxMatchesNumber());
	}
}

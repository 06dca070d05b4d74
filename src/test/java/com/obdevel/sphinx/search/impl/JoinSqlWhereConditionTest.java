/*
 * Checks the SQL fragments built from request params: a MATCH clause from the keyword fields,
 * filter conditions joined with "and", and the ORDER BY, LIMIT and OPTION tail. The assertions fix
 * the exact text, spacing included, so a change in format breaks them.
 */
package com.obdevel.sphinx.search.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.HashMap;

import org.junit.Test;

public class JoinSqlWhereConditionTest {

	private final JoinSqlWhereCondition join = new JoinSqlWhereCondition();

	@Test
	public void keywordBecomesAMatchOnTheBookFields() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("inKeywords", "红楼梦");
		params.put("author", "曹雪芹");
		StringBuffer where = new StringBuffer();
		join.generalWhereConditionFormat(params, where);
		// inKeywords searches seven fields and author adds its own field group inside the same
		// MATCH string. Only the two ends are checked, leaving the middle free.
		assertTrue(where.toString(), where.toString().startsWith(
				"MATCH('@(_itemname,_author,_press,isbn,x_itemname,x_author,x_press) 红楼梦"));
		assertTrue(where.toString(), where.toString().endsWith(" @(_author,x_author) 曹雪芹')"));
	}

	@Test
	public void filtersJoinWithAnd() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("addTimeStart", "2023-11-14");
		params.put("addTimeEnd", "2023-11-15");
		params.put("category", "9000000000000000");
		params.put("shopId", "602");
		params.put("bizType", "bookstall");
		params.put("isNewBook", "0");
		params.put("hasPic", "1");
		StringBuffer where = new StringBuffer();
		join.generalWhereConditionFormat(params, where);
		ZoneId zone = ZoneId.systemDefault();
		// The start date becomes the first second of that day in the system zone.
		long start = LocalDate.of(2023, 11, 14).atStartOfDay(zone).toEpochSecond();
		// The end date becomes the last second of its own day, which is the next midnight minus
		// one: 2023-11-15 ends one second before 2023-11-16 starts.
		long end = LocalDate.of(2023, 11, 16).atStartOfDay(zone).toEpochSecond() - 1;
		// bizType "bookstall" turns into biztype = 2, isNewBook 0 into quality < 100, and hasPic 1
		// into hasimg > 0.
		assertEquals(" addtime >= " + start + " and  addtime <= " + end + " and  catid1 = 9000000000000000"
				+ " and  shopId = 602 and biztype = 2 and quality < 100 and hasimg > 0", where.toString());
	}

	@Test
	public void orderLimitAndOptions() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("sortType", "2");
		params.put("currentPage", "3");
		params.put("paginationSize", "20");
		StringBuffer limit = new StringBuffer();
		join.joinSortWhereCondition(params, limit);
		join.joinLimitPageWhereCondition(params, limit);
		// sortType 2 sorts by price descending. Page 3 of 20 starts at offset (3 − 1) × 20 = 40,
		// and max_matches 1000 ends the options.
		assertTrue(limit.toString(), limit.toString().startsWith(" ORDER BY price DESC LIMIT 40,20 OPTION ranker = expr("));
		assertTrue(limit.toString(), limit.toString().endsWith(",max_matches = 1000"));

		params.put("mathSuccess", "1");
		params.put("padCount", "5");
		params.put("padCountLimit", "7");
		// A fresh buffer without the sort step, so the fragment starts directly at LIMIT.
		limit = new StringBuffer();
		join.joinLimitPageWhereCondition(params, limit);
		// With mathSuccess 1 set, the offset moves from 40 to 65 and the row count becomes
		// padCountLimit 7.
		assertTrue(limit.toString(), limit.toString().startsWith(" LIMIT 65,7 OPTION"));
	}
}

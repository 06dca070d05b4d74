/*
 * Runs DocBaseManage.search against the sample index for each docBaseType. It checks the found
 * ids, the hit and page counts, the generated SQL and the error answers. The params helper fixes
 * page 1 of 10 rows, and each test adds its own condition. ids collects document ids into a sorted
 * set, so hit order does not affect the assertions.
 */
package com.obdevel.sphinx.search.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obdevel.sphinx.domain.IndexBook;

import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;

/** Needs searchd with the sample books (scripts/servers.sh start). */
public class DocBaseManageTest {

	static HashMap<String, String> params(String docBaseType, String saleStatus) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("docBaseType", docBaseType);
		params.put("saleStatus", saleStatus);
		params.put("currentPage", "1");
		params.put("paginationSize", "10");
		return params;
	}

	@SuppressWarnings("unchecked")
	private static Set<String> ids(HashMap<String, Object> ret) {
		Set<String> ids = new TreeSet<String>();
		for (IndexBook book : (List<IndexBook>) ret.get("documents")) {
			ids.add(book.getId());
		}
		return ids;
	}

	@Test
	public void onlineSaleFindsTheCertifiedBooksWithTheKeyword() {
		HashMap<String, String> params = params("OnlineSale", "0");
		params.put("inKeywords", "红楼梦");
		HashMap<String, Object> ret = new DocBaseManage().search(params);
		// "0" marks success. One hit at 10 rows per page gives one page, both total and
		// displayable.
		assertEquals("0", ret.get("result"));
		assertEquals(Set.of("1001"), ids(ret));
		assertEquals(1, ret.get("hitsCount"));
		assertEquals(1, ret.get("pageCount"));
		assertEquals(1, ret.get("onlyShowPageCount"));
		// OnlineSale searches the product index with a MATCH on the keyword.
		assertTrue(ret.get("searchSQL").toString().contains("FROM product WHERE MATCH("));
		IndexBook book = ((List<IndexBook>) ret.get("documents")).get(0);
		assertEquals("<lable style='color:red;'>红楼梦</lable>", book.getItemname_hl());
		assertEquals("25.50", book.getPrice());
		// The answer also carries the top categories, three in the sample data.
		assertEquals(3, ((java.util.Map<?, ?>) ret.get("itemTopCategories")).size());
	}

	@Test
	public void notSellBookSearchesTheOfflineIndexBySaleStatus() {
		// With saleStatus 1 and this keyword, only book 2002, which is in the unproduct index, is
		// found.
		HashMap<String, String> params = params("NotSellBook", "1");
		params.put("inKeywords", "围城");
		assertEquals(Set.of("2002"), ids(new DocBaseManage().search(params)));
	}

	@Test
	public void notMarkedFindsBooksWithMoreThanTenCopies() {
		HashMap<String, String> params = params("NotMarked", "0");
		// dataSourceKey "online" selects the source, and 1003 is the single match.
		params.put("dataSourceKey", "online");
		assertEquals(Set.of("1003"), ids(new DocBaseManage().search(params)));
	}

	@Test
	public void allSourcesSplitsThePageBetweenOnlineAndOffline() {
		// An empty docBaseType with saleStatus 2 searches product_all and unproduct together. The
		// category filter then matches four books across both.
		HashMap<String, String> params = params("", "2");
		params.put("category", "9000000000000000");
		HashMap<String, Object> ret = new DocBaseManage().search(params);
		assertEquals("0", ret.get("result"));
		assertEquals(4, ret.get("hitsCount"));
		assertEquals(Set.of("1001", "1002", "2001", "2002"), ids(ret));
		assertTrue(ret.get("searchSQL").toString().contains("FROM product_all WHERE"));
		assertTrue(ret.get("searchSQL").toString().contains("FROM unproduct WHERE"));

		// two online books and one offline: the offline share of a two-book page is 0 rows
		params = params("", "2");
		params.put("press", "人民文学出版社");
		params.put("paginationSize", "2");
		ret = new DocBaseManage().search(params);
		assertEquals("0", ret.get("result"));
		// hitsCount adds up both sources, 3 books, while the two-row page holds only 1001.
		assertEquals(3, ret.get("hitsCount"));
		assertEquals(Set.of("1001"), ids(ret));
	}

	@Test
	public void errorAnswers() {
		// A null map is answered, not thrown, with "-1" and its message.
		HashMap<String, Object> none = new DocBaseManage().search(null);
		assertEquals("-1", none.get("result"));
		assertEquals("无请求参数。", none.get("resultDesc"));

		// A known type with no keyword or filter is refused, and the documents entry stays null.
		HashMap<String, Object> noCondition = new DocBaseManage().search(params("OnlineSale", "0"));
		assertEquals("-1", noCondition.get("result"));
		assertNull(noCondition.get("documents"));

		// An unrecognised docBaseType gives the parameter error message.
		HashMap<String, Object> unknown = new DocBaseManage().search(params("Unknown", "0"));
		assertEquals("-1", unknown.get("result"));
		assertEquals("请求参数错误。", unknown.get("resultDesc"));
	}
}

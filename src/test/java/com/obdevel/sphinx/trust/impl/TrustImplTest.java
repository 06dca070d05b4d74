/*
 * Exercises TrustImpl.work against Redis and the search index. doMarkIncrOne returns the items
 * only while an item is unmarked and null after that, and doToBeMark makes it count again.
 * doToBeBatchMark collects the items of a stored search once. Each test first deletes the Redis
 * hashes it uses, so reruns start from the same state.
 */
package com.obdevel.sphinx.trust.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.obdevel.sphinx.search.impl.DocBaseManage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;

import redis.clients.jedis.Jedis;

/** Needs Redis, and searchd with the sample books (scripts/servers.sh start). */
public class TrustImplTest {

	private static void forget(String... keys) {
		try (Jedis jedis = new Jedis("127.0.0.1", 6379)) {
			jedis.del(keys);
		}
	}

	/**
	 * Builds a new mutable list each call. The comparisons rely on map equality, not identity.
	 */
	private static List<Map<String, Object>> items(String itemId) {
		Map<String, Object> item = new HashMap<String, Object>();
		item.put("bizType", "1");
		item.put("saleStatus", "0");
		item.put("shopId", "501");
		item.put("itemId", itemId);
		return new ArrayList<Map<String, Object>>(List.of(item));
	}

	@Test
	public void aNewItemIsCountedOnceUntilMarkedAgain() {
		// The cleared keys follow book_bizType_saleStatus_shopId_itemId, here 1, 0, 501 and 8001.
		forget("book_1_0_501_8001");
		TrustImpl trust = new TrustImpl();
		assertEquals(items("8001"), trust.work("doMarkIncrOne", items("8001"), null));
		assertNull(trust.work("doMarkIncrOne", items("8001"), null));
		trust.work("doToBeMark", items("8001"), null);
		assertEquals(items("8001"), trust.work("doMarkIncrOne", items("8001"), null));
		try (Jedis jedis = new Jedis("127.0.0.1", 6379)) {
			// After two counted calls with a mark between, the hash's trust field reads "1".
			assertEquals("1", jedis.hget("book_1_0_501_8001", "trust"));
		}
		// An unknown action name returns null.
		assertNull(trust.work(" ", items("8001"), null));
	}

	@Test
	public void batchMarkCountsTheBooksOfASearch() {
		forget("book_1_0_501_1001", "book_2_1_602_1002");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("docBaseType", "OnlineSale");
		params.put("saleStatus", "2");
		params.put("category", "9000000000000000");
		params.put("paginationSize", "10");
		HashMap<String, String> extension = new HashMap<String, String>();
		extension.put("dataSourceKey", "online");
		// The batch mark reruns the SQL of a real search, which matches 1001 and 1002.
		extension.put("search_sql", new DocBaseManage().search(params).get("searchSQL").toString());
		List<Map<String, Object>> found = new TrustImpl().work("doToBeBatchMark", null, extension);
		Set<Object> ids = new TreeSet<Object>();
		for (Map<String, Object> item : found) {
			ids.add(item.get("itemId"));
		}
		assertEquals(Set.of("1001", "1002"), ids);
		// The second batch returns null because the same items were just counted.
		assertNull(new TrustImpl().work("doToBeBatchMark", null, extension));
	}
}

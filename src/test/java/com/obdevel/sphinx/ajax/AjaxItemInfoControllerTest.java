/*
 * Checks that a description comes back only when the item id and sale status both match a row
 * under the user, and an empty string otherwise.
 */
package com.obdevel.sphinx.ajax;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;

import org.junit.Test;

/** Needs MariaDB with the sample shop data (scripts/servers.sh start). */
public class AjaxItemInfoControllerTest {

	private static String describe(String itemId, String saleStatus) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userid", "9001");
		params.put("itemid", itemId);
		params.put("saleStatus", saleStatus);
		return new AjaxItemInfoController().ajaxGetItemDescByItemId(params);
	}

	@Test
	public void readsTheDescriptionFromTheUsersShard() {
		assertEquals("红楼梦，八十回本，品相良好，无划线。", describe("1001", "0"));
		assertEquals("史记全十册，已售出。", describe("1003", "1"));
		// Item 1001 is stored with sale status 0, so status 1 matches nothing.
		assertEquals("", describe("1001", "1"));
		// SQL text appended to the id finds no item and still yields an empty string.
		assertEquals("", describe("1001 or 1=1", "0"));
	}
}

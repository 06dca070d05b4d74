/*
 * Checks that an empty parameter map is answered with result "0" and still carries a documents
 * entry.
 */
package com.obdevel.sphinx.search.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;

import org.junit.Test;

public class BookVerifyManageTest {

	@Test
	public void answersNoResultWithoutParams() {
		HashMap<String, Object> ret = new BookVerifyManage().search(new HashMap<String, Object>());
		assertEquals("0", ret.get("result"));
		assertTrue(ret.containsKey("documents"));
	}
}

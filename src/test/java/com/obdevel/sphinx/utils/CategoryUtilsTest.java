/*
 * Checks the category helpers on the sample category ids: full names, parent paths, the top
 * categories, a top category's boundary and its subcategories.
 */
package com.obdevel.sphinx.utils;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

public class CategoryUtilsTest {

	@Test
	public void fullNameJoinsTheNamesFromTheTopDown() {
		// Names run from the top category down, joined by " → ".
		assertEquals("文学 → 小说 → 武侠小说", CategoryUtils.getCategoryFullName("9014002000000000"));
		assertEquals("历史", CategoryUtils.getCategoryFullName("10000000000000000"));
		// An unknown id gives an empty string, not an exception.
		assertEquals("", CategoryUtils.getCategoryFullName("77000000000000000"));
		// Parents are listed from the nearest up to the top, without the id itself.
		assertEquals(Arrays.asList("10004000000000000", "10000000000000000"),
				CategoryUtils.getAllParentCatIdPath("10004011000000000"));
	}

	@Test
	public void topCategoriesAndTheirSubcategories() {
		assertEquals(new HashSet<String>(Arrays.asList("9000000000000000", "10000000000000000", "8000000000000000")),
				CategoryUtils.getTopCatInfo().keySet());
		assertEquals("计算机", CategoryUtils.getTopCatInfo().get("8000000000000000"));
		// The boundary of a top id is the next higher top id.
		assertEquals("10000000000000000", CategoryUtils.getTopCatIdBoundary("9000000000000000"));
		assertEquals("9000000000000000", CategoryUtils.getTopCatId("9014002000000000"));
		// The subcategories cover two levels below the top and exclude the top id itself.
		assertEquals(new HashSet<String>(Arrays.asList("9014000000000000", "9014002000000000")),
				new HashSet<String>(CategoryUtils.getSubCatList("9000000000000000")));
	}
}

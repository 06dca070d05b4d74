/*
 * Checks the byte array helpers on small arrays: search from a start index, search for the last
 * match, prefix test, inclusive slicing, replacement and printing.
 */
package com.obdevel.sphinx.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ByteUtilsTest {

	@Test
	public void searchesForByteStrings() {
		byte[] haystack = {1, 2, 3, 1, 2, 3};
		// The search starts at index 1, so the match at 0 is skipped and the one at 3 is found.
		assertEquals(3, ByteUtils.indexOfBytes(haystack, new byte[] {1, 2}, 1));
		assertEquals(-1, ByteUtils.indexOfBytes(haystack, new byte[] {3, 4}, 0));
		// It returns 5 for the match that covers indices 4 and 5.
		assertEquals(5, ByteUtils.lastIndexOfBytes(haystack, new byte[] {2, 3}));
		assertTrue(ByteUtils.startsWith(haystack, new byte[] {1, 2}));
		// An empty prefix counts as not matching.
		assertFalse(ByteUtils.startsWith(haystack, new byte[0]));
	}

	@Test
	public void cutsReplacesAndPrints() {
		// Both bounds are inclusive: indices 3 and 4 give {4, 5}.
		assertArrayEquals(new byte[] {4, 5}, ByteUtils.subBytes(new byte[] {1, 2, 3, 4, 5}, 3, 4));
		// Matches are replaced left to right without overlap: {1,1,1} becomes 9 followed by the
		// last 1.
		assertArrayEquals(new byte[] {9, 1}, ByteUtils.replaceBytes(new byte[] {1, 1, 1}, new byte[] {1, 1}, new byte[] {9}));
		assertEquals("[1,-1]", ByteUtils.printBytes(new byte[] {1, -1}));
		// Bytes print as signed decimals in brackets, or as two uppercase hex digits each.
		assertEquals("FF0A", ByteUtils.printHexString(new byte[] {-1, 10}));
	}
}

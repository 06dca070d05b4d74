/*
 * Compares local token splitting with the segmentation service that AnalyzerScript calls. The two
 * give different words for the same text.
 */
package com.obdevel.sphinx.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.obdevel.sphinx.script.AnalyzerScript;

import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;

public class AnalyzerUtilsTest {

	@Test
	public void localTokensUseSmartSegmentation() {
		// Local splitting gives three tokens with no overlap. Blank text gives null.
		assertEquals(Arrays.asList("红楼梦", "新", "证"), AnalyzerUtils.getInstace().token("红楼梦新证"));
		assertNull(AnalyzerUtils.getInstace().token(" "));
	}

	/** Needs the segmentation service: its finest-grained words differ from the local fallback. */
	@Test
	public void searchWordsComeFromTheSegmentationService() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("keyword", "红楼梦新证");
		// The service also returns overlapping shorter words, such as 红楼 and 梦 inside 红楼梦, each
		// followed by ";".
		assertEquals("红楼梦;红楼;梦;新;证;", new AnalyzerScript().execute(params).get("keyword"));
	}
}

/*
 * Splits the keyword parameter into tokens through the AnalyzerUtils singleton and returns them
 * joined under the keyword key.
 */
package com.obdevel.sphinx.script;

import com.obdevel.sphinx.utils.AnalyzerUtils;

import java.util.HashMap;
import java.util.List;

public class AnalyzerScript implements IScript {

	@Override
	public HashMap<String, String> execute(HashMap<String, String> params) {
		HashMap<String, String> ret = new HashMap<String, String>();
		// A missing or blank keyword yields an empty map; otherwise each token is followed by a
		// semicolon, so tokens a and b give a;b;.
		if ( params!=null && params.size()>0 ) {
			String keyword = params.get("keyword");
			if ( keyword != null && !"".equals(keyword.trim()) ){
				AnalyzerUtils analyzer = AnalyzerUtils.getInstace();
				List<String> list = analyzer.tokenRPC(keyword);
				StringBuffer words = new StringBuffer();
				for (String k : list){
					words.append(k).append(";");
				}
				ret.put("keyword", words.toString());
				return ret;
			}
		}
		return ret;
	}

}

/*
 * Turns index rows into display-ready IndexBook objects by changing each one in place. Each book
 * gets its price rounded to two decimals and highlight copies of name, description, author and
 * press. It also gets a business-type label, addtime rewritten from seconds to a yyyy-MM-dd
 * string, and a picture flag. escapeHtml is applied only to the keyword placed into the highlight
 * template.
 */
package com.obdevel.sphinx.parse;

import com.obdevel.sphinx.config.Constant;
import com.obdevel.sphinx.domain.IndexBook;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class IndexBookUtils {

	/**
	 * Returns null for a null or empty list; every element must be an IndexBook or the cast throws
	 * ClassCastException.
	 */
	public List<IndexBook> paraseIndexBook(List<Object> domains, String keyword) {
		if (domains != null && domains.size() > 0) {
			List<IndexBook> books = new ArrayList<IndexBook>();

			SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd");

			IndexBook book = null;

			BigDecimal decimal = null;

			String tmpStr = null;

			for (Object obj : domains) {

				book = (IndexBook) obj;

				decimal = new BigDecimal(book.getPrice());
				// Half-up rounding to two places, e.g. 12.345 becomes 12.35 and 8 becomes 8.00.
				book.setPrice(decimal.setScale(2, BigDecimal.ROUND_HALF_UP).toString());

				// 关键字高亮
				if (keyword == null || "".equals(keyword.trim())) {
					// A blank keyword copies the plain fields unchanged into the _hl fields.
					book.setItemname_hl(book.getItemname());
					book.setItemdesc_hl(book.getItemdesc());
					book.setAuthor_hl(book.getAuthor());
					book.setPress_hl(book.getPress());
				} else {
					// Matching is literal and case-sensitive; each occurrence of keyword is
					// replaced by Constant.HL with CONTENT swapped for the escaped keyword, and a
					// null or empty field leaves its _hl value unset.
					tmpStr = book.getItemname();
					if (tmpStr != null && !"".equals(tmpStr)) {
						book.setItemname_hl(tmpStr.replace(keyword,
								Constant.HL.replace("CONTENT", escapeHtml(keyword))));
					}

					tmpStr = book.getItemdesc();
					if (tmpStr != null && !"".equals(tmpStr)) {
						book.setItemdesc_hl(tmpStr.replace(keyword,
								Constant.HL.replace("CONTENT", escapeHtml(keyword))));
					}

					tmpStr = book.getAuthor();
					if (tmpStr != null && !"".equals(tmpStr)) {
						book.setAuthor_hl(tmpStr.replace(keyword,
								Constant.HL.replace("CONTENT", escapeHtml(keyword))));
					}

					tmpStr = book.getPress();
					if (tmpStr != null && !"".equals(tmpStr)) {
						book.setPress_hl(tmpStr.replace(keyword,
								Constant.HL.replace("CONTENT", escapeHtml(keyword))));
					}
				}

				// 1 gives shop, 2 bookstall and any other positive value shopbookstall; null or
				// non-positive leaves the label unset.
				if (book.getBiztype() != null && book.getBiztype() > 0) {
					if (book.getBiztype() == 1) {
						book.setShowBizType("shop");
					} else if (book.getBiztype() == 2) {
						book.setShowBizType("bookstall");
					} else {
						book.setShowBizType("shopbookstall");
					}
				}

				// addtime 为秒级时间戳
				if (book.getAddtime() != null && !"".equals(book.getAddtime().trim())) {
					// Appending three zeros turns seconds into the milliseconds Date expects, e.g.
					// 1500000000 becomes 1500000000000; the format uses the default time zone, and
					// a non-numeric addtime makes parseLong throw.
					tmpStr = String.valueOf(book.getAddtime()) + "000";
					book.setAddtime(simple.format(new Date(Long.parseLong(tmpStr))));
				}

				if (book.getImgurl() != null && !"".equals(book.getImgurl().trim())) {
					book.setHaspic("true");
				}

				books.add(book);

			}

			return books;
		}
		return null;
	}

	private static String escapeHtml(String text) {
		// Replaces the five HTML-special characters &, <, >, double quote and single quote with
		// entities; all other characters pass through.
		StringBuilder sb = new StringBuilder(text.length());
		for (char c : text.toCharArray()) {
			switch (c) {
				case '<' : sb.append("&lt;"); break;
				case '>' : sb.append("&gt;"); break;
				case '&' : sb.append("&amp;"); break;
				case '"' : sb.append("&quot;"); break;
				case '\'' : sb.append("&#39;"); break;
				default : sb.append(c);
			}
		}
		return sb.toString();
	}

}

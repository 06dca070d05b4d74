/*
 * Checks paraseIndexBook on hand-built books: price and addtime are rewritten in place, the
 * highlight, showBizType and haspic fields are filled, and an empty input list gives null.
 */
package com.obdevel.sphinx.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.obdevel.sphinx.domain.IndexBook;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class IndexBookUtilsTest {

	/**
	 * Author, price and addtime are fixed, so only the name, biztype and imgurl vary between
	 * books.
	 */
	private static IndexBook book(String name, int biztype, String imgurl) {
		IndexBook book = new IndexBook();
		book.setItemname(name);
		book.setAuthor("曹雪芹");
		book.setPrice("25.5");
		book.setBiztype(biztype);
		book.setAddtime("1700000000");
		book.setImgurl(imgurl);
		return book;
	}

	@Test
	public void formatsPriceHighlightBizTypeDateAndPicture() {
		List<IndexBook> books = new IndexBookUtils().paraseIndexBook(Arrays.<Object>asList(
				book("红楼梦<b>", 1, "http://img/1.jpg"), book("三国<b>", 2, ""), book("史记", 3, null)), "<b>");
		IndexBook first = books.get(0);
		assertEquals("25.50", first.getPrice());
		// The keyword is matched on the raw text, and only then is the match escaped inside the
		// tag.
		assertEquals("红楼梦<lable style='color:red;'>&lt;b&gt;</lable>", first.getItemname_hl());
		// The author has no "<b>", so author_hl is an unchanged copy.
		assertEquals("曹雪芹", first.getAuthor_hl());
		assertEquals("shop", first.getShowBizType());
		assertEquals("bookstall", books.get(1).getShowBizType());
		assertEquals("shopbookstall", books.get(2).getShowBizType());
		// The expected date is built in the same default zone, so the assertion holds whatever
		// zone the machine uses.
		assertEquals(LocalDate.ofInstant(Instant.ofEpochSecond(1700000000), ZoneId.systemDefault()).toString(),
				first.getAddtime());
		assertEquals("true", first.getHaspic());
		assertNull(books.get(1).getHaspic());
	}

	@Test
	public void withoutKeywordTheTextIsCopiedAndNoRowsGiveNull() {
		// A blank keyword leaves every highlight field a plain copy.
		IndexBook book = new IndexBookUtils().paraseIndexBook(Arrays.<Object>asList(book("史记", 1, null)), " ").get(0);
		assertEquals("史记", book.getItemname_hl());
		assertEquals("曹雪芹", book.getAuthor_hl());
		// An empty list gives null, not an empty list.
		assertNull(new IndexBookUtils().paraseIndexBook(Arrays.asList(), "史记"));
	}
}

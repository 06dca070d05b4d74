/*
 * Counts pages by ceiling division of the record total, optionally capped at a reachable maximum:
 * total 2500, max 1000 and pageSize 10 give 100 pages.
 */
package com.obdevel.sphinx.utils;

/**
 * 分页工具类
 */
public class PaginationUtils {

	private int total;
	private int pageSize;

	public PaginationUtils(int total, int pageSize) {
		this.total = total;
		this.pageSize = pageSize;
	}

	/**
	 * 总记录数对应的页数
	 */
	public int getPageCount() {
		return getPageCount(total, pageSize);
	}

	/**
	 * 最多可取到 max 条记录时能够展示的页数
	 */
	public int getPageCount(int max, int pageSize) {
		int reachable = Math.min(total, max);
		// A pageSize of zero throws ArithmeticException.
		return (reachable + pageSize - 1) / pageSize;
	}
}

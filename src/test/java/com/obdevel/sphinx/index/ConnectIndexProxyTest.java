/*
 * Exercises the OFFLINE proxy against the unproduct index: an update, a read of the updated value
 * as text, a MATCH count, and a typed search whose rows become IndexBook objects.
 */
package com.obdevel.sphinx.index;

import static org.junit.Assert.assertEquals;

import com.obdevel.sphinx.domain.IndexBook;

import java.util.HashMap;
import java.util.List;

import org.junit.Test;

/** Needs searchd with the sample books (scripts/servers.sh start). */
public class ConnectIndexProxyTest {

	@Test
	public void updatesAndReadsTheIndex() {
		ConnectIndexProxy proxy = ConnectIndexProxy.getInstance(ConnectIndexProxy.ProxyKey.OFFLINE, null, null);
		// updateQuery returns the number of rows changed, 1 for the single id.
		assertEquals(1, proxy.updateQuery("UPDATE unproduct SET rank = 77 WHERE id = 2001"));
		List<HashMap<String, String>> rows = proxy.executeQueryResultNotIndexBook("SELECT id, rank FROM unproduct WHERE id = 2001");
		// The map query returns every column value as a string, so rank 77 reads as "77".
		assertEquals("77", rows.get(0).get("rank"));
		assertEquals(2, proxy.indexCountQuerySearch("unproduct", "MATCH('围城')"));
		// the columns in the order ConnectIndex maps them
		String columns = "id,biztype,itemname,shopname,shopid,userid,catid,author,press,pubdate,price,addtime,isbn,"
				+ "imgurl,quality,salestatus,area,number,tag";
		// Only book 2002 has biztype 2 in the sample data, so exactly one row comes back.
		List<Object> books = proxy.executeQuerySearch("SELECT " + columns + " FROM unproduct WHERE biztype = 2");
		assertEquals("2002", ((IndexBook) books.get(0)).getId());
		assertEquals(1, books.size());
	}
}

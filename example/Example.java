// The library's example: calls each job as a caller would, on the sample data that
// scripts/servers.sh loads, and prints what each returns.
import com.obdevel.sphinx.ajax.AjaxItemInfoController;
import com.obdevel.sphinx.domain.IndexBook;
import com.obdevel.sphinx.script.AnalyzerScript;
import com.obdevel.sphinx.search.impl.DocBaseManage;
import com.obdevel.sphinx.trust.impl.TrustImpl;
import com.obdevel.verify.impl.NeoSearchBookVerify;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Example {

	public static void main(String[] args) {
		// The inKeywords entry is the search condition. Without it, OnlineSale answers result "-1"
		// with no documents, as DocBaseManageTest shows.
		HashMap<String, String> search = new HashMap<String, String>();
		search.put("docBaseType", "OnlineSale");
		search.put("inKeywords", "红楼梦");
		search.put("saleStatus", "0");
		search.put("currentPage", "1");
		search.put("paginationSize", "10");
		// The answer is a map, not an exception. Its result is "0" on success, "-1" on an error,
		// and resultDesc then holds the message.
		HashMap<String, Object> found = new DocBaseManage().search(search);
		System.out.println("search: result " + found.get("result") + ", hits " + found.get("hitsCount")
				+ ", pages " + found.get("pageCount"));
		// The documents entry holds IndexBook objects, so this unchecked cast works. Their price
		// is already two-decimal, such as "25.50", and itemname_hl carries the red lable markup.
		for (IndexBook book : (List<IndexBook>) found.get("documents")) {
			System.out.println("  " + book.getId() + " " + book.getItemname_hl() + " " + book.getPrice()
					+ " " + book.getShowBizType() + " " + book.getAddtime());
		}

		// The item and the sale status must both match. Item 1001 with saleStatus "1" gives an
		// empty string.
		HashMap<String, String> item = new HashMap<String, String>();
		item.put("userid", "9001");
		item.put("itemid", "1001");
		item.put("saleStatus", "0");
		System.out.println("item description: " + new AjaxItemInfoController().ajaxGetItemDescByItemId(item));

		// The keyword entry of the answer holds the words, each ended by ";".
		HashMap<String, String> words = new HashMap<String, String>();
		words.put("keyword", "红楼梦新证");
		System.out.println("search words: " + new AnalyzerScript().execute(words));

		Map<String, Object> book = new HashMap<String, Object>();
		book.put("bizType", "1");
		book.put("saleStatus", "0");
		book.put("shopId", "501");
		book.put("itemId", "1001");
		List<Map<String, Object>> items = new java.util.ArrayList<Map<String, Object>>(List.of(book));
		// Only the first call for an item returns the list. Later calls return null until the item
		// is marked again, so a second run of this example prints null.
		System.out.println("trust, new items: " + new TrustImpl().work("doMarkIncrOne", items, null));

		// fieldName and typeField name keys that each item map above carries.
		HashMap<String, String> verify = new HashMap<String, String>();
		verify.put("task", "Approve");
		verify.put("fieldName", "itemId");
		verify.put("typeField", "bizType");
		verify.put("origin", "AUTO");
		System.out.println("verify Approve: " + new NeoSearchBookVerify().runWork(verify, items));
	}
}

/*
 * Checks dotted-path lookups on the singleton. With the flag true, a group's children come back
 * keyed by their own last name, while a path that ends at one value keeps the full path as its
 * key. A missing key reads as an empty string, and max_matches parses to 1000.
 */
package com.obdevel.sphinx.config;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class XMLSingleFactoryTest {

	@Test
	public void groupsAreCollectedByTheirLastName() {
		XMLSingleFactory xml = XMLSingleFactory.getInstance();
		assertEquals(Map.of("host", "127.0.0.1", "port", "6379"), xml.getValues("trust-params.redis", true));
		assertEquals(Map.of("username", "shop", "password", "shop"),
				xml.getValues("shop-database-params.public-connect", true));
		HashMap<String, String> single = xml.getValues("configuration.search-params.max_matches", true);
		assertEquals(Map.of("configuration.search-params.max_matches", "1000"), single);
		assertEquals("", xml.getValue("configuration.no-such-key"));
		assertEquals(1000, xml.getMaxMatchesNumber());
	}
}

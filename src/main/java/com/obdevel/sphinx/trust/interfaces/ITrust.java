/*
 * Declares a single operation that turns a key, rows of maps and string values into rows.
 */
package com.obdevel.sphinx.trust.interfaces;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface ITrust {

    List<Map<String, Object>> work(String key, List<Map<String, Object>> list, HashMap<String, String> values);
}

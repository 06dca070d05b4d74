/*
 * Contract for scripts that take string parameters and return string results.
 */
package com.obdevel.sphinx.script;

import java.util.HashMap;

public interface IScript {
	public HashMap<String, String> execute(HashMap<String, String> params);
}

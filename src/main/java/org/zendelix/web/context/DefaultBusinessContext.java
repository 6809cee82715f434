/*
 * Holds a string-to-string context map, which is stored and returned as the same reference, never
 * copied.
 */
package org.zendelix.web.context;

import java.util.Map;

/**
 * 默认的上下文
 */
public class DefaultBusinessContext {

	private Map<String, String> context;

	public Map<String, String> getContext() {
		return context;
	}

	public void setContext(Map<String, String> context) {
		this.context = context;
	}

}

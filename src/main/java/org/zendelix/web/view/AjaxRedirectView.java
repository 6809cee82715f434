/*
 * Pair of a redirect URL and a message, both set only in the constructor and read through getters.
 */
package org.zendelix.web.view;

/**
 * ajax重定向视图
 */
public class AjaxRedirectView {

	private String url;

	// 提示信息
	private String message;

	public AjaxRedirectView(String url, String message) {
		this.url = url;
		this.message = message;
	}

	public String getUrl() {
		return url;
	}

	public String getMessage() {
		return message;
	}

}

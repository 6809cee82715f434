/*
 * Pair of an error code and a message object, both set only in the constructor, with no setters.
 */
package org.zendelix.web.view;

/**
 * 错误信息视图
 */
public class ErrorJsonView {

	private String code;

	// 错误信息，校验错误(V)时为字段与信息的Map
	private Object message;

	public ErrorJsonView(String code, Object message) {
		this.code = code;
		this.message = message;
	}

	public String getCode() {
		return code;
	}

	public Object getMessage() {
		return message;
	}

}

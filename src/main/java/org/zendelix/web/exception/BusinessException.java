/*
 * Unchecked exception that carries an error code with its message; the code is set only in the
 * constructor.
 */
package org.zendelix.web.exception;

/**
 * 业务异常
 */
public class BusinessException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private String errorCode;

	public BusinessException(String errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public String getErrorCode() {
		return errorCode;
	}

}

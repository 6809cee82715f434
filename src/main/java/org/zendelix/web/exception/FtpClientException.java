/*
 * A BusinessException for FTP failures that adds no state, only a distinct type callers can catch.
 */
package org.zendelix.web.exception;

/**
 * FTP操作异常
 */
public class FtpClientException extends BusinessException {

	private static final long serialVersionUID = 1L;

	public FtpClientException(String errorCode, String message) {
		super(errorCode, message);
	}

}

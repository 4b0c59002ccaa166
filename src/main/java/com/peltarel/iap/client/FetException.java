/*
 * Checked error that carries the failing operation name, an error code compared against
 * FetClient's RESULT_ constants, and a display message.
 */
package com.peltarel.iap.client;

public class FetException extends Exception {
	private static final long serialVersionUID = 1L;
	private String method;
	private String errorCode;
	private String message;

	public FetException(String method, String errorCode, String message) {
		this.message = message;
		this.method = method;
		this.errorCode = errorCode;
	}

	@Override
	public String getLocalizedMessage() {
		return new StringBuilder(String.valueOf(this.method)).append(", ").append(this.errorCode)
				.append(": ").append(this.message).append(", ").append(super.getLocalizedMessage())
				.toString();
	}

	public String getErrorCode() {
		return this.errorCode;
	}

	@Override
	public String getMessage() {
		// The superclass message is never set, so the text ends in null, e.g. "authRequest,
		// error_invalid_param: <message>, null".
		return new StringBuilder(String.valueOf(this.method)).append(", ").append(this.errorCode)
				.append(": ").append(this.message).append(", ").append(super.getMessage())
				.toString();
	}
}

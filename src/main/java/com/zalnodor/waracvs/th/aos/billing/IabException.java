package com.zalnodor.waracvs.th.aos.billing;

/**
 * 결제 예외 클래스
 */

public class IabException extends Exception {
	/**
	 * Holds the response code; its message becomes the exception message.
	 */
	IabResult mResult;

	public IabException(IabResult r) {
		this(r, null);
	}

	public IabException(int response, String message) {
		this(new IabResult(response, message));
	}
	
	/**
	 * r must not be null, since its message is read.
	 */
	public IabException(IabResult r, Exception cause) {
		super(r.getMessage(), cause);
		mResult = r;
	}
	
	public IabException(int response, String message, Exception cause) {
		this(new IabResult(response, message), cause);
	}
	
	/** Returns the IabResult (and status code) that corresponds to this exception. */
	public IabResult getResult() {	
		return mResult;
	}
}

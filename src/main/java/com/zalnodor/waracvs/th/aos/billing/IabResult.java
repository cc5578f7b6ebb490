package com.zalnodor.waracvs.th.aos.billing;

/**
 * Outcome of a billing operation: the store's response code, or one of IabHelper's own negative
 * codes, with a message that names it.
 */
public class IabResult {
	int mResponse;
	String mMessage;

	public IabResult(int response, String message) {
		mResponse = response;
		String desc = IabHelper.getResponseDesc(response);
		if (message == null || message.trim().length() == 0) {
			mMessage = desc;
		} else {
			mMessage = message + " (response: " + desc + ")";
		}
	}

	public int getResponse() { return mResponse; }
	public String getMessage() { return mMessage; }
	public boolean isSuccess() { return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK; }
	public boolean isFailure() { return !isSuccess(); }
	public String toString() { return "IabResult: " + getMessage(); }
}

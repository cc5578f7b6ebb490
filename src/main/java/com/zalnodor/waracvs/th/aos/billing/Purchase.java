/*
 * Holds one in-app purchase: the constructor parses the store's purchase JSON for productId and
 * purchaseToken, and keeps the raw JSON text and signature as given.
 */
package com.zalnodor.waracvs.th.aos.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An in-app purchase, parsed from the store's purchase JSON, with the store's signature of it.
 */
public class Purchase {
	String mSku;
	String mToken;
	String mOriginalJson;
	String mSignature;

	public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
		mOriginalJson = jsonPurchaseInfo;
		JSONObject o = new JSONObject(mOriginalJson);
		// getString throws JSONException if either field is missing; IabHelper reports that as a
		// bad response.
		mSku = o.getString("productId");
		mToken = o.getString("purchaseToken");
		mSignature = signature;
	}

	public String getSku() { return mSku; }
	public String getToken() { return mToken; }
	public String getOriginalJson() { return mOriginalJson; }
	public String getSignature() { return mSignature; }

	@Override
	public String toString() { return "PurchaseInfo:" + mOriginalJson; }
}

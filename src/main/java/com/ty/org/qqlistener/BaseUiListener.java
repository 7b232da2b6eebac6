/*
 * Filters Tencent UI callback results and passes only a non-null, non-empty JSONObject to
 * doComplete, which subclasses override. Errors and cancellation are ignored by default.
 */
package com.ty.org.qqlistener;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class BaseUiListener implements IUiListener {

	@Override
	public void onComplete(Object response) {
		if (response == null) {
			return;
		}
		JSONObject jsonResponse = (JSONObject) response;
		if (null != jsonResponse && jsonResponse.length() == 0) {
			return;
		}
		doComplete(jsonResponse); 
	}
	
	protected void doComplete(JSONObject values) {
		
	}

	@Override
	public void onError(UiError e) {
		
	}

	@Override
	public void onCancel() {
		
	}
}

package org.ty.app.uiCtrls;

import android.app.Activity;

import org.json.JSONObject;

public class WebViewOperator extends AbstractUIOperator {

    @Override
    public Object onCreate(Activity act,JSONObject jobjParams) {
        // Returns null, so no WebView is created or registered.
        return null;
    }

}

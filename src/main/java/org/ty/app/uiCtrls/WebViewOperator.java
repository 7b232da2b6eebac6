/*
 * Creates a bare WebView and ignores params. Only the shared base-class actions apply to it
 * afterwards.
 */
package org.ty.app.uiCtrls;

import android.app.Activity;
import android.webkit.WebView;

import org.json.JSONObject;

public class WebViewOperator extends AbstractUIOperator {

    @Override
    public Object onCreate(Activity act,JSONObject jobjParams) {
        return new WebView(act);
    }

}

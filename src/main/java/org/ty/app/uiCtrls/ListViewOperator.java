package org.ty.app.uiCtrls;

import android.app.Activity;

import org.json.JSONObject;

public class ListViewOperator extends AbstractUIOperator {

    @Override
    public Object onCreate(Activity act,JSONObject jobjParams) {
        // Returns null, so no ListView is created or registered.
        return null;
    }

}

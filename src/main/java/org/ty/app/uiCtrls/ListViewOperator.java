/*
 * Creates a bare ListView and ignores params. Only the shared base-class actions apply to it
 * afterwards.
 */
package org.ty.app.uiCtrls;

import android.app.Activity;
import android.widget.ListView;

import org.json.JSONObject;

public class ListViewOperator extends AbstractUIOperator {

    @Override
    public Object onCreate(Activity act,JSONObject jobjParams) {
        return new ListView(act);
    }

}

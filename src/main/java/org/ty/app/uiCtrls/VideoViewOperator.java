/*
 * Creates a bare VideoView and ignores params. Only the shared base-class actions apply to it
 * afterwards.
 */
package org.ty.app.uiCtrls;

import android.app.Activity;
import android.widget.VideoView;

import org.json.JSONObject;

public class VideoViewOperator extends AbstractUIOperator {

    @Override
    public Object onCreate(Activity act,JSONObject jobjParams) {
        return new VideoView(act);
    }

}

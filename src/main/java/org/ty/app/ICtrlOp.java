/*
 * Sets the contract for one widget kind: build the view, then apply numbered actions to it and
 * report whether each action was handled.
 */
package org.ty.app;

import android.app.Activity;
import android.view.View;

import org.json.JSONObject;

public interface ICtrlOp {
	Object onCreate(Activity act,JSONObject params);
	boolean doActionOnNode(View node,int action,String oldVal,String newVal);
}

/*
 * Applies the view-level actions common to every widget: visibility, background colour, enabled
 * state, alpha, rotation and x/y position, each parsed from the newVal string. Subclasses call
 * this method first and handle the action themselves only when it returns false. That happens only
 * for action codes outside this shared set. The codes form a fixed numbering that callers send as
 * integers in the "action" field.
 */
package org.ty.app.uiCtrls;

import android.util.Log;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONException;
import org.ty.app.ICtrlOp;

public abstract class AbstractUIOperator implements ICtrlOp {
	/**
	 * Only some of these codes are handled here. Subclasses handle others, and the rest are
	 * handled nowhere.
	 */
	public final static int CTRL_ACTION_Visible = 0;
	public final static int CTRL_ACTION_Colour = 1;
	public final static int CTRL_ACTION_Text = 2;

	public final static int CTRL_ACTION_TextColor = 3;
	public final static int CTRL_ACTION_TextAlignment = 4;
	public final static int CTRL_ACTION_TextDirection = 5;
	public final static int CTRL_ACTION_CtrlValue = 6;

	public final static int CTRL_ACTION_CtrlValueTT = 7;
	public final static int CTRL_ACTION_Bright = 8;
	public final static int CTRL_ACTION_ZOrder = 9;
	public final static int CTRL_ACTION_ClippingType = 10;
	public final static int CTRL_ACTION_Enable = 11;

	public final static int CTRL_ACTION_TouchEnabled = 12;
	public final static int CTRL_ACTION_Opacity = 13;
	public final static int CTRL_ACTION_SelectedValue = 14;
	public final static int CTRL_ACTION_Name = 15;
	public final static int CTRL_ACTION_ParticelStatus = 16;

	public final static int CTRL_ACTION_NodePosition = 17;
	public final static int CTRL_ACTION_Size = 18;
	public final static int CTRL_ACTION_InputMode = 19;
	public final static int CTRL_ACTION_InputFlag = 20;
	public final static int CTRL_ACTION_AttachWithIME = 21;

	public final static int CTRL_ACTION_DetachWithIME = 22;
	public final static int CTRL_ACTION_Dimensions = 23;
	public final static int CTRL_ACTION_Rotation = 24;
	public final static int CTRL_ACTION_Hint = 25;
	public final static int CTRL_ACTION_HintColor = 26;

	public final static int CTRL_ACTION_HighlightColor = 27;
	public final static int CTRL_ACTION_Error = 28;
	public final static int CTRL_ACTION_stopAction = 29;
	public final static int CTRL_ACTION_ScrollTo = 30;

	@Override
	public boolean doActionOnNode(View node, int action, String oldVal,
								  String newVal) {
		boolean retval = true;
		try {
			// Number parsing failures throw NumberFormatException, and a null newVal passed to
			// Float.parseFloat throws NullPointerException. Neither is caught here, so both
			// propagate to the caller.
			switch (action) {
				case CTRL_ACTION_Visible: {
					// newVal is a View visibility constant in decimal: 0 visible, 4 invisible, 8
					// gone.
					node.setVisibility(Integer.parseInt(newVal));
				}
				break;
				case CTRL_ACTION_Colour: {
					// newVal is a decimal ARGB int, so opaque red 0xFFFF0000 is sent as -65536.
					node.setBackgroundColor(Integer.parseInt(newVal));
				}
				break;
				case CTRL_ACTION_Enable: {
					// Only "true", ignoring case, enables the view. Anything else, including null,
					// disables it.
					node.setEnabled(Boolean.parseBoolean(newVal));
				}
				break;
				case CTRL_ACTION_Opacity: {
					// Alpha runs from 0.0 for fully transparent to 1.0 for fully opaque.
					node.setAlpha(Float.parseFloat(newVal));
				}
				break;
				case CTRL_ACTION_Rotation: {
					node.setRotation(Float.parseFloat(newVal));
				}
				break;
				case CTRL_ACTION_NodePosition:
				{
					// newVal is a JSON array "[x, y]", for example "[10, 20.5]". X is applied
					// before y is read, so an array with one element moves only x before the
					// JSONException.
					JSONArray xy = new JSONArray(newVal);
					node.setX(((Number)xy.get(0)).floatValue());
					node.setY(((Number)xy.get(1)).floatValue());
				}
				break;
				default:
					// Returning false tells the subclass that the action is still unhandled.
					return false;
			}
		}catch(JSONException e)
		{
			// A malformed position array is logged and still reported as handled, because retval
			// stays true.
			Log.w(getClass().getName(),e);
		}
		
		return retval;
	}
}

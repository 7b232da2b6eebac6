/*
 * Creates EditText fields and applies text-editing actions to them on top of the shared view
 * actions. The constructor fills a table that maps readable names to Android input-type bits. An
 * input-mode action replaces the field's input type with one entry, while an input-flag action ORs
 * one entry into the existing type. doActionOnNode lets the base class try each action first, so
 * shared actions such as visibility never reach the switch here.
 */
package org.ty.app.uiCtrls;

import android.app.Activity;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditBoxOperator extends AbstractUIOperator {
    /**
     * Keys are case-sensitive, and an unknown name leaves the input type unchanged. Several keys
     * share a value; for example, NULL, NORMAL and NUMBER_NORMAL all map to 0.
     */
    Map _inputTypeMap = new HashMap();

    /**
     * Names map to Android InputType values. An input mode replaces the whole type, so "PASSWORD"
     * as a mode sets only 0x80; an input flag is added to the current type, keeping its class.
     * Several names share a value because variation values repeat per class.
     */
    public EditBoxOperator() {
        // 0x00000000
        _inputTypeMap.put("NULL", InputType.TYPE_NULL);
        // 0x00001000
        _inputTypeMap.put("CAP_CHARACTERS", InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        // 0x00002000
        _inputTypeMap.put("CAP_WORDS", InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        // 0x00004000
        _inputTypeMap.put("CAP_SENTENCES", InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        // 0x00008000
        _inputTypeMap.put("AUTO_CORRECT", InputType.TYPE_TEXT_FLAG_AUTO_CORRECT);
        // 0x00010000
        _inputTypeMap.put("AUTO_COMPLETE", InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE);
        // 0x00020000
        _inputTypeMap.put("MULTI_LINE", InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        // 0x00040000
        _inputTypeMap.put("IME_MULTI_LINE", InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE);
        // 0x00080000
        _inputTypeMap.put("NO_SUGGESTIONS", InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        // 0x00000000
        _inputTypeMap.put("NORMAL", InputType.TYPE_TEXT_VARIATION_NORMAL);
        // 0x00000010
        _inputTypeMap.put("URI", InputType.TYPE_TEXT_VARIATION_URI);
        // 0x00000020
        _inputTypeMap.put("EMAIL_ADDRESS", InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        // 0x00000030
        _inputTypeMap.put("EMAIL_SUBJECT", InputType.TYPE_TEXT_VARIATION_EMAIL_SUBJECT);
        // 0x00000040
        _inputTypeMap.put("SHORT_MESSAGE", InputType.TYPE_TEXT_VARIATION_SHORT_MESSAGE);
        // 0x00000050
        _inputTypeMap.put("LONG_MESSAGE", InputType.TYPE_TEXT_VARIATION_LONG_MESSAGE);
        // 0x00000060
        _inputTypeMap.put("PERSON_NAME", InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        // 0x00000070
        _inputTypeMap.put("POSTAL_ADDRESS", InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS);
        // 0x00000080
        _inputTypeMap.put("PASSWORD", InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // 0x00000090
        _inputTypeMap.put("VISIBLE_PASSWORD", InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        // 0x000000A0
        _inputTypeMap.put("WEB_EDIT_TEXT", InputType.TYPE_TEXT_VARIATION_WEB_EDIT_TEXT);
        // 0x000000B0
        _inputTypeMap.put("FILTER", InputType.TYPE_TEXT_VARIATION_FILTER);
        // 0x000000C0
        _inputTypeMap.put("PHONETIC", InputType.TYPE_TEXT_VARIATION_PHONETIC);
        // 0x000000D0
        _inputTypeMap.put("WEB_EMAIL_ADDRESS", InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS);
        // 0x000000E0
        _inputTypeMap.put("WEB_PASSWORD", InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD);
        // 0x00000002
        _inputTypeMap.put("NUMBER", InputType.TYPE_CLASS_NUMBER);
        // 0x00001000
        _inputTypeMap.put("NUMBER_SIGNED", InputType.TYPE_NUMBER_FLAG_SIGNED);
        // 0x00002000
        _inputTypeMap.put("NUMBER_DECIMAL", InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // 0x00000000
        _inputTypeMap.put("NUMBER_NORMAL", InputType.TYPE_NUMBER_VARIATION_NORMAL);
        // 0x00000010
        _inputTypeMap.put("NUMBER_PASSWORD", InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // 0x00000003
        _inputTypeMap.put("PHONE", InputType.TYPE_CLASS_PHONE);
        // 0x00000004
        _inputTypeMap.put("DATETIME", InputType.TYPE_CLASS_DATETIME);
        // 0x00000000
        _inputTypeMap.put("DATETIME_NORMAL", InputType.TYPE_DATETIME_VARIATION_NORMAL);
        // 0x00000010
        _inputTypeMap.put("DATETIME_DATE", InputType.TYPE_DATETIME_VARIATION_DATE);
        // 0x00000020
        _inputTypeMap.put("DATETIME_TIME", InputType.TYPE_DATETIME_VARIATION_TIME);
    }

    @Override
    public Object onCreate(Activity act,JSONObject jobjParams) {
        // The params are ignored. The field starts empty with default attributes, and text and
        // size come from later actions.
        return new EditText(act);
    }
    
    @Override
    public boolean doActionOnNode(View node, int action, String oldVal,
    		String newVal) {
        // A false result means the base class did not recognise the action, so this switch tries
        // it.
        boolean retval = super.doActionOnNode(node,action,oldVal,newVal);
        if(!retval)// 父类未处理的动作在这里处理
        {
        	try{
	            // The cast throws ClassCastException, which is not caught, if node is not an
	            // EditText. AndroidUICtrls routes here only views whose class name is
	            // android.widget.EditText.
	            EditText edit = (EditText) node;
	            // The action is assumed handled until the default branch clears this flag.
	            retval = true;
	            switch(action)
	            {
	                case AbstractUIOperator.CTRL_ACTION_Text:
	                    // A missing newVal arrives as null, which setText shows as empty text.
	                    edit.setText(newVal);
	                    break;
	                case CTRL_ACTION_TextColor:
	                    // newVal is a decimal ARGB int, as for the background colour in the base
	                    // class.
	                    edit.setTextColor(Integer.parseInt(newVal));
	                    break;
	                case CTRL_ACTION_TextAlignment:
	                    // newVal is a View.TEXT_ALIGNMENT_* value, for example 4 for center.
	                    edit.setTextAlignment(Integer.parseInt(newVal));
	                    break;
	                case CTRL_ACTION_TextDirection:
	                    // newVal is a View.TEXT_DIRECTION_* value, for example 4 for
	                    // right-to-left.
	                    edit.setTextDirection(Integer.parseInt(newVal));
	                    break;
	                case AbstractUIOperator.CTRL_ACTION_HighlightColor:
	                    edit.setHighlightColor(Integer.parseInt(newVal));
	                    break;
	                case CTRL_ACTION_Hint:
	                    edit.setHint(newVal);
	                    break;
	                case CTRL_ACTION_Error:
	                    // A null newVal clears the error shown on the field.
	                    edit.setError(newVal);
	                    break;
					case CTRL_ACTION_HintColor:
	                    edit.setHintTextColor(Integer.parseInt(newVal));
	                    break;
	                case CTRL_ACTION_Size:
	                {
	                    // newVal is "[width, height]" in pixels, for example "[300, 80]". Width
	                    // is set before height is read, so a short array changes only the width.
	                    JSONArray xy = new JSONArray(newVal);
	                    int size = ((Number)xy.get(0)).intValue();
	                    edit.setWidth(size);
	                    size = ((Number)xy.get(1)).intValue();
	                    edit.setHeight(size);
	                }
	                    break;
	                case CTRL_ACTION_InputFlag:
	                {
	                    // OR only adds bits and never removes them. For example, a field of type
	                    // 0x00000001 given flag "CAP_WORDS" becomes 0x00002001. Because
	                    // NUMBER_SIGNED and CAP_CHARACTERS share 0x1000, what a flag means depends
	                    // on the field's class.
	                    if(_inputTypeMap.containsKey(newVal))
	                        edit.setInputType(edit.getInputType() | ((Number)_inputTypeMap.get(newVal)).intValue());
	                }
	                    break;
	                case CTRL_ACTION_InputMode: // 输入类型
	                {
	                    // For example, mode "NUMBER" sets 0x00000002, and a following flag
	                    // "NUMBER_DECIMAL" then gives 0x00002002. Sending the mode again
	                    // afterwards drops that flag.
	                    if(_inputTypeMap.containsKey(newVal))
	                        edit.setInputType(((Number)_inputTypeMap.get(newVal)).intValue());
	                }
	                    break;
	                default:
	                    // Unknown codes report false, so the caller knows nothing was applied.
	                    retval = false;
	            }
            } catch (JSONException e) {
            	// A malformed size array prints the stack trace, yet the method still returns
            	// true.
            	e.printStackTrace();
            }
        }
		return retval;
	}

}

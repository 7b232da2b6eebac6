/*
 * Creates native Android widgets on request and applies later actions to them, driven by JSON
 * command strings passed to handleUIEvent. A create command turns a short type name into a full
 * widget class name, and then into the operator registered for that class. The operator builds the
 * view, which is added to the window's decor view and stored under its hash code. An action
 * command looks the view up by that hash code and hands the action to the operator for the view's
 * exact class. The two lookup maps are filled in the constructor and only read after that, while
 * the view registry grows with each creation.
 */
package org.ty.app;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.ty.app.uiCtrls.EditBoxOperator;
import org.ty.app.uiCtrls.ListViewOperator;
import org.ty.app.uiCtrls.VideoViewOperator;
import org.ty.app.uiCtrls.WebViewOperator;

public class AndroidUICtrls {
    /**
     * Command codes read from the "cmd" field. handleUIEvent handles only ANDROID_UI_CREATE_NODE
     * and ANDROID_UI_DOACTION_ON_NODE.
     */
    public final static int ANDROID_UI_ADD_CHILD = 0;
    public final static int ANDROID_UI_REMOVE_CHILD = 1;
    public final static int ANDROID_UI_REMOVE_ALLCHILDREN = 2;
    public final static int ANDROID_UI_REMOVE_FROM_PARENT=3;
    public final static int ANDROID_UI_GET_PARENT = 4;
    public final static int ANDROID_UI_GET_CHILDREN = 5;

    public final static int ANDROID_UI_GET_LOAD_SPRITE =6 ;
    public final static int ANDROID_UI_GET_WIDGET_BYID = 7 ;
    public final static int ANDROID_UI_SHOW_DIALOG = 8;
    public final static int ANDROID_UI_CLOSE_DIALOG = 9;
    public final static int ANDROID_UI_LOADUI = 10;
    public final static int ANDROID_UI_CREATE_EFFECT_ACTION = 11 ;
    public final static int ANDROID_UI_RUN_EFFECT_ACTION =12 ;
    public final static int ANDROID_UI_CREATE_NODE = 13 ;
    public final static int ANDROID_UI_INSTALL_CTRL_LISTENER = 14 ;
    public final static int ANDROID_UI_GETATTR = 15 ;
    public final static int ANDROID_UI_DOACTION_ON_NODE = 16 ;

    /**
     * Maps a full widget class name to its ICtrlOp. The key must equal getClass().getName() of a
     * created view, or later actions on that view are silently dropped.
     */
    Map _ctrlsOp = new HashMap();
    /**
     * Maps a short type name used in commands, such as "EditBox", to the full class name keyed in
     * _ctrlsOp.
     */
    Map _ctrlTypeMap = new HashMap();
    /**
     * Holds created views keyed by their Integer hash code. That code is the handle callers send
     * back in the "node" field.
     */
    Map _ctrls = new HashMap();
	public AndroidUICtrls(Activity act) {
		_ctrlsOp.put("android.widget.EditText",new EditBoxOperator()); // 输入框
		_ctrlsOp.put("android.widget.ListView",new ListViewOperator()); // listview
		_ctrlsOp.put("android.webkit.WebView",new WebViewOperator()); // webview
		_ctrlsOp.put("android.widget.VideoView",new VideoViewOperator()); // VideoView
		
		_ctrlTypeMap.put("EditBox", "android.widget.EditText");
		_ctrlTypeMap.put("ListView", "android.widget.ListView");
		_ctrlTypeMap.put("WebView", "android.webkit.WebView");
		_ctrlTypeMap.put("VideoView", "android.widget.VideoView");		
    }
    
    /**
     * 处理UI操作的事件
     * @param uiCmdParams
     */
    public Object handleUIEvent( Activity context,String uiCmdParams) {
    	Object retval = null;
		try {
			JSONObject message = new JSONObject(uiCmdParams);
			// getInt throws JSONException when "cmd" is missing. Any cmd value other than 13 or 16
			// matches no case and returns null.
			int opCmd = message.getInt("cmd");
			switch(opCmd)
			{
			case ANDROID_UI_CREATE_NODE: //创建节点
				{
					String className = message.getString("className");
					// An unknown className, or one without an operator, creates nothing and
					// returns null. For example, {"cmd":13,"className":"EditBox"} resolves to
					// android.widget.EditText and then to EditBoxOperator.
					if(_ctrlTypeMap.containsKey(className))
					{
						String fullName = (String) _ctrlTypeMap.get(className);
						if(_ctrlsOp.containsKey(fullName))
						{
							ICtrlOp op = (ICtrlOp) _ctrlsOp.get(fullName);
							
							Object ctrl = op.onCreate(context,message.optJSONObject("params"));
							if(ctrl != null)
							{
								// The decor view is cast to ViewGroup, and the widget is added as
								// its last child with default layout parameters.
								View superv = context.getWindow().getDecorView();
								((ViewGroup)superv).addView((View) ctrl);
								retval = ctrl;
							}
							
							// 使用hashcode作为ID
							if(retval!=null)
							{
								// The key is an autoboxed Integer. The action case looks up with
								// an autoboxed int, so equal hash codes match.
								_ctrls.put(retval.hashCode(),retval);
							}
						}
					}
				}
				break;
			case ANDROID_UI_DOACTION_ON_NODE:
				{
					int nodeVal = message.getInt("node");
					int action = message.getInt("action");
					if(_ctrls.containsKey(nodeVal))// 判断节点是否已经存在了再说
					{
						View ctrl = (View) _ctrls.get(nodeVal);
						// The operator is chosen by the view's runtime class name, for example
						// android.widget.EditText for a view built by EditBoxOperator.
						String ctrlName = ctrl.getClass().getName();
						if(_ctrlsOp.containsKey(ctrlName))
						{
							String oldVal = message.has("oldVal")?message.getString("oldVal"):null;
							String newVal = message.has("newVal")?message.getString("newVal"):null;
							ICtrlOp op = (ICtrlOp) _ctrlsOp.get(ctrlName);
							// The boolean result is discarded, and retval stays null for action
							// commands.
							op.doActionOnNode(ctrl,action,oldVal,newVal);
						}
					}
				}
				break;
			}
		} catch (JSONException e) {
			// Malformed JSON or a missing required key is logged as a warning, and whatever retval
			// holds is returned.
			Log.w(getClass().getName(), e);
		}
    	return retval;
    }
}

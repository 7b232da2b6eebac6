/*
 * Drives an Android activity's views from command names and integer ids. str2TYCMD turns a command
 * string into a TYCMD by its position in m_cmds, and doActionOnNode applies that command to one
 * view found under m_view, parsing the new value from its string form. loadUI inflates a layout
 * looked up by name, attaches it to the window's decor view and records it in m_dialogs. addChild,
 * removeChild, removeAllChildren and getChildren later read that record back as a LinearLayout
 * parent. The four static maps are registries shared by every instance, and an id must be present
 * in them before the child operations act on it. m_view must be assigned before getControlValue or
 * doActionOnNode is called.
 */
package org.ty.androidUIOperation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.HashMap;
import java.util.Vector;

public class AndroidUIOperation{
    /**
     * Static, so every instance sees the same entries. loadUI reads it with a layout name as key
     * to get a resource id, while getControlName reads it with an integer id as key to get a name.
     * The child operations only check that a parent id has an entry here.
     */
    static HashMap						m_layouts			= new HashMap();
    /**
     * Registry of view ids. addChild, removeChild and removeFromParent only check it for presence;
     * the stored values are never read here.
     */
    static HashMap						m_ids				= new HashMap();
    /**
     * Registry of drawable resource ids. doActionOnNode sets an image only when the parsed id has
     * an entry here.
     */
    static HashMap						m_drawables			= new HashMap();
    /**
     * Maps a layout resource id to the root view that loadUI inflated for it. The child operations
     * cast that view to LinearLayout, so the layouts used with them need a LinearLayout root.
     */
    static HashMap						m_dialogs			= new HashMap();

    public Activity 					m_activity;
    /**
     * Root under which getControlValue and doActionOnNode search for views by id. It is not set by
     * the constructor, so callers assign it first.
     */
    public View 						m_view;

    public AndroidUIOperation(Activity activity) {
        super();
        m_activity = activity;
    }

    /**
     * Position i in this array must match the ordinal of the TYCMD constant with the same name,
     * because str2TYCMD converts by index.
     */
    public static String 	m_cmds[]    = {
                                        "CMD_debugPoint",
                                        "CMD_radioGroup",
                                        "CMD_setRadioGroup",
                                        "CMD_nodesFinder",
                                        "CMD_setVisible",
                                        "CMD_setText",
                                        "CMD_setCtrlValue",
                                        "CMD_setCtrlValueTT",
                                        "CMD_setBright",
                                        "CMD_setZOrder",
                                        "CMD_setClippingType",
                                        "CMD_blink",
                                        "CMD_stopAction",
                                        "CMD_startCounter",
                                        "CMD_soundBank",
                                        "CMD_sound",
                                        "CMD_music",
                                        "CMD_effect",
                                        "CMD_musicVol",
                                        "CMD_effectVol",
                                        "CMD_vibrate",
                                        "CMD_startVibrate",
                                        "CMD_dialogs",
                                        "CMD_showDialog",
                                        "CMD_closeDialog",
                                        "CMD_repeat",
                                        "CMD_posBind",
                                        "CMD_setEnable",
                                        "CMD_setColour",
                                        "CMD_setOpacity",
                                        "CMD_installTouchListener",
                                        "CMD_installResChangeListener",
                                        "CMD_spritesFactory",
                                        "CMD_vars",
                                        "CMD_shine",
                                        "CMD_saveValueRender",
                                        "CMD_saveLocal",
                                        "CMD_nodeTemplate",
                                        "CMD_updateTemplate",
                                        "CMD_updateNodeFinderData",
                                        "CMD_numberSequent",
                                        "CMD_sceneInfo",
                                        "CMD_nv",
                                        "CMD_login",
                                        "CMD_rotate",
                                        "CMD_setValue",
                                        "CMD_addValue",
                                        "CMD_mapAdd",
                                        "CMD_mapDiff",
                                        "CMD_mapMerge",
                                        "CMD_mapClear",
                                        "CMD_setWaiting",
                                        "CMD_flying",
                                        "CMD_setSelectedValue",
                                        "CMD_updateChecker",
                                        "CMD_sendToHost",
                                        "CMD_setServerURL",
                                        "CMD_startTimer",
                                        "CMD_stopTimer",
                                        "CMD_stopAndTimeout",
                                        "CMD_roll",
                                        "CMD_templateGen",
                                        "CMD_removeChildren",
                                        "CMD_pay",
                                        "CMD_channel",
                                        "CMD_loadPhoneInfo",
                                        "CMD_no",
                                        "CMD_genJsonFromTpl",
                                        "CMD_aliasTexParameters",
                                        "CMD_move",
                                        "CMD_loop",
                                        "CMD_conditionCmds",
                                        "CMD_data",
                                        "CMD_dispText",
                                        "CMD_installDlgAction",
                                        "CMD_addDlgValueControl",
                                        "CMD_resLoader",
                                        "CMD_playerBid",
                                        "CMD_ccActions",
                                        "CMD_ccActionsBank",
                                        "CMD_niuRoundResult",
                                        "CMD_lotLandlord",
                                        "CMD_slwhRoundResult",
                                        "CMD_skipCurrentRound",
                                        "CMD_vectorRoll",
                                        "CMD_setPosition",
                                        "CMD_setTouchEnabled",
                                        "CMD_soundLoad",
                                        "CMD_soundLoadAsync",
                                        "CMD_setDimensions",
                                        "CMD_addTemplateItem",
                                        "CMD_loadTriggers",
                                        "CMD_doFileActions",
                                        "CMD_setImageTiled",
                                        "CMD_setTextScaleBg",
                                        "CMD_playAni",
                                        "CMD_bezierFlying",
                                        "CMD_srvbid",
                                        "CMD_gameList",
                                        "CMD_VLDCMD",
                                        "CMD_getModuleStatus",
                                        "CMD_dispatchCards",
                                        "CMD_displayResult",
                                        "CMD_updateTemplateNode",
                                        "CMD_sysReady",
                                        "CMD_checkCollide",
                                        "CMD_initMonster",
                                        "CMD_setRotation",
                                        "TYCMD_COUNT",
                                        "CMD_INVALID"
                                        };													//定义要 支持的Command
    /**
     * Performs a linear, case-insensitive search, so "cmd_settext" and "CMD_setText" give the same
     * constant. A string with no match returns CMD_INVALID rather than null.
     */
    public TYCMD str2TYCMD(final String cmd)
    {
        for(int i=0;i<m_cmds.length;i++){
            if(m_cmds[i].equalsIgnoreCase(cmd)){
                // Relies on TYCMD.values() sharing the array's order; for example,
                // "CMD_setVisible" sits at index 4, so it yields values()[4].
                return TYCMD.values()[i];
            }
        }
        return TYCMD.CMD_INVALID;
    }

    void 			showDialog(int dialogID,int zOrder,ActionMode action,boolean autoCenter){
        View view = (View)m_dialogs.get(dialogID);
    };

    /**
     * Returns the layout resource id stored under fName. Only a nonzero id leads to inflation, and
     * a returned 0 means nothing was attached.
     */
    public int 	loadUI(final String fName){
      int UIID  = (int)(m_layouts.get(fName));
      if(UIID != 0){
        LayoutInflater layout_inflater = m_activity.getLayoutInflater();
        // Passing a null parent inflates the tree without attaching it; the next lines attach it
        // to the decor view explicitly.
        View dialog = layout_inflater.inflate(UIID, null);

        View superv = m_activity.getWindow().getDecorView();
        ((ViewGroup)superv).addView(dialog);
        // Storing the inflated root under its resource id is what lets the child operations later
        // find this layout by that id.
        m_dialogs.put(UIID, dialog);
      }
      return UIID;
    };
    public String  	getControlName(int ctrlID){
        // Gives null when no entry exists for the id.
        return (String)m_layouts.get(ctrlID);
    };
    /**
     * Returns text as a String for text-based widgets, the tag as set by doActionOnNode for image
     * widgets, and an Integer for progress widgets. It returns null for any other view, including
     * when no view has that id.
     */
    public Object   	getControlValue(int ctrlID){
        View v = m_view.findViewById(ctrlID);
        Object o;
        // EditText, Button, CheckBox, RadioButton and ToggleButton all extend TextView, so this
        // first branch answers for them with the same text.
        if(v instanceof TextView){
            o = ((TextView)v).getText().toString();
        }else if(v instanceof EditText){
            o = ((EditText)v).getText().toString();
        }else if(v instanceof Button){
            o = ((Button)v).getText().toString();
        }else if(v instanceof CheckBox){
            o = ((CheckBox)v).getText().toString();
        }else if(v instanceof RadioButton){
            o = ((RadioButton)v).getText().toString();
        }else if(v instanceof ToggleButton) {
            o = ((ToggleButton)v).getText().toString();
        }else if(v instanceof ImageButton) {
            // ImageButton extends ImageView, so either branch returns the tag. doActionOnNode
            // stores the drawable id there, making this the id last set through it.
            o = ((ImageButton)v).getTag();
        }else if(v instanceof ImageView) {
            o = ((ImageView)v).getTag();
        }else if(v instanceof ProgressBar) {
            // SeekBar extends ProgressBar, so a SeekBar is answered here with its progress.
            o = ((ProgressBar)v).getProgress();
        }else if(v instanceof SeekBar) {
            o = ((SeekBar)v).getProgress();
        }else{
            o = null;
        }
        return o;
    };
    @SuppressLint("NewApi") 
    public void 	doActionOnNode(TYCMD cmdId,int nodeID,Object oldVal,Object newVal){
      View v = m_view.findViewById(nodeID);
      switch(cmdId){
          case CMD_setVisible:
          {
            int value = Integer.parseInt(newVal.toString());
            // Only 0 and 1 are acted on; 0 hides the view but keeps its layout space, and any
            // other number leaves visibility unchanged.
            if(value == 0){
              v.setVisibility(View.INVISIBLE);
            }else if(value == 1){
              v.setVisibility(View.VISIBLE);
            }
          }
          break;
          case CMD_setText:
          case CMD_setCtrlValue:
          case CMD_setCtrlValueTT:
          {
            // Subclasses of TextView such as Button and EditText take this first branch, so their
            // label or content is replaced.
            if(v instanceof TextView){
              String value = newVal.toString();
              ((TextView)v).setText(value);
            }else if(v instanceof ImageButton) {
              int drawableID = Integer.parseInt(newVal.toString());
              // Checking the registry first means an unregistered id leaves the image and tag
              // untouched instead of loading it.
              if(m_drawables.get(drawableID) != null){
                Drawable dra = m_activity.getResources().getDrawable(drawableID);
                ((ImageButton)v).setImageDrawable(dra);
                ((ImageButton)v).setTag(drawableID);
              }
            }else if(v instanceof ImageView) {
              int drawableID = Integer.parseInt(newVal.toString());
              if(m_drawables.get(drawableID) != null){
                Drawable dra = m_activity.getResources().getDrawable(drawableID);
                ((ImageView)v).setImageDrawable(dra);
                ((ImageView)v).setTag(drawableID);
              }
            }else if(v instanceof ProgressBar) {
              int pro = Integer.parseInt(newVal.toString());
              ((ProgressBar)v).setProgress(pro);
            }else if(v instanceof SeekBar) {
              int pro = Integer.parseInt(newVal.toString());
              ((SeekBar)v).setProgress(pro);
            }else if(v instanceof CalendarView) {
              long date = Long.parseLong(newVal.toString());
              // setDate expects milliseconds since the epoch
              ((CalendarView)v).setDate(date);
            }
          }
          break;
          case CMD_setBright:
          {
            // The offset is on the 0 to 255 channel scale, and the result is clamped. For example,
            // red 200 with bright 80 gives 280, which becomes 255, while bright -50 turns 200 into
            // 150.
            int bright = Integer.parseInt(newVal.toString());
            if(v instanceof ImageView) {
              v.setDrawingCacheEnabled(true);
              // Takes a bitmap of the view's current rendering, so the adjustment starts from what
              // is shown now rather than from the original resource.
              Bitmap img = ((ImageView)v).getDrawingCache(true);
              Bitmap bmp = Bitmap.createBitmap(img.getWidth() ,img.getHeight() ,Bitmap.Config.ARGB_8888);
              ColorMatrix cMatrix = new ColorMatrix();
              // The fifth column adds bright to red, green and blue while alpha passes through
              // unchanged.
              cMatrix.set(new float[] {
                            1, 0, 0, 0,bright ,
                            0, 1, 0, 0,bright ,
                            0, 0, 1, 0,bright ,
                            0, 0, 0, 1, 0 });
              Paint paint = new Paint();
              paint.setColorFilter(new ColorMatrixColorFilter(cMatrix));
              Canvas canvas = new Canvas(bmp);
              // The filter is applied while copying into the new ARGB_8888 bitmap, which then
              // replaces the view's image.
              canvas.drawBitmap(img, 0, 0, paint);
              ((ImageView)v).setImageBitmap(bmp);
            }
          }
          break;
          case CMD_stopAction:
          {
            // A view with no running animation has nothing to stop.
            if(v.getAnimation() != null){
              v.getAnimation().cancel();
            }
          }
          break;
          case CMD_setEnable:
          case CMD_setTouchEnabled:
          {
            int val = Integer.parseInt(newVal.toString());
            boolean able = true;
            // Only 0 disables the view; any other number, such as 2 or -1, enables it.
            if(val == 0){
              able = false;
            }
            v.setEnabled(able);
          }
          break;
          case CMD_setColour:
          {
            // The value is a packed ARGB int in decimal form; for example, -65536 is 0xFFFF0000,
            // opaque red.
            int color = Integer.parseInt(newVal.toString());
            if(v instanceof TextView){
              ((TextView)v).setTextColor(color);
            }else if(v instanceof ImageView) {
              ((ImageView)v).setColorFilter(color);
            }
          }
          break;
          case CMD_setOpacity:
          {
            float val = Float.parseFloat(newVal.toString());
            // View alpha runs from 0 to 1, so 0 is fully transparent, 0.5 half transparent and 1
            // fully opaque.
            v.setAlpha(val);
          }
          break;
          case CMD_setSelectedValue:
          {
            int val = Integer.parseInt(newVal.toString());
            boolean select = true;
            // Only 0 unchecks the box; any other number checks it.
            if(val == 0){
              select = false;
            }
            // Views other than CheckBox are left unchanged by this command.
            if(v instanceof CheckBox){
              ((CheckBox)v).setChecked(select);
            } 
          }
          break;
          case CMD_setRotation:
          {
            // The value is in degrees and is parsed as an int, so "90" works but "12.5" throws.
            int rotation = Integer.parseInt(newVal.toString());
            v.setRotation(rotation);
          }
          break;
          // Commands without a case here, and CMD_INVALID, do nothing.
          default:{
          
          };
      }
    }
    
    /**
     * zOrder is used as the index in the parent's child list, so 0 puts the child first.
     */
    public void     addChild(int parent,int child,int zOrder){
      if(m_layouts.get(parent) != null && m_ids.get(child) != null){
        // The parent is the layout that loadUI put on the window; the child leaves its own parent.
        LinearLayout parentView = (LinearLayout)m_dialogs.get(parent);
        View childView = m_activity.findViewById(child);
        ((ViewGroup)childView.getParent()).removeView(childView);
        parentView.addView(childView,zOrder);
      }
    };
    public void 	removeChild(int parent,int child){
      if(m_layouts.get(parent) != null && m_ids.get(child) != null){
        LinearLayout parentView = (LinearLayout)m_dialogs.get(parent);
        // The child is looked up in the whole activity tree, not only inside the parent layout.
        View childView = m_activity.findViewById(child);
        parentView.removeView(childView);
      }
    };
    public void 	removeAllChildren(int parent){
      if(m_layouts.get(parent) != null){
        LinearLayout parentView = (LinearLayout)m_dialogs.get(parent);
        // Clears the layout's children, but its own entry in m_dialogs remains.
        parentView.removeAllViews();
      }
    };
    public void 	removeFromParent(int node){
      if(m_ids.get(node) != null){
        View childView = m_activity.findViewById(node);
        // The node's direct parent is cast to LinearLayout, so this works only for nodes placed
        // inside one.
        LinearLayout v = (LinearLayout)childView.getParent();
        v.removeView(childView);
      }
    };
    /**
     * Returns the parent's children in index order. When the parent id has no entry in m_layouts,
     * the result is an empty Vector rather than null.
     */
    public Vector	getChildren(int parent){
      Vector vec = new Vector();
      if(m_layouts.get(parent) != null){
        LinearLayout parentView = (LinearLayout)m_dialogs.get(parent);
        int count = parentView.getChildCount();
        for(int i=0;i<count;i++){
          View child = parentView.getChildAt(i);
          vec.add(child);
        }
        return vec;
      }
      return vec;
    };

}

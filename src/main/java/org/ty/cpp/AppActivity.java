/*
 * Hosts the Cocos2d-x game and connects it to the platform layer. onCreate gives HostBridge this
 * activity and then registers the context and action modules and the web view control. Activity
 * results go to TYModule. The back key first walks the web view's history and then closes the web
 * view before falling back to default handling.
 */
package org.ty.cpp;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.ty.control.TYControl;
import org.ty.control.TYWebView;
import org.ty.module.ActionModule;
import org.ty.module.ContextModule;
import org.ty.module.TYModule;
import org.ty.pay.TYPay;

public class AppActivity extends Cocos2dxActivity
{
    @Override
    public Cocos2dxGLSurfaceView onCreateView()
    {
        return super.onCreateView();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onResume(){
        super.onResume();
        try
        {
            // Reapplies the orientation declared for this activity in the manifest on every
            // resume.
            ActivityInfo ai = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_ACTIVITIES);
            setRequestedOrientation(ai.screenOrientation);
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(getPackageName(), e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bridge gets this activity before the modules and control are created.
        HostBridge hb = HostBridge.getInstance();
        hb.setMainActivity(this);
        new ContextModule(this,"context",null);
        new ActionModule(this,"hostActions",null);
        // Created only for its registration under "WebView", which onKeyDown relies on.
        new TYWebView(this);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        TYPay.clearPayInfo();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        TYModule.notifyModuleActivity(requestCode, resultCode, data);
    }
        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
        TYWebView tyc = (TYWebView)TYControl.getControl("WebView");
        // m_webView is null until Display has run and again after Destory's runnable finishes, so
        // the key then goes to default handling.
        if (tyc != null && tyc.m_webView != null)
        {
            if ((keyCode == KeyEvent.KEYCODE_BACK) && tyc.m_webView.canGoBack()) {
                tyc.m_webView.goBack();
                return true;
            }
            // With no history left, back closes the web view instead of leaving the activity.
            if((keyCode == KeyEvent.KEYCODE_BACK) && !tyc.m_webView.canGoBack())
            {
                tyc.Destory();
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }//监听后退键
}

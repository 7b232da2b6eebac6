/*
 * Shows a WebView over the activity's content. Display creates the layout and view on first use
 * and then sizes the view from JSON. SetCtrlValue loads a URL into the view. Destory removes only
 * the view, so a later Display reuses the layout and creates a new WebView.
 */
package org.ty.control;

import android.app.Activity;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import org.json.JSONException;
import org.json.JSONObject;

public class TYWebView extends TYControl
{
    public String m_ctrlname;
    public LinearLayout m_webLayout;
    public WebView m_webView;
    public TYWebView m_tywebview;

    public TYWebView(Activity activity)
    {
        // Fixed id, so AppActivity can look up this control by the string "WebView".
        super(activity,"WebView");
    }

    @Override
    public void SetCtrlName(String ctrlname)
    {
        m_ctrlname = ctrlname;
    }

    @Override
    public void Display(final String params)
    {
        // Views must be touched on the UI thread, so each change is posted there because callers
        // may be on another thread.
        m_activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if(m_webLayout == null)
                {
                    m_webLayout = new LinearLayout(m_activity);
                    m_activity.addContentView(m_webLayout,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
                }
                if(m_webView == null)
                {
                    m_webView = new WebView(m_activity);
                    m_webLayout.addView(m_webView);
                }
                try
                {
                    JSONObject jsonparam = new JSONObject(params);
                    // The view was added to a LinearLayout, so its params are
                    // LinearLayout.LayoutParams and the cast holds.
                    LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) m_webView.getLayoutParams();
                    // For example, {"x":10,"y":20,"width":300,"height":400} gives a 300x400 pixel
                    // view with a left margin of 10 and a top margin of 20. If a key is missing or
                    // not an int, the stack trace is printed and setLayoutParams is skipped.
                    linearParams.leftMargin = jsonparam.getInt("x");
                    linearParams.topMargin = jsonparam.getInt("y");
                    linearParams.width = jsonparam.getInt("width");
                    linearParams.height = jsonparam.getInt("height");
                    m_webView.setLayoutParams(linearParams);

                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                m_webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                m_webView.getSettings().setAppCacheEnabled(false);

                m_webView.setWebViewClient(new WebViewClient()
                {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url)
                    {
                        // Returning false lets this WebView load followed links itself rather than
                        // passing them to another app.
                        return false;
                    }
                });
            }
        });
    }

    @Override
    public void Destory()
    {
        // Only the WebView is removed and destroyed. m_webLayout stays attached to the activity
        // for reuse.
        if(m_webLayout != null)
        {
            if(m_webView != null)
            {
                m_activity.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        m_webLayout.removeView(m_webView);
                        m_webView.destroy();
                        m_webView = null;
                    }
                });

            }
        }
    }

    @Override
    public String GetCtrlName()
    {
        return m_ctrlname;
    }

    @Override
    public void SetCtrlValue(final Object obj)
    {
        m_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The value's toString() is used as the URL.
                m_webView.loadUrl(obj.toString());
            }
        });
    }


}

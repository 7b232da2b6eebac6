/*
 * Drives the host's UI control config (type 15) as the core would: each message is JSON with a cmd
 * field. Cmd 13 creates a control by class name on the window and answers its hashCode as an id.
 * Cmd 16 applies an action to the node with that id and answers null. The helper runs each call on
 * its own thread because the host waits for the main looper, which the test thread must turn.
 * Further tests cover a call made on the UI thread itself, and the WebView control's display,
 * loading and back-key handling.
 */
package org.ty.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.VideoView;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.ty.Launch;
import org.ty.app.uiCtrls.AbstractUIOperator;
import org.ty.app.uiCtrls.EditBoxOperator;
import org.ty.control.TYControl;
import org.ty.control.TYWebView;
import org.ty.cpp.HostBridge;

@RunWith(RobolectricTestRunner.class)
public class UICtrlsTest
{
    private Activity act;

    @Before
    public void startApp() throws Exception
    {
        act = Launch.start(null).get();
    }

    /** Config 15 as the core asks it: from a thread of its own, the main looper run once it waits. */
    private static String uiCtrl(String msg) throws Exception
    {
        // The bridge call blocks until the main looper has done the work, so it cannot run on the
        // test thread, which is the looper's.
        FutureTask<String> call = new FutureTask<String>(() -> HostBridge.getInstance().sendHostMessage(15, msg));
        Thread core = new Thread(call);
        core.start();
        // The looper is idled only while the caller thread waits, up to about 10000
        // one-millisecond rounds. The final get turns a call that never finishes into a
        // TimeoutException after one more second instead of a hang.
        for (int tries = 0; tries < 10000 && !call.isDone(); ++tries) {
            if (core.getState() == Thread.State.WAITING) {
                shadowOf(Looper.getMainLooper()).idle();
            }
            Thread.sleep(1);
        }
        return call.get(1, TimeUnit.SECONDS);
    }

    private View create(String className, Class<? extends View> type) throws Exception
    {
        // The class name picks the view type, for example "EditBox" gives an EditText; the answer
        // is the new view's hashCode as text, and the view is the window's last child.
        String id = uiCtrl("{\"cmd\":13,\"className\":\"" + className + "\"}");
        ViewGroup window = (ViewGroup)act.getWindow().getDecorView();
        View ctrl = window.getChildAt(window.getChildCount() - 1);
        assertSame(type, ctrl.getClass());
        assertEquals(String.valueOf(ctrl.hashCode()), id);
        return ctrl;
    }

    private static void action(View node, int action, String newVal) throws Exception
    {
        // Every action answers null, so a non-null reply fails the assertion.
        assertNull(uiCtrl("{\"cmd\":16,\"node\":" + node.hashCode() + ",\"action\":" + action + ",\"newVal\":\"" + newVal + "\"}"));
    }

    @Test
    public void controlsAreCreatedOnTheWindowAndTakeActions() throws Exception
    {
        // Four controls are created in turn, so each create must find its own view as the window's
        // newest child.
        EditText edit = (EditText)create("EditBox", EditText.class);
        View list = create("ListView", ListView.class);
        create("WebView", WebView.class);
        create("VideoView", VideoView.class);

        action(edit, 2, "hello");
        // A two-number array sets size limits: [300, 80] ends as minimum width 300 and maximum
        // height 80.
        action(edit, 18, "[300, 80]");
        assertEquals("hello", edit.getText().toString());
        assertEquals(300, edit.getMinWidth());
        assertEquals(80, edit.getMaxHeight());
        // The hint action goes straight to the operator; true means it handled the action.
        assertTrue(new EditBoxOperator().doActionOnNode(edit, AbstractUIOperator.CTRL_ACTION_Hint, null, "name"));
        // Action 20 adds the password variation on the text class, while action 19 then sets the
        // input type to the variation alone, which the mask-free comparison below checks.
        action(edit, 20, "PASSWORD");
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD,
                edit.getInputType() & (InputType.TYPE_MASK_CLASS | InputType.TYPE_MASK_VARIATION));
        action(edit, 19, "PASSWORD");
        assertEquals(InputType.TYPE_TEXT_VARIATION_PASSWORD, edit.getInputType());

        action(list, 0, String.valueOf(View.GONE));
        // Position takes fractional numbers: a y of 20.5 is kept as 20.5, not rounded.
        action(list, 17, "[10, 20.5]");
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(20.5f, list.getY(), 0f);

        // A node id that matches no control still answers null instead of failing.
        assertNull(uiCtrl("{\"cmd\":16,\"node\":1,\"action\":0,\"newVal\":\"8\"}"));
    }

    /** Config 15 asked on the UI thread itself: the answer comes at once instead of a wait for ever. */
    @Test(timeout = 5000)
    public void aControlAskedForOnTheUiThreadIsAnswered() throws Exception
    {
        long start = System.currentTimeMillis();
        // Here the test thread is the UI thread, so the host must answer directly; the 5000 ms
        // limit turns a deadlock into a failure.
        String id = HostBridge.getInstance().sendHostMessage(15, "{\"cmd\":13,\"className\":\"EditBox\"}");
        assertTrue(System.currentTimeMillis() - start < 5000);
        ViewGroup window = (ViewGroup)act.getWindow().getDecorView();
        assertEquals(String.valueOf(window.getChildAt(window.getChildCount() - 1).hashCode()), id);
    }

    @Test
    public void webViewShowsPagesAndBackGoesThroughHistoryThenClosesIt() throws Exception
    {
        TYWebView web = (TYWebView)TYControl.getControl("WebView");
        // The JSON rectangle becomes LinearLayout margins for x and y, plus width and height.
        web.Display("{\"x\":10,\"y\":20,\"width\":300,\"height\":200}");
        LinearLayout.LayoutParams place = (LinearLayout.LayoutParams)web.m_webView.getLayoutParams();
        assertEquals(10, place.leftMargin);
        assertEquals(20, place.topMargin);
        assertEquals(300, place.width);
        assertEquals(200, place.height);

        // Two loads build one step of history; the page is kept in a local because m_webView is
        // cleared when the view closes.
        web.SetCtrlValue("http://www.game.example/a");
        web.SetCtrlValue("http://www.game.example/b");
        WebView page = web.m_webView;
        assertEquals("http://www.game.example/b", shadowOf(page).getLastLoadedUrl());

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back key goes back a page and is consumed; with no history left, the second
        // closes the view, nulls the field and empties its layout.
        assertTrue(act.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertFalse(page.canGoBack());
        assertTrue(act.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertNull(web.m_webView);
        assertEquals(0, web.m_webLayout.getChildCount());
    }
}

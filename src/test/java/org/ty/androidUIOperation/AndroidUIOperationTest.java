/*
 * Checks AndroidUIOperation against a real inflated layout: each test starts the launcher,
 * registers one system layout with its ids and a drawable in the shared static maps, and loads it
 * onto the window. The tests then drive the operation by command name, by doActionOnNode on view
 * ids, and by the child operations, and assert on the Android views themselves.
 */
package org.ty.androidUIOperation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.CalendarView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.ty.Launch;

@RunWith(RobolectricTestRunner.class)
public class AndroidUIOperationTest
{
    /**
     * A system row layout holding an icon and a text view, so no app resources are needed; its two
     * ids and a system drawable stand in for what the core registers.
     */
    private static final int ROW = android.R.layout.activity_list_item;
    private static final int ICON = android.R.id.icon;
    private static final int TEXT = android.R.id.text1;
    private static final int STAR = android.R.drawable.star_on;

    private Activity act;
    private AndroidUIOperation ui;
    private LinearLayout row;

    /** Registers a layout, its ids and a drawable as the core does, and loads the layout. */
    @Before
    public void loadRow() throws Exception
    {
        act = Launch.start(null).get();
        ui = new AndroidUIOperation(act);
        // The layout map is filled both ways, name to id and id to name, because loadUI looks up
        // by name while other calls go by id.
        AndroidUIOperation.m_layouts.put("row", ROW);
        AndroidUIOperation.m_layouts.put(ROW, "row");
        AndroidUIOperation.m_ids.put(ICON, "icon");
        AndroidUIOperation.m_ids.put(TEXT, "text");
        AndroidUIOperation.m_drawables.put(STAR, "star");
        // loadUI returns the layout id and adds the inflated row as the last child of the decor
        // view, which is why the row is taken from there.
        assertEquals(ROW, ui.loadUI("row"));
        ViewGroup window = (ViewGroup)act.getWindow().getDecorView();
        row = (LinearLayout)window.getChildAt(window.getChildCount() - 1);
        // Pointing m_view at the whole window lets node lookups find views anywhere in the loaded
        // layout; the idle then runs any work loadUI posted to the main looper.
        ui.m_view = window;
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void commandNamesMatchIgnoringCase()
    {
        // Matching ignores case, and both an unknown name and null give CMD_INVALID rather than
        // throwing.
        assertEquals(TYCMD.CMD_setVisible, ui.str2TYCMD("cmd_setvisible"));
        assertEquals(TYCMD.CMD_setRotation, ui.str2TYCMD("CMD_SETROTATION"));
        assertEquals(TYCMD.CMD_INVALID, ui.str2TYCMD("CMD_fly"));
        assertEquals(TYCMD.CMD_INVALID, ui.str2TYCMD(null));
    }

    @Test
    public void actionsOnTheLoadedNodesAndTheirValues()
    {
        TextView text = (TextView)act.findViewById(TEXT);
        ImageView icon = (ImageView)act.findViewById(ICON);
        assertSame(row, text.getParent());

        ui.doActionOnNode(TYCMD.CMD_setText, TEXT, null, "Table 3");
        assertEquals("Table 3", ui.getControlValue(TEXT));
        ui.doActionOnNode(TYCMD.CMD_setCtrlValue, ICON, null, String.valueOf(STAR));
        assertEquals(STAR, ui.getControlValue(ICON));
        // An id with no view in the window gives null rather than an exception.
        assertNull(ui.getControlValue(android.R.id.button1));

        ui.doActionOnNode(TYCMD.CMD_setVisible, TEXT, null, "0");
        assertEquals(View.INVISIBLE, text.getVisibility());
        ui.doActionOnNode(TYCMD.CMD_setVisible, TEXT, null, "1");
        assertEquals(View.VISIBLE, text.getVisibility());
        ui.doActionOnNode(TYCMD.CMD_setEnable, TEXT, null, "0");
        assertFalse(text.isEnabled());
        // After setEnable with 0, setTouchEnabled with 2 re-enables the view, so a non-zero value
        // other than 1 also counts as on.
        ui.doActionOnNode(TYCMD.CMD_setTouchEnabled, TEXT, null, "2");
        assertTrue(text.isEnabled());
        // -16777216 is the signed int form of 0xFF000000, the colour the assertion expects back.
        ui.doActionOnNode(TYCMD.CMD_setColour, TEXT, null, "-16777216");
        assertEquals(0xFF000000, text.getCurrentTextColor());
        // Opacity is a fraction from 0 to 1 applied as view alpha, so "0.5" gives alpha 0.5.
        ui.doActionOnNode(TYCMD.CMD_setOpacity, TEXT, null, "0");
        assertEquals(0f, text.getAlpha(), 0f);
        ui.doActionOnNode(TYCMD.CMD_setOpacity, TEXT, null, "0.5");
        assertEquals(0.5f, text.getAlpha(), 0f);
        ui.doActionOnNode(TYCMD.CMD_setRotation, TEXT, null, "45");
        assertEquals(45f, text.getRotation(), 0f);
        // Stopping the icon, which has no animation, must not fail. On the text, a start time of
        // Long.MIN_VALUE is what Animation.cancel leaves behind.
        ui.doActionOnNode(TYCMD.CMD_stopAction, ICON, null, null);
        text.startAnimation(new AlphaAnimation(0f, 1f));
        ui.doActionOnNode(TYCMD.CMD_stopAction, TEXT, null, null);
        assertEquals(Long.MIN_VALUE, text.getAnimation().getStartTime());

        // setBright rebuilds the image as a bitmap drawable. setColour on an image view sets a
        // colour filter instead of a text colour; -65536 is 0xFFFF0000.
        ui.doActionOnNode(TYCMD.CMD_setBright, ICON, null, "40");
        assertTrue(icon.getDrawable() instanceof BitmapDrawable);
        ui.doActionOnNode(TYCMD.CMD_setColour, ICON, null, "-65536");
        assertTrue(icon.getColorFilter() != null);

        // A calendar added at run time with a generated id is not in the id map, yet setCtrlValue
        // still reaches it and reads the text as epoch milliseconds.
        CalendarView calendar = new CalendarView(act);
        calendar.setId(View.generateViewId());
        row.addView(calendar);
        ui.doActionOnNode(TYCMD.CMD_setCtrlValue, calendar.getId(), null, "1700000000000");
        assertEquals(1700000000000L, calendar.getDate());
    }

    @Test
    public void childOperationsChangeTheLoadedLayout()
    {
        View icon = act.findViewById(ICON);
        View text = act.findViewById(TEXT);
        // Children come back in layout order: icon, then text.
        assertEquals(Arrays.asList(icon, text), ui.getChildren(ROW));

        // Adding the text, which is already a child, at index 0 moves it to the front rather than
        // adding it twice.
        ui.addChild(ROW, TEXT, 0);
        assertSame(text, row.getChildAt(0));
        ui.removeChild(ROW, ICON);
        assertEquals(Arrays.asList(text), ui.getChildren(ROW));
        ui.removeFromParent(TEXT);
        assertEquals(0, row.getChildCount());
        // A layout that was never loaded yields an empty list, not null.
        assertTrue(ui.getChildren(android.R.layout.simple_list_item_1).isEmpty());
    }

    @Test
    public void removeAllChildrenEmptiesTheLoadedLayout()
    {
        // Removing all children detaches them from the window, so a lookup by id afterwards finds
        // nothing.
        ui.removeAllChildren(ROW);
        assertEquals(0, row.getChildCount());
        assertNull(act.findViewById(TEXT));
    }
}

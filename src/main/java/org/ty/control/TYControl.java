/*
 * Keeps a static registry of controls keyed by id: each constructor adds itself, and getControl
 * finds it later by that id. Subclasses supply display, value, name and teardown behaviour.
 */
package org.ty.control;

import android.app.Activity;

import java.util.HashMap;

import org.ty.TYObject;

public abstract class TYControl extends TYObject
{
    /**
     * Shared by all controls. Constructing a second control with the same id replaces the first
     * entry.
     */
    static HashMap<String,TYControl> m_controls = new HashMap<String, TYControl>();

    private String id;

    public static TYControl getControl(String id)
    {
        if(m_controls.containsKey(id))
        {
            return m_controls.get(id);
        }
        return null;
    }

    public TYControl(Activity activity,String id)
    {
        super(activity);
        this.id = id;
        m_controls.put(id,this);
    }

    public String getid()
    {
        return id;
    }

    public abstract void Destory();

    public abstract void Display(String params);

    public abstract String GetCtrlName();

    public abstract void SetCtrlName(String ctrlname);

    public abstract void SetCtrlValue(Object value);
}

/*
 * Holds the Activity given at construction so subclasses and callers can reach it.
 */
package org.ty;

import android.app.Activity;

public class TYObject {
	protected Activity m_activity;
	public TYObject(Activity activity)
	{
		this.m_activity = activity;
	}
	// get Activity
	public Activity getActivity() {
		return m_activity;
	}
}

/*
 * Base for modules the host addresses by id. Each constructor registers its instance in a static
 * map, so getModule, getModuleStatus and notifyModuleActivity reach every module created so far.
 * Subclasses supply onInit, onExec and isReady, and may override onGetConfig and onActivityResult,
 * which do nothing here.
 */
package org.ty.module;

import android.content.Intent;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;
import org.ty.TYObject;
import org.ty.cpp.AppActivity;

public abstract class TYModule extends TYObject
{
  /**
   * Keyed by id, so a second module with the same id replaces the first. The map is not
   * synchronized.
   */
  private static HashMap m_modules = new HashMap();
  private String id;
  public static TYModule getModule(String id)
  {
    return (TYModule)m_modules.get(id);
  }
  
  public static Collection getAllModules()
  {
    return m_modules.values();
  }
  
  public static JSONObject getModuleStatus()
  {
    // Lists only ready modules, each as id: 1. For example, a ready module with id "act" gives
    // {"act":1}.
    JSONObject retval = new JSONObject();
    for(Iterator it=m_modules.values().iterator();it.hasNext();)
    {
      TYModule m = (TYModule)it.next();
      if(m.isReady())
      {
        try 
        {
          retval.put(m.getId(),1);
        } catch (JSONException e) 
        {
        }
      }
    }
    return retval;
  }
  
  public static void notifyModuleActivity(int requestCode, int resultCode, Intent data)
  {
    for(Iterator it=m_modules.values().iterator();it.hasNext();)
    {
      TYModule m = (TYModule)it.next();
      m.onActivityResult(requestCode, resultCode, data);
    }
  }
  
  public TYModule(AppActivity activity,String id,JSONObject params)
  {
    super(activity);
    this.id = id;
    // Registration and onInit both run before the subclass's field initializers and constructor
    // body, so onInit cannot rely on subclass fields. A JSONException from onInit is swallowed,
    // and the module stays registered.
    TYModule.m_modules.put(id,this);
    try
    {
      onInit(params);
    }catch(JSONException ex)
    {
    }
  }
  
  public String getId()
  {
    return this.id;
  }

  protected abstract void onInit(JSONObject params) throws JSONException;

  public abstract void onExec(String cmd, JSONObject params) throws JSONException;

  public abstract boolean isReady();
  
  public void onGetConfig(Object result,int req,String reqParams)
  {
    
  }
  
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    
  }
}

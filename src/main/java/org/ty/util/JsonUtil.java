/*
 * Walks a slash-separated key path through nested JSONObjects and returns the node reached, or
 * null; with autocreate it puts empty objects in place of missing or non-object steps.
 */
package org.ty.util;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
	public static Object parseJpath(JSONObject doc,String jpath,boolean autocreate) throws JSONException{
		String[] paths=jpath.split("/");
		if(paths.length==0){
			return null;
		}
		
		JSONObject temp=null;
		Object node=doc;
		int index=0;
		for(;index<paths.length;){
			String path=paths[index++];
			if(node==null){
				break;
			}
			temp=(JSONObject) node;
			if(temp.has(path)){
				node=temp.get(path);
			}else{
				node=null;
			}
			
			if(node==null||!(node instanceof JSONObject)){
				if(autocreate==false)
					break;
				temp.put(path, new JSONObject());
				node=temp.get(path);
			}
		}
		
		// With {"a":{"b":5}} and "a/b", no autocreate returns 5, while autocreate replaces b with
		// {} and returns it; "x/b" without autocreate stops at x with index 1, giving null.
		if(node==null||index!=paths.length){
			return null;
		}
		return node;
	}
}

// Stand-in for QQ's sign-in SDK (not served by the registries; sign-in services are not rebuilt).
// login starts an activity for result that stands for the QQ app. The result that activity gives
// back becomes the listener's answer: its extras as the JSON response when it is RESULT_OK, a
// cancel when it is RESULT_CANCELED, an error otherwise.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent
{
    private static final String ACTION_LOGIN = "com.tencent.tauth.LOGIN";
    private static final int REQUEST_LOGIN = 11101;

    private final String m_appId;

    private Tencent(String appId)
    {
        m_appId = appId;
    }

    public static Tencent createInstance(String appId, Context context)
    {
        return new Tencent(appId);
    }

    public int login(Activity activity, String scope, IUiListener listener)
    {
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putExtra("appid", m_appId);
        intent.putExtra("scope", scope);
        activity.startActivityForResult(intent, REQUEST_LOGIN);
        return 0;
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener)
    {
        if (requestCode != REQUEST_LOGIN) {
            return false;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel();
        }
        else if (resultCode != Activity.RESULT_OK || data == null || data.getExtras() == null) {
            listener.onError(new UiError(resultCode, "no sign-in answer"));
        }
        else {
            JSONObject response = new JSONObject();
            Bundle extras = data.getExtras();
            try {
                for (String key : extras.keySet()) {
                    response.put(key, extras.get(key));
                }
            }
            catch (JSONException e) {
                listener.onError(new UiError(-1, e.getMessage()));
                return true;
            }
            listener.onComplete(response);
        }
        return true;
    }
}

// Stand-in for QQ's sign-in SDK (not served by the registries): the callback of a sign-in.
package com.tencent.tauth;

public interface IUiListener
{
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}

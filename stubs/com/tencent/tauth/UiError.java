// Stand-in for QQ's sign-in SDK (not served by the registries): the error of a failed sign-in.
package com.tencent.tauth;

public class UiError
{
    public int errorCode;
    public String errorMessage;

    public UiError(int errorCode, String errorMessage)
    {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}

// Stand-in for WeChat's SDK (not served by the registries): an answer of the WeChat app.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp
{
    public interface ErrCode
    {
        int ERR_OK = 0;
    }

    public int errCode;
}

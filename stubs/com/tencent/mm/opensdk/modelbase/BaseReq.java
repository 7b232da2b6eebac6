// Stand-in for WeChat's SDK (not served by the registries): a request to the WeChat app.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq
{
}

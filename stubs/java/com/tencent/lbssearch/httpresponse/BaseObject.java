// Stand-in for the Tencent search SDK's BaseObject: the status and message every web-service answer carries.
package com.tencent.lbssearch.httpresponse;

public class BaseObject {
    public int status;
    public String message;
}

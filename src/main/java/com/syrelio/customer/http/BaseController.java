/*
 * Base for the request controllers. On first construction only, its constructor creates one static
 * xUtils HttpUtils client with a 10-second cache expiry, which all subclass instances then share.
 * Its sendMsg helpers post each request's outcome to an Android Handler as what = request code,
 * arg1 = status and obj = payload.
 */
package com.syrelio.customer.http;

import android.os.Handler;
import android.os.Message;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.util.CookieUtils;

public class BaseController {
    public static HttpUtils httpUtils;
    private CookieUtils cookieUtils;

    public BaseController() {
        if (httpUtils == null) {
            httpUtils = new HttpUtils();
            httpUtils.configCurrentHttpCacheExpiry(1000 * 10);// 10秒后过期
        }
    }

    /**
     * Drops any still-queued message with the same what first, so only the newest result for that
     * request code waits; a null handler makes the call a no-op.
     */
    protected void sendMsg(Handler handler, int what, int value, Object obj) {
        if (handler != null) {
            boolean msg_exist = handler.hasMessages(what);
            if (msg_exist) {
                handler.removeMessages(what);
            }
            Message msg = new Message();
            msg.what = what;
            msg.arg1 = value;
            msg.obj = obj;
            handler.sendMessage(msg);
        }
    }

    protected void sendMsg(Handler handler, int what, int value) {
        if (handler != null) {
            handler.hasMessages(what);
            Message msg = new Message();
            msg.what = what;
            msg.arg1 = value;
            handler.sendMessage(msg);
        }
    }

}

/*
 * Sends the account requests (registration, feedback, password recovery and password change)
 * through the shared HttpUtils client and posts each outcome to the caller's Handler. Registration
 * and password change post a type, a secret and credentials to the user-service endpoint on
 * USER_SERVICE_PORT, and their XML reply is parsed with SAXParseXML into a RegistBean. Feedback
 * and password recovery post to REST paths and read a JSON SingleResult<String>. On success the
 * XML paths report HTTP_OK while the JSON paths report the server's code; parse errors report
 * HTTP_ERROR_PASER and transport failures HTTP_ERROR_NET.
 */
package com.syrelio.customer.http;

import android.os.Handler;
import android.util.Xml;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.TypeReference;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.syrelio.customer.base.BaseApplication;
import com.syrelio.customer.base.ServerConfig;
import com.syrelio.customer.model.RegistBean;
import com.syrelio.customer.model.template.SingleResult;
import com.syrelio.customer.utils.SAXParseXML;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.xml.sax.SAXException;

public class UserController extends BaseController {

    /**
     * The single shared instance, null until the first getInstance call.
     */
    private static UserController singleton = null;

    private UserController() {
        super();
    }

    /**
     * Creates the controller on first use and returns the same object afterwards; the private
     * constructor leaves this as the only way to obtain one.
     */
    public static UserController getInstance() {
        if (singleton == null) {
            singleton = new UserController();
        }
        return singleton;
    }

    /*
     * 注册
     */
    public synchronized void regist(final Handler handler, String mobile,
            String password) {
        // Built inline from BASE_IP, then USER_SERVICE_PORT (:9999), then the user-service path;
        // fixPwd reaches the same endpoint through pwd_fix.
        String url = ServerConfig.BASE_IP + ServerConfig.USER_SERVICE_PORT + "/plugins/userService/userservice";
        LogUtils.e("url==" + url);
        RequestParams params = new RequestParams();
        params.addBodyParameter("type", "add");// 接口类型
        params.addBodyParameter("secret", "YOUR_USER_SERVICE_SECRET");// 密钥
        params.addBodyParameter("username", mobile);// 注册字符串
        params.addBodyParameter("password", password);// 注册密码
        params.addBodyParameter("userType", "1");// 注册类型

        httpUtils.configCurrentHttpCacheExpiry(1000 * 10);
        // Returns immediately, so synchronized covers only building and dispatching the request;
        // the reply arrives later in onSuccess or onFailure.
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // Logs the raw reply before parsing, so an unparseable body still shows up
                        // in the log.
                        LogUtils.e("responseInfo===" + responseInfo.result);

                        try {
                            // Creates a new SAX handler for each reply, so no state carries over
                            // between responses. getBytes() uses the platform default charset,
                            // which on Android is UTF-8, matching the encoding the parser is told
                            // to use.
                            SAXParseXML saxParseXML = new SAXParseXML();
                            Xml.parse(
                                    new ByteArrayInputStream(responseInfo.result
                                            .getBytes()), Xml.Encoding.UTF_8,
                                    saxParseXML);
                            RegistBean product = saxParseXML.getProduct();
                            LogUtils.e("product==" + product);
                            // A null bean means the XML parsed but produced no RegistBean, and it
                            // is reported like a parse error. A non-null bean is reported as
                            // HTTP_OK (1) whatever it contains, so the handler must look inside
                            // the RegistBean for the server's answer.
                            if (product != null) {
                                sendMsg(handler, ServerConfig.USER_REGIST,
                                        ServerConfig.HTTP_OK, product);
                            } else {
                                sendMsg(handler, ServerConfig.USER_REGIST,
                                        ServerConfig.HTTP_ERROR_PASER, null);
                            }
                        } catch (IOException e) {
                            // IO and SAX errors use the three-argument sendMsg, so the handler
                            // gets what 51, arg1 -1 and obj null.
                            sendMsg(handler, ServerConfig.USER_REGIST,
                                    ServerConfig.HTTP_ERROR_PASER);
                            e.printStackTrace();
                        } catch (SAXException e) {
                            e.printStackTrace();
                            sendMsg(handler, ServerConfig.USER_REGIST,
                                    ServerConfig.HTTP_ERROR_PASER);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        LogUtils.e("error===" + error.toString());
                        // On a transport failure the handler gets what 51, arg1 -3 and obj null.
                        sendMsg(handler, ServerConfig.USER_REGIST,
                                ServerConfig.HTTP_ERROR_NET);
                    }
                });

    }

    /*
     * 反馈
     */
    public synchronized void feedback(final Handler handler, String username,
            String content, String contact) {
        // Uses the prebuilt full URL from ServerConfig instead of joining BASE_IP and PORT here.
        String url = ServerConfig.feedback;
        RequestParams params = new RequestParams();
        params.addBodyParameter("username", username);
        params.addBodyParameter("content", content);
        params.addBodyParameter("contact", contact);

        httpUtils.configCurrentHttpCacheExpiry(1000 * 10);
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtils.e("responseInfo===" + responseInfo.toString());
                        try {
                            // Reads the reply as JSON, not XML, so the server's code from the
                            // SingleResult goes in arg1 instead of HTTP_OK.
                            SingleResult<String> sr = JSON
                                    .parseObject(
                                            responseInfo.result,
                                            new TypeReference<SingleResult<String>>() {
                                            }.getType());

                            sendMsg(handler, ServerConfig.FEED_BACK,
                                    sr.getCode(), sr);
                        } catch (JSONException e) {
                            // Malformed JSON throws JSONException, which is turned into
                            // HTTP_ERROR_PASER with obj null under FEED_BACK (54).
                            e.printStackTrace();
                            sendMsg(handler, ServerConfig.FEED_BACK,
                                    ServerConfig.HTTP_ERROR_PASER);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        LogUtils.e("error===" + error.toString());
                        sendMsg(handler, ServerConfig.FEED_BACK,
                                ServerConfig.HTTP_ERROR_NET);
                    }
                });

    }
    
    /*
     * 找回密码
     */
    public synchronized void findPwd(final Handler handler, String phone) {
        // Posts the phone number as username to find_pwd on PORT; the reply is handled as in
        // feedback but reported under FIND_PWD (20).
        String url = ServerConfig.BASE_IP + ServerConfig.PORT + ServerConfig.find_pwd;
        RequestParams params = new RequestParams();
        params.addBodyParameter("username", phone);
        httpUtils.configCurrentHttpCacheExpiry(1000 * 10);
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtils.e("responseInfo===" + responseInfo.toString());
                        try {
                            SingleResult<String> sr = JSON
                                    .parseObject(
                                            responseInfo.result,
                                            new TypeReference<SingleResult<String>>() {
                                            }.getType());

                            sendMsg(handler, ServerConfig.FIND_PWD,
                                    sr.getCode(), sr);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            sendMsg(handler, ServerConfig.FIND_PWD,
                                    ServerConfig.HTTP_ERROR_PASER);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        LogUtils.e("error===" + error.toString());
                        sendMsg(handler, ServerConfig.FIND_PWD,
                                ServerConfig.HTTP_ERROR_NET);
                    }
                });

    }
    
    /*
     * 修改密码
     */
    public void fixPwd(final Handler handler, String oldPwd, String newPwd) {
        // Reaches the same user-service endpoint as regist through the pwd_fix path, but the
        // body's type is update instead of add.
        String url = ServerConfig.BASE_IP + ServerConfig.USER_SERVICE_PORT + ServerConfig.pwd_fix;
        LogUtils.e("url==" + url);
        RequestParams params = new RequestParams();
        params.addBodyParameter("type", "update");// 接口类型
        params.addBodyParameter("secret", "YOUR_USER_SERVICE_SECRET");// 密钥
        // The account name is read from BaseApplication.getName() when the request is built, not
        // passed in; password carries the new value and opassword the old one.
        params.addBodyParameter("username", BaseApplication.getName());
        params.addBodyParameter("password", newPwd);
        params.addBodyParameter("opassword", oldPwd);

        httpUtils.configCurrentHttpCacheExpiry(1000 * 10);
        // Unlike regist, fixPwd is not synchronized; either way, send returns before any reply
        // arrives.
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtils.e("responseInfo===" + responseInfo.result);
                        try {
                            // Parsed exactly like regist's reply, so HTTP_OK here again means only
                            // that a RegistBean was produced, not what the server decided.
                            SAXParseXML saxParseXML = new SAXParseXML();
                            Xml.parse(
                                    new ByteArrayInputStream(responseInfo.result
                                            .getBytes()), Xml.Encoding.UTF_8,
                                    saxParseXML);
                            RegistBean product = saxParseXML.getProduct();
                            LogUtils.e("product==" + product);
                            if (product != null) {
                                sendMsg(handler, ServerConfig.PWD_FIX,
                                        ServerConfig.HTTP_OK, product);
                            } else {
                                sendMsg(handler, ServerConfig.PWD_FIX,
                                        ServerConfig.HTTP_ERROR_PASER, null);
                            }
                            
                        } catch (JSONException e) {
                            e.printStackTrace();
                            sendMsg(handler, ServerConfig.PWD_FIX,
                                    ServerConfig.HTTP_ERROR_PASER);
                        } catch (IOException e) {
                            e.printStackTrace();
                            // IO and SAX errors both report HTTP_ERROR_PASER under PWD_FIX (21)
                            // with obj null.
                            sendMsg(handler, ServerConfig.PWD_FIX,
                                    ServerConfig.HTTP_ERROR_PASER);
                        }catch (SAXException e) {
                            e.printStackTrace();
                            sendMsg(handler, ServerConfig.PWD_FIX,
                                    ServerConfig.HTTP_ERROR_PASER);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        LogUtils.e("error===" + error.toString());
                        // A transport failure reports arg1 -3 under PWD_FIX.
                        sendMsg(handler, ServerConfig.PWD_FIX,
                                ServerConfig.HTTP_ERROR_NET);
                    }
                });
    }
    
    
    
}

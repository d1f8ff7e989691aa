/*
 * Issues the order, expense, notice, log, advert and driver-comment requests over the shared
 * HttpUtils client and reports each outcome to the caller's Handler. Each method joins BASE_IP,
 * PORT and a ServerConfig path into a URL, adds any query or form parameters, and sends
 * asynchronously. The callback parses the JSON body with fastjson into a MultiResult or
 * SingleResult and passes it to sendMsg. A non-null result is posted with the server's code in
 * arg1 and the result in obj, a null parse with HTTP_ERROR_PASER, and a transport failure with
 * HTTP_ERROR_NET, each under a request code fixed per method.
 */
package com.syrelio.customer.http;

import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.syrelio.customer.base.ServerConfig;
import com.syrelio.customer.model.AdvertBean;
import com.syrelio.customer.model.ExpenseBean;
import com.syrelio.customer.model.MessageBean;
import com.syrelio.customer.model.OrderBean;
import com.syrelio.customer.model.OrderDetailBean;
import com.syrelio.customer.model.template.MultiResult;
import com.syrelio.customer.model.template.SingleResult;

public class CommonController extends BaseController {

    /**
     * Holds the one instance handed out by getInstance; it stays null until the first call.
     */
    private static CommonController singleton = null;

    private CommonController() {
        super();
    }

    /**
     * Creates the controller on the first call and returns the same instance afterwards; the
     * private constructor makes this the only way to obtain one.
     */
    public static CommonController getInstance() {
        if (singleton == null) {
            singleton = new CommonController();
        }
        return singleton;
    }

    /*
     * 获取历史订单列表
     */
    public synchronized void getHistoryOrder(final Handler handler, String driverName,int pageNumber) {
        // The URL is rebuilt on each call from BASE_IP, PORT (:8080) and the history_order path.
        // BASE_IP is fixed when ServerConfig loads, so only a base.ip property set before then
        // changes it.
        String url = ServerConfig.BASE_IP + ServerConfig.PORT
                + ServerConfig.history_order;
        LogUtils.e("url==" + url);
        // pageSize is fixed at ServerConfig.PAGE_SIZE (20), and pageNumber is sent as text, so 3
        // becomes "3".
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("driverName", driverName);
        params.addQueryStringParameter("pageNumber", pageNumber +"");
        params.addQueryStringParameter("pageSize", ServerConfig.PAGE_SIZE+"");
        LogUtils.e("params==" + params.getQueryStringParams());
        // The client is static and shared with UserController, so each call sets the 10,000 ms (10
        // s) cache expiry again right before sending.
        httpUtils.configCurrentHttpCacheExpiry(1000 * 10);
        // send returns at once, so the synchronized modifier covers only building and dispatching
        // the request; the reply arrives later in one of the callbacks below.
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
                new RequestCallBack<String>() {

                    // Nothing is posted when the request starts; the handler hears only the final
                    // outcome.
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // The raw body is logged before parsing, so the reply is visible in the
                        // log even when it cannot be turned into a result.
                        LogUtils.e("responseInfo===" + responseInfo.result);
                        // The anonymous TypeReference subclass keeps the generic argument at
                        // runtime, which lets fastjson fill MultiResult with OrderBean elements
                        // instead of untyped JSON objects.
                        MultiResult<OrderBean> product = JSON
                                .parseObject(
                                        responseInfo.result,
                                        new TypeReference<MultiResult<OrderBean>>() {
                                        }.getType());

                        LogUtils.e("product==" + product);
                        // A parsed result carries the server's own code in arg1, so the handler
                        // reads arg1 rather than expecting HTTP_OK. For example, a server code of
                        // 0 arrives as what 10, arg1 0, with the MultiResult in obj.
                        if (product != null) {
                            sendMsg(handler,
                                    ServerConfig.HISTORY_ORDER,
                                    product.getCode(), product);
                        } else {
                            // On a null parse, arg1 is HTTP_ERROR_PASER (-1) and obj is null, so
                            // handlers must check arg1 before casting obj.
                            sendMsg(handler,
                                    ServerConfig.HISTORY_ORDER,
                                    ServerConfig.HTTP_ERROR_PASER,
                                    null);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // A transport failure goes through the three-argument sendMsg, leaving obj
                        // null; for this method the handler receives what 10 and arg1 -3.
                        LogUtils.e("error===" + error.toString());
                        sendMsg(handler,
                                ServerConfig.HISTORY_ORDER,
                                ServerConfig.HTTP_ERROR_NET);
                    }
                });

    }
    
    //司机总收入
    public void getTotalExpense(final Handler handler, String name) {
        // Follows the same pattern as getHistoryOrder but is neither synchronized nor paged; the
        // only query parameter is driverUsername.
        String url = ServerConfig.BASE_IP + ServerConfig.PORT
                + ServerConfig.totalExpense;
        LogUtils.e("url==" + url);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("driverUsername", name);
        httpUtils.configCurrentHttpCacheExpiry(1000 * 10);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtils.e("responseInfo===" + responseInfo.result);
                        // The reply is read as a list of ExpenseBean and reported under
                        // TOTAL_EXPENSE (11), with the same null and failure handling as
                        // getHistoryOrder.
                        MultiResult<ExpenseBean> product = JSON
                                .parseObject(
                                        responseInfo.result,
                                        new TypeReference<MultiResult<ExpenseBean>>() {
                                        }.getType());

                        LogUtils.e("product==" + product);
                        if (product != null) {
                            sendMsg(handler,
                                    ServerConfig.TOTAL_EXPENSE,
                                    product.getCode(), product);
                        } else {
                            sendMsg(handler,
                                    ServerConfig.TOTAL_EXPENSE,
                                    ServerConfig.HTTP_ERROR_PASER,
                                    null);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        LogUtils.e("error===" + error.toString());
                        // Posted under TOTAL_EXPENSE (11) with arg1 -3 and no obj.
                        sendMsg(handler,
                                ServerConfig.TOTAL_EXPENSE,
                                ServerConfig.HTTP_ERROR_NET);
                    }
                });

    }
    
    //司机收入明细
    public void getDetailExpense(final Handler handler, String username) {
        String url = ServerConfig.BASE_IP + ServerConfig.PORT
                + ServerConfig.detailExpense;
        LogUtils.e("url==" + url);
        RequestParams params = new RequestParams();
        // The query key here is username, whereas getTotalExpense sends driverUsername.
        params.addQueryStringParameter("username", username);
        httpUtils.configCurrentHttpCacheExpiry(1000 * 10);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtils.e("responseInfo===" + responseInfo.result);
                        // The detail reply is a SingleResult wrapping one OrderDetailBean rather
                        // than a list, so a DETAIL_EXPENSE (12) handler must cast obj to
                        // SingleResult.
                        SingleResult<OrderDetailBean> product = JSON
                                .parseObject(
                                        responseInfo.result,
                                        new TypeReference<SingleResult<OrderDetailBean>>() {
                                        }.getType());

                        LogUtils.e("product==" + product);
                        if (product != null) {
                            sendMsg(handler,
                                    ServerConfig.DETAIL_EXPENSE,
                                    product.getCode(), product);
                        } else {
                            sendMsg(handler,
                                    ServerConfig.DETAIL_EXPENSE,
                                    ServerConfig.HTTP_ERROR_PASER,
                                    null);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        LogUtils.e("error===" + error.toString());
                        // Posted under DETAIL_EXPENSE (12) with arg1 -3 and no obj.
                        sendMsg(handler,
                                ServerConfig.DETAIL_EXPENSE,
                                ServerConfig.HTTP_ERROR_NET);
                    }
                });

    }
    
    //消息列表
    public void getNotice(final Handler handler, String username,int pageNumber) {
        String url = ServerConfig.BASE_IP + ServerConfig.PORT
                + ServerConfig.get_notice;
        LogUtils.e("url==" + url);
        RequestParams params = new RequestParams();
        // The page number goes under the key pagerNumber, and the page size is a fixed 100 rather
        // than PAGE_SIZE, so page 1 asks for up to 100 entries.
        params.addQueryStringParameter("pagerNumber", pageNumber+"");
        params.addQueryStringParameter("pageSize", "100");
        httpUtils.configCurrentHttpCacheExpiry(1000 * 10);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtils.e("responseInfo===" + responseInfo.result);
                        // Parsed into MultiResult<MessageBean> and reported under GET_NOTICE (13).
                        MultiResult<MessageBean> product = JSON
                                .parseObject(
                                        responseInfo.result,
                                        new TypeReference<MultiResult<MessageBean>>() {
                                        }.getType());

                        LogUtils.e("product==" + product);
                        if (product != null) {
                            sendMsg(handler,
                                    ServerConfig.GET_NOTICE,
                                    product.getCode(), product);
                        } else {
                            sendMsg(handler,
                                    ServerConfig.GET_NOTICE,
                                    ServerConfig.HTTP_ERROR_PASER,
                                    null);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        LogUtils.e("error===" + error.toString());
                        // Posted under GET_NOTICE (13) with arg1 -3 and no obj.
                        sendMsg(handler,
                                ServerConfig.GET_NOTICE,
                                ServerConfig.HTTP_ERROR_NET);
                    }
                });

    }
    
    /*
     * 添加日志，只提交用户名
     */
    public void addLog(final Handler handler, String username,
            int type, String content,double balace,
            double income,double outcome) {
        String url = ServerConfig.BASE_IP + ServerConfig.PORT
                + ServerConfig.add_log;
        LogUtils.e("url==" + url);
        RequestParams params = new RequestParams();
        params.addBodyParameter("username",username);

        httpUtils.configCurrentHttpCacheExpiry(1000 * 10);
        // A POST with a form body, unlike the GET calls above; the reply is read as
        // SingleResult<String> and reported under ADD_LOG (14).
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtils.e("responseInfo===" + responseInfo.result);
                        SingleResult<String> product = JSON
                                .parseObject(
                                        responseInfo.result,
                                        new TypeReference<SingleResult<String>>() {
                                        }.getType());

                        LogUtils.e("product==" + product);
                        if (product != null) {
                            sendMsg(handler,
                                    ServerConfig.ADD_LOG, product
                                            .getCode(), product);
                        } else {
                            sendMsg(handler,
                                    ServerConfig.ADD_LOG,
                                    ServerConfig.HTTP_ERROR_PASER,
                                    null);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        LogUtils.e("error===" + error.toString());
                        // A failed log upload still reaches the handler as ADD_LOG with arg1 -3.
                        sendMsg(handler,
                                ServerConfig.ADD_LOG,
                                ServerConfig.HTTP_ERROR_NET);
                    }
                });

    }
    
    /*
     * 广告列表
     */
    public void getAdvertList(final Handler handler) {
        String url = ServerConfig.BASE_IP + ServerConfig.PORT
                + ServerConfig.advert_list;
        LogUtils.e("url==" + url);
        // This endpoint takes no parameters, so an empty RequestParams is passed to send.
        RequestParams params = new RequestParams();
        httpUtils.configCurrentHttpCacheExpiry(1000 * 10);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtils.e("responseInfo===" + responseInfo.result);
                        // Read as MultiResult<AdvertBean>; the handler gets the whole result in
                        // obj under ADVERT_LIST (15).
                        MultiResult<AdvertBean> product = JSON
                                .parseObject(
                                        responseInfo.result,
                                        new TypeReference<MultiResult<AdvertBean>>() {
                                        }.getType());

                        if (product != null) {
                        	// Posts first and then logs only getData() rather than the whole
                        	// result.
                        	sendMsg(handler, ServerConfig.ADVERT_LIST, product.getCode(), product);
                            LogUtils.e("product==" + product.getData());
                        } else {
                            // A null parse reports HTTP_ERROR_PASER under ADVERT_LIST with obj
                            // null.
                            sendMsg(handler,
                            		ServerConfig.ADVERT_LIST,
                                    ServerConfig.HTTP_ERROR_PASER, null);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        LogUtils.e("error===" + error.toString());
                        sendMsg(handler,
                        		ServerConfig.ADVERT_LIST,
                                ServerConfig.HTTP_ERROR_NET);
                    }
                });

    }
    
    /*
     * 司机评价
     */
    public void commentSiJi(final Handler handler, String userId) {
        // Uses the same comment_siji path as commentDriver, but as a GET keyed by userId, with the
        // reply read as MultiResult<OrderBean>. Both methods report under COMMENT_SIJI (17), so
        // their replies differ only in obj's type and the type field that commentDriver sets.
        String url = ServerConfig.BASE_IP + ServerConfig.PORT
                + ServerConfig.comment_siji;
        LogUtils.e("url==" + url);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("userId",userId);
        httpUtils.configCurrentHttpCacheExpiry(1000 * 10);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtils.e("responseInfo===" + responseInfo.result);
                        MultiResult<OrderBean> product = JSON
                                .parseObject(
                                        responseInfo.result,
                                        new TypeReference<MultiResult<OrderBean>>() {
                                        }.getType());

                        LogUtils.e("product==" + product);
                        if (product != null) {
                            sendMsg(handler,
                                    ServerConfig.COMMENT_SIJI,
                                    product.getCode(), product);
                        } else {
                            sendMsg(handler,
                                    ServerConfig.COMMENT_SIJI,
                                    ServerConfig.HTTP_ERROR_PASER,
                                    null);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        LogUtils.e("error===" + error.toString());
                        sendMsg(handler,
                                ServerConfig.COMMENT_SIJI,
                                ServerConfig.HTTP_ERROR_NET);
                    }
                });
    }
    
    //好评率
    public void getGoodComment(final Handler handler,
            String driverUsername) {
        String url = ServerConfig.BASE_IP + ServerConfig.PORT
                + ServerConfig.getGoodComment;
        LogUtils.e("url==" + url);
        RequestParams params = new RequestParams();
        // Queried by driverUsername; the reply is a SingleResult<String> reported under
        // GOOD_COMMENT (16).
        params.addQueryStringParameter("driverUsername", driverUsername);
        httpUtils.configCurrentHttpCacheExpiry(1000 * 10);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtils.e("responseInfo===" + responseInfo.result);
                        SingleResult<String> product = JSON
                                .parseObject(
                                        responseInfo.result,
                                        new TypeReference<SingleResult<String>>() {
                                        }.getType());

                        LogUtils.e("product==" + product);
                        if (product != null) {
                            sendMsg(handler,
                                    ServerConfig.GOOD_COMMENT,
                                    product.getCode(), product);
                        } else {
                            sendMsg(handler,
                                    ServerConfig.GOOD_COMMENT,
                                    ServerConfig.HTTP_ERROR_PASER,
                                    null);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        LogUtils.e("error===" + error.toString());
                        sendMsg(handler,
                                ServerConfig.GOOD_COMMENT,
                                ServerConfig.HTTP_ERROR_NET);
                    }
                });

    }
    
    
    //发表评论
    public void commentDriver(final Handler handler, String driverUsername,
            String customerUsername, final int type,
            String orderId) {
        // Same URL as commentSiJi: BASE_IP, PORT and comment_siji.
        String url = ServerConfig.BASE_IP + ServerConfig.PORT
                + ServerConfig.comment_siji;
        RequestParams params = new RequestParams();
        // All four fields go in the POST form body; type is sent as text, so 2 becomes "2".
        params.addBodyParameter("driverUsername", driverUsername);
        params.addBodyParameter("customerUsername", customerUsername);
        params.addBodyParameter("type", type + "");
        params.addBodyParameter("orderId", orderId);
        LogUtils.e("params==" + params.getQueryStringParams());
        httpUtils.configCurrentHttpCacheExpiry(1000 * 10);
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtils.e("responseInfo===" + responseInfo.result);
                        // Parsed as SingleResult<String>, whose type field is then filled in
                        // below.
                        SingleResult<String> product = JSON
                                .parseObject(
                                        responseInfo.result,
                                        new TypeReference<SingleResult<String>>() {
                                        }.getType());
                        LogUtils.e("product==" + product);
                        if (product != null) {
                            // Copies the caller's type into the result so the handler can tell
                            // which comment type this reply answers; type is declared final so the
                            // anonymous callback can capture it.
                            product.setType(type + "");
                            sendMsg(handler,
                                    ServerConfig.COMMENT_SIJI,
                                    product.getCode(), product);
                        } else {

                            // On a null parse no type is attached, because there is no result
                            // object to carry it.
                            sendMsg(handler,
                                    ServerConfig.COMMENT_SIJI,
                                    ServerConfig.HTTP_ERROR_PASER,
                                    null);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        LogUtils.e("error===" + error.toString());
                        // Failures here share COMMENT_SIJI with commentSiJi, so a handler that
                        // issues both sees the same what 17 and arg1 -3 either way.
                        sendMsg(handler,
                                ServerConfig.COMMENT_SIJI,
                                ServerConfig.HTTP_ERROR_NET);
                    }
                });
    }
}

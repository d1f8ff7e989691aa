/*
 * Central networking constants: the server base address and ports, endpoint URLs or paths, the
 * status values the controllers put in Message.arg1, and the request codes they put in
 * Message.what. Some endpoint constants are full URLs built from BASE_IP and PORT when the class
 * loads. Others are bare paths that the controllers prefix with BASE_IP and a port themselves.
 */
package com.syrelio.customer.base;

import android.os.Environment;

import java.io.File;

public class ServerConfig {
	public static final String PHOTO_TEMP_NAME = "temp_head.jpg";
	public static final String PHOTO_TEMP_CROP_NAME = "temp_head_crop.jpg";

	/**
	 * Built once at class load from the external storage root plus taxicustomer/img/. It ends in a
	 * slash, so a file name such as PHOTO_TEMP_NAME can be appended directly.
	 */
	public static final String PHOTO_PATH = Environment
			.getExternalStorageDirectory() + File.separator + "taxicustomer"
			+ "/img/";

	// 服务器地址
	public static final String BASE_IP = System.getProperty("base.ip", "http://203.0.113.10");


	/**
	 * Local statuses placed in Message.arg1, the same slot that carries server result codes: 1
	 * when an XML reply yielded a bean, -1 when a reply could not be parsed, and -3 when the
	 * request failed in transport.
	 */
	public static final int HTTP_OK = 1;
	public static final int HTTP_SOURCE_NULL = -2;
	public static final int HTTP_ERROR_PASER = -1;
	public static final int HTTP_ERROR_NET = -3;

	/**
	 * PORT fronts the /dache REST paths; USER_SERVICE_PORT fronts the user-service endpoint used
	 * by regist and fixPwd.
	 */
	public static final String PORT = ":8080";
	public static final String USER_SERVICE_PORT = ":9999";

	public static final String PHOTO_ADDR = BASE_IP;

	// 获取系统时间
	public static final String server_time = BASE_IP + "/rest/system/outer/getServerTime";
	public static final String get_sys_time = BASE_IP + "/rest/system/inner/getServerTime";

	// 用户登录
	public static final String user_login = "/plugins/userService/userservice";

	// 用户注册
	public static final String user_regist = BASE_IP + PORT + "/plugins/userService/userservice";
	
	//发送验证码
	public static final String user_sendcode = BASE_IP + PORT + "/dache/rest/user/outer/sendCode";
	
	//反馈
	public static String feedback = BASE_IP + PORT + "/dache/rest/user/inner/feedback";
	
	//检查新版本
	public static final String check_version = BASE_IP + PORT + "/dache/rest/sys/outer/checkVersion";
	
	//history order list	
	public static final String history_order = "/dache/rest/order/inner/getHistoryOrder";
	/**
	 * Bare paths that callers prefix with BASE_IP and PORT, for example BASE_IP + PORT +
	 * totalExpense.
	 */
	public static final String totalExpense = "/dache/rest/order/inner/getTotalExpense";
	public static final String detailExpense = "/dache/rest/order/inner/getDetailExpense";
	public static final String get_notice = "/dache/rest/sys/outer/getNotice";
	public static final String add_log = "/dache/rest/log/inner/addLog";
	public static final String advert_list = "/dache/rest/advert/outer/getAllAdvert";
	public static final String pwd_fix = "/plugins/userService/userservice";
	public static final String comment_siji = "/dache/rest/user/inner/comment";//userId
	public static final String getGoodComment = "/dache/rest/user/inner/getGoodComment";//driverUsername
	
	public static final String user_updata_head_img = "/dache/rest/user/inner/upload";
	
	public static final String find_pwd = "/dache/rest/user/findPwd";
	
	/**
	 * Message.what codes that let one Handler tell which request a reply answers.
	 */
	public static final int USER_HEAD_IMG = 18;//upload
	public static final int COMMENT_SIJI = 17;//司机评价
	public static final int GOOD_COMMENT = 16;//好评
	public static final int ADVERT_LIST = 15;
	public static final int ADD_LOG = 14;
	public static final int GET_NOTICE = 13;
	public static final int DETAIL_EXPENSE = 12;
	public static final int TOTAL_EXPENSE = 11;
	public static final int HISTORY_ORDER = 10;
	public static final int CHECK_VERSION = 8;

	
	public static final int FEED_BACK = 54;
	public static final int SERVER_TIME = 53;
	public static final int USER_SEND_CODE = 52;
	public static final int USER_REGIST = 51;
	public static final int USER_LOGIN = 50;
	
	
	public static final int PAGE_SIZE = 20;
	public static final int FIND_PWD = 20;
	public static final int PWD_FIX = 21;
}

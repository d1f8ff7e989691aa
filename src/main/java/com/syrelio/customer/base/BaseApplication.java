/*
 * Application singleton holding process-wide state: a static list of open screens for closing them
 * together, and an in-memory login flag. It also keeps user name, password, user profile and last
 * location in the private "customer" preferences file, the last two as JSON through FastJsonUtil.
 * The static accessors go through instance, so they work only after onCreate has run. onCreate
 * also starts the image loader with default settings.
 */
package com.syrelio.customer.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.syrelio.customer.model.MyLocation;
import com.syrelio.customer.model.User;
import com.syrelio.customer.utils.FastJsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用入口：保存登录状态、用户名密码、用户信息和最近位置，管理打开的界面
 */
public class BaseApplication extends Application {
	/**
	 * Set in onCreate; prefs and showToast depend on it.
	 */
	private static BaseApplication instance;
	/**
	 * BaseActivity.onCreate adds screens here; only exit empties the list.
	 */
	private static final List<Activity> activities = new ArrayList<Activity>();
	// 登录状态只在内存中，重新启动需再次登录
	private static boolean login;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	private static SharedPreferences prefs() {
		// Opened on each call, not cached; MODE_PRIVATE keeps the file to this app.
		return instance.getSharedPreferences("customer", Context.MODE_PRIVATE);
	}

	public static void setActivity(Activity activity) {
		activities.add(activity);
	}

	// 关闭所有界面
	public static void exit() {
		for (Activity activity : activities) {
			activity.finish();
		}
		// Clearing after finishing drops the references, so later screens start a fresh list.
		activities.clear();
	}

	public static boolean isLogin() {
		return login;
	}

	public static void setLogin(boolean isLogin) {
		login = isLogin;
	}

	/**
	 * Instance form of isLogin; both read the same static flag.
	 */
	public boolean getLogin() {
		return login;
	}

	public void SaveLogin(boolean isLogin) {
		login = isLogin;
	}

	public static String getName() {
		// Returns null until setUserName has stored a value.
		return prefs().getString("name", null);
	}

	public static void setUserName(String name) {
		// commit writes synchronously and blocks until the file is saved.
		prefs().edit().putString("name", name).commit();
	}

	public static String getPwd() {
		return prefs().getString("pwd", null);
	}

	public static void setPwd(String pwd) {
		prefs().edit().putString("pwd", pwd).commit();
	}

	public static User getUserBean() {
		String json = prefs().getString("user", null);
		// With no stored user this returns null, not an empty User.
		return json == null ? null : FastJsonUtil.getObject(json, User.class);
	}

	public static void saveUserBean(User user) {
		prefs().edit().putString("user", FastJsonUtil.toJSONString(user)).commit();
	}

	// 最近一次保存的位置，没有时返回空位置
	public static MyLocation getLocation() {
		String json = prefs().getString("location", null);
		// Unlike getUserBean, a missing entry gives an empty MyLocation, whose name and
		// coordinates are null.
		return json == null ? new MyLocation() : FastJsonUtil.getObject(json, MyLocation.class);
	}

	public static void saveLoaction(MyLocation location) {
		prefs().edit().putString("location", FastJsonUtil.toJSONString(location)).commit();
	}

	public static void showToast(String text) {
		Toast.makeText(instance, text, Toast.LENGTH_SHORT).show();
	}
}

package com.syrelio.customer.model;

import java.util.Arrays;
import java.util.List;

// 弹出菜单的各项，顺序与 MainActivity.ShowPop 的 switch 一致
public class staticData {
	public static List<String> getSettingList() {
		// Fixed-size list, so add or remove throws; reordering breaks the menu switch.
		return Arrays.asList("登录", "注册", "用户中心", "系统设置", "退出");
	}
}

package com.syrelio.customer.view;

/**
 * 抽屉开关：只保留类型，主界面用菜单按钮开关抽屉
 */
public class ActionBarDrawerToggle {
}

// 替身（stand-in）：百度导航 SDK 的路线规划模型（只有类型）
package com.baidu.navisdk.model;

public class RoutePlanModel {
}

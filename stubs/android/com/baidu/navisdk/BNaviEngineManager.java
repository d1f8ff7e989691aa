// 替身（stand-in）：百度导航 SDK 的引擎管理器（只有调用方实现的监听类型）
package com.baidu.navisdk;

public class BNaviEngineManager {
	public interface NaviEngineInitListener {
		void engineInitSuccess();

		void engineInitStart();

		void engineInitFail();
	}
}

package com.syrelio.customer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.syrelio.customer.ui.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * 主界面叫车流程
 */
public class MainFlowTest extends AppTestBase {

	private MainActivity launch() {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		MainActivity main = start(MainActivity.class, intent);
		waitFor(() -> main.findViewById(R.id.loadText).getVisibility() == View.GONE);
		return main;
	}

	// J1 启动后定位成功：地图显示，起点为定位地址
	@Test
	public void startShowsMapAndLocatedAddress() {
		MainActivity main = launch();
		assertEquals(View.VISIBLE, main.findViewById(R.id.bmapView).getVisibility());
		assertEquals("北京市东城区东长安街", text(main, R.id.tv_start));
		assertEquals("北京市东城区东长安街", text(main, R.id.input_address));
	}
}

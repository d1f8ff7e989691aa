/*
 * Opens the app's launcher activity under Robolectric, lets the main looper run for about three
 * seconds, saves the drawn decor view as target/screens/<class name>.png and prints the text of
 * each visible, non-empty TextView, depth first. RideServer.start() and the bd.location property
 * are set up before the activity is built.
 */
package com.syrelio.customer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import rideserver.RideServer;

/**
 * 启动：mvn -q test -Dtest=RunApp。起服务器替身，按清单的启动入口打开界面，截图到 target/screens/ 并打印屏幕上的文字。
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

	@Test
	public void run() throws Exception {
		RideServer.start();
		// An existing value is kept; the default gives latitude, longitude, address and city in
		// that order.
		if (System.getProperty("bd.location") == null) {
			System.setProperty("bd.location", "39.915,116.404,北京市东城区东长安街,北京市");
		}
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
		// Each round advances the paused main looper by 100 ms and also sleeps 100 ms of real
		// time, so 30 rounds give background threads 3 s to post results that the looper then
		// runs.
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(100);
		}
		View root = activity.getWindow().getDecorView();
		// createBitmap throws on zero width or height, so this needs a laid-out window.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screens/" + cls.getSimpleName() + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("截图：" + file.getAbsolutePath());
		printTexts(root);
	}

	private static void printTexts(View view) {
		// A view that is not visible is skipped with all of its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}

package com.syrelio.customer.base;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.syrelio.customer.R;

/**
 * 图片显示选项
 */
public class ImgTool {
	// 圆形头像
	public static DisplayImageOptions optionsCircleHead = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.ic_launcher).showImageForEmptyUri(R.drawable.ic_launcher)
			.showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true)
			.displayer(new RoundedBitmapDisplayer(90)).build();
}

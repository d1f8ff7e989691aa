/*
 * Shows the signed-in user's profile screen and lets the user change the avatar, open the nickname
 * and password screens, start an offline map download and log out. On creation it hands its
 * Handler to XmppTool and sends a user-info query IQ from a worker thread. Results arrive as
 * Handler messages that save the user bean in BaseApplication and refresh the views from that
 * bean. An avatar change runs camera or gallery, then the system crop activity, then a JPEG saved
 * under ServerConfig.PHOTO_PATH, then a multipart HTTP POST on a worker thread. The POST's outcome
 * comes back as message 11 or 12, and the upload thread both reads the shared user field and
 * replaces it on success.
 */
package com.syrelio.customer.ui.user;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;
import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syrelio.customer.R;
import com.syrelio.customer.base.BaseActivity;
import com.syrelio.customer.base.BaseApplication;
import com.syrelio.customer.base.ImgTool;
import com.syrelio.customer.base.ServerConfig;
import com.syrelio.customer.model.ResultEntity;
import com.syrelio.customer.model.User;
import com.syrelio.customer.model.UserData;
import com.syrelio.customer.model.UserEntity;
import com.syrelio.customer.model.template.SingleResult;
import com.syrelio.customer.utils.BitmapUtil;
import com.syrelio.customer.utils.FileTool;
import com.syrelio.customer.view.PopupWindowSelectPic;
import com.syrelio.customer.xmpputil.IQTool;
import com.syrelio.customer.xmpputil.XmppTool;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.jivesoftware.smack.packet.IQ;

public class UserCenterAct extends BaseActivity implements
		MKOfflineMapListener{
	private ImageView mImgHead;
	private TextView mTvName;
	private TextView mTvDengji;
	private TextView mTvTel;
	private TextView mTvNickName;
	private TextView mTvLogout;
	private View mLayoutTel;
	private View mLayoutNick;
	private View mLayoutTop;// 头像
	private User user;
	private PopupWindowSelectPic choosePopWin;
	/**
	 * Request codes for startActivityForResult; onActivityResult dispatches on them to chain
	 * capture or pick, then crop, then upload.
	 */
	private static final int DO_PHOTO = 1;
	private static final int DO_CROP_IMG = 2;
	private static final String IMAGE_UNSPECIFIED = "image/*";
	private static final int OUT_RESULT = 3;
	private View mLayoutPwd;
	private TextView mTvcity;
	private TextView mTvratio;

	private View mMapDownView;
	private MKOfflineMap mOffline;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_center_layout);
		// The Handler is given to XmppTool here and cleared again in onDestroy, so messages routed
		// through XmppTool reach this screen only while it exists.
		XmppTool.setUcenterHandler(handler);
		initView();
		searchUserInfo();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to this screen, so changes written to the stored user bean by the
		// nickname or password screens show up without a new query.
		initUserInfo();
	}

	private void searchUserInfo() {
		showProgreessDialog();
		// The IQ is sent off the UI thread because Android forbids network I/O on the main thread;
		// the progress dialog shown above is dismissed in the Handler's 30011 or 1000 cases.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				IQ iq = IQTool.queryUserInfo(BaseApplication.getName(), 0);
				XmppTool.getInstance().getCon().sendPacket(iq);
			}
		}).start();
		
	}

	private void initView() {
		initTitle();
		titleTv.setText("用户信息");
		mImgHead = (ImageView) findViewById(R.id.img_head);
		mTvName = (TextView) findViewById(R.id.tv_name);
		mTvDengji = (TextView) findViewById(R.id.tv_dengji);
		mTvTel = (TextView) findViewById(R.id.tv_tel);
		mTvNickName = (TextView) findViewById(R.id.tv_nickname);
		mTvLogout = (TextView) findViewById(R.id.tv_logout);
		mLayoutTel = findViewById(R.id.layout_tel);
		mLayoutNick = findViewById(R.id.layout_nickname);
		mLayoutTop = findViewById(R.id.layout_top);
		mMapDownView = findViewById(R.id.layout_map_download);
		mLayoutPwd = findViewById(R.id.layout_pwd_fix);
		// stateView is the TextView that onGetOfflineMapState writes download progress into.
		stateView = (TextView)findViewById(R.id.tv_city);
		
		mLayoutTel.setOnClickListener(this);
		mLayoutNick.setOnClickListener(this);
		mLayoutTop.setOnClickListener(this);
		mImgHead.setOnClickListener(this);
		mTvLogout.setOnClickListener(this);
		mMapDownView.setOnClickListener(this);
		mLayoutPwd.setOnClickListener(this);
		mOffline = new MKOfflineMap();
		// Registers this activity as the offline-map listener, so download events arrive in
		// onGetOfflineMapState; the map object is released in onDestroy.
		mOffline.init(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_top:
		case R.id.img_head:
			// The avatar flow writes temporary photo files to external storage, so it is offered
			// only when FileTool reports an SD card.
			if(FileTool.isSDExist()){
				showSetHeadDlg();
			}else{
				showToast("请插入SD卡后再进行操作");
			}
			
			break;
		case R.id.layout_nickname0://修改用户名
		case R.id.layout_nickname:
			turnToActivity(NickNameSetAct.class, false);
			break;
		case R.id.layout_pwd_fix:
			turnToActivity(PwdFixAct.class, false);
			break;
			
		case R.id.layout_map_download:
			int cityid=131;
			// The city id is passed to the offline map as it stands; progress then arrives through
			// onGetOfflineMapState.
			mOffline.start(cityid);
			Toast.makeText(this, "即将开始下载离线地图－北京", Toast.LENGTH_SHORT).show();
			 
			break;
		case R.id.tv_logout:
			// Logout marks the session logged out, closes the XMPP connection if one exists, calls
			// BaseApplication.exit, clears the stored credentials, then opens LoginAct with type
			// 1.
			BaseApplication.setLogin(false);
			if(XmppTool.getInstance().con!=null)
				XmppTool.getInstance().con.disconnect();
			
			BaseApplication.exit();
			BaseApplication.setUserName(null);
			BaseApplication.setPwd(null);
			
			Intent intent = new Intent(this,LoginAct.class);
			intent.putExtra("type", 1);
			startActivity(intent);
			
			break;
		default:
			break;
		}
	}
	/**
	 * Handles the results posted by the upload thread (11 success, 12 failure), the user-info
	 * reply (30011) and its follow-up refresh (1000), plus 30003 for an image update result.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 11:// 头像上传成功
				showToast("恭喜头像修改成功！");
				// user was replaced inside httpUpload with the bean that now holds the new head
				// image URL, so this shows the uploaded image and sends that URL to the server in
				// an IQ.
				ImageLoader.getInstance().displayImage(user.getHeadImg(),
						mImgHead, ImgTool.optionsCircleHead);
				IQ iq = IQTool.fixUserHead(user.getHeadImg());
				XmppTool.getInstance().getCon().sendPacket(iq);
				
				break;
			case 12:
				dismissProgressDialog();
				showToast("头像修改失败！");
				break;	
			case 30011:// 保存个人信息
				dismissProgressDialog();
				// Nothing is saved unless the code equals "SUCCESS" and data is present; a null
				// entity or any other code only dismisses the dialog.
				UserEntity resultBean = (UserEntity) msg.obj;
				LogUtils.e("resultBean===" + resultBean);
				if (resultBean != null
						&& "SUCCESS".equals(resultBean.getCode())) {
					if (resultBean.getData() != null) {
						UserData data = resultBean.getData();
						if (data != null) {
							// This local shadows the user field; the field is reloaded from
							// BaseApplication when message 1000 calls initUserInfo.
							User user = data.getUser();
							BaseApplication.saveUserBean(user);
							LogUtils.e("userb===" + BaseApplication.getUserBean());
							handler.sendEmptyMessage(1000);
						}
					}
				}
				break;
			case 1000:
				dismissProgressDialog();
				initUserInfo();
				break;
			case 30003:// 图像上传更新
				dismissProgressDialog();
				ResultEntity resultBean1 = (ResultEntity) msg.obj;
				LogUtils.e("resultBean1===" + resultBean1);
				// Only "SUCCESS" counts as success; any other code shows the server's info text,
				// and a null info shows as "null".
				if ("SUCCESS".equals(resultBean1.getCode())) {
					BaseApplication.showToast("图像修改成功！");
				} else {
					BaseApplication.showToast(resultBean1.getInfo() + "");
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Reloads the user field from BaseApplication and fills the views; if no bean is stored, the
	 * views keep their previous text.
	 */
	protected void initUserInfo() {
		user = BaseApplication.getUserBean();
		if (user != null) {
			mTvTel.setText(user.getUsername());
			// A null nickname shows the placeholder prompt in both the nickname row and the name
			// header.
			mTvNickName.setText(user.getNickname() == null ? "请输入昵称"
					: user.getNickname());
			mTvName.setText(user.getNickname() == null ? "请输入昵称"
					: user.getNickname());
			ImageLoader.getInstance().displayImage(user.getHeadImg(),
					mImgHead, ImgTool.optionsCircleHead);
		}
		
	}
	
	 AlertDialog showImageDialog;

	private TextView stateView;

	private void showSetHeadDlg() {
		// The popup's buttons use the click listener below, which starts either the gallery pick
		// or the camera.
		choosePopWin = new PopupWindowSelectPic(UserCenterAct.this, click);
		choosePopWin.showAtLocation((View) findViewById(R.id.layout_all), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
				0);
		
	}
	
	Button photoBtn;
	Button localBtn;// 本地照片
	View.OnClickListener click = new View.OnClickListener() {

		public void onClick(View v) {

			if (showImageDialog != null)
				showImageDialog.dismiss();
			if (v.getId() == R.id.local_img_btn) {
				
				choosePopWin.dismiss();
				// A gallery pick returns under DO_CROP_IMG, whose branch in onActivityResult sends
				// the picked URI straight to cropping.
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
                startActivityForResult(intent, DO_CROP_IMG);

			} else if (v.getId() == R.id.photo_btn) {
				choosePopWin.dismiss();
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				FileTool.createDir(ServerConfig.PHOTO_PATH);
				// Deleting the old temp and crop files means that the existence check in
				// onActivityResult only finds a photo written by this capture.
				FileTool.delFile(ServerConfig.PHOTO_PATH+ServerConfig.PHOTO_TEMP_NAME);
				FileTool.delFile(ServerConfig.PHOTO_PATH+ServerConfig.PHOTO_TEMP_CROP_NAME);
				// EXTRA_OUTPUT makes the camera write the full image to the temp file, which
				// onActivityResult then reads by path.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(ServerConfig.PHOTO_PATH, ServerConfig.PHOTO_TEMP_NAME)));
				startActivityForResult(intent, DO_PHOTO);
			}
		}
	};
	

	/**
	 * Uploads the crop file written in onActivityResult; the result comes back through the
	 * Handler, not through the return value.
	 */
	private void getUpPath() {
		showProgreessDialog();
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				httpUpload(ServerConfig.PHOTO_PATH + ServerConfig.PHOTO_TEMP_CROP_NAME);
			
			}
		}).start();
	}

	Bitmap photo = null;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Dispatches on requestCode alone: a camera shot or a picked image goes to doCropImg, and
		// the crop result goes to storage and upload.
		if (requestCode == DO_PHOTO) {
			String out_file_name = ServerConfig.PHOTO_PATH+ServerConfig.PHOTO_TEMP_NAME;
			// If the camera wrote no file, for example when it was cancelled, the flow stops here.
			if (FileTool.isFileExist(out_file_name)) {
				File picture = new File(out_file_name);
                doCropImg(Uri.fromFile(picture));
			}
		} else if (requestCode == DO_CROP_IMG) {
			if (data != null)
				doCropImg(data.getData());
		} else if (requestCode == OUT_RESULT && data != null) {
			Bundle extras = data.getExtras();
			if (extras != null) {
				// The crop intent asked for return-data, so the cropped bitmap comes back in the
				// extras under the "data" key.
				photo = extras.getParcelable("data");
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				photo.compress(Bitmap.CompressFormat.JPEG, 75, stream);
				try {
					//将裁剪的图片保存到本地
					BitmapUtil.storeToSD(ServerConfig.PHOTO_PATH+ServerConfig.PHOTO_TEMP_CROP_NAME, photo);
					getUpPath();
				} catch (IOException e) {
					LogUtils.e(e.getMessage());
					showToast("头像修改失败！");
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 剪切图片
	 * @param uri
	 */
	public void doCropImg(Uri uri) {
		// Asks the system crop activity for a square 1:1 crop scaled to 180 by 180 pixels; the
		// result returns under OUT_RESULT.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 180);
		intent.putExtra("outputY", 180);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, OUT_RESULT);
	}
	

	/**
	 * Runs on a worker thread and always posts exactly one result message: 11 for HTTP 200 with
	 * code 1 and a non-null URL, and 12 otherwise, including on exceptions. It returns the raw
	 * body, or null when no 200 response was read.
	 */
	private String httpUpload(String headImg) {
		String result = null;
		HttpClient client = new DefaultHttpClient();
		String url = ServerConfig.BASE_IP + ServerConfig.PORT + ServerConfig.user_updata_head_img;
		HttpPost post = new HttpPost(url);
		MultipartEntity mp = new MultipartEntity();	
		Message msg;
		try {
			// The part names header, memberId and userid are the form fields the server endpoint
			// reads; both id fields carry the username.
			mp.addPart("header", new FileBody(new File(headImg)));
			mp.addPart("memberId", new StringBody(user.getUsername()+"",
					Charset.forName("UTF-8")));//name
			mp.addPart("userid", new StringBody(user.getUsername()+"",
					Charset.forName("UTF-8")));//phoneNum
			post.setEntity(mp);
			HttpResponse resp = client.execute(post);
			LogUtils.e("resp.getStatusLine()===="
					+ resp.getStatusLine().getStatusCode());
			msg = new Message();
			dismissProgressDialog();
			if (resp.getStatusLine().getStatusCode() == 200) {
				result = read(resp);
				LogUtils.e("json===" + result);
				SingleResult<String> uploadResult = JSON.parseObject(result, new TypeReference<SingleResult<String>>(){}.getType());
				// Success needs HTTP 200, a body code of exactly 1 and a non-null data URL; for
				// example code 1 with null data still posts 12.
				if(uploadResult.getCode() == 1){
					String headUrl = uploadResult.getData();
					LogUtils.e("resultHead=="+headUrl);
					if(headUrl!=null)
					{
						msg.what = 11;
						//保存头像并更新基本信息
						user = BaseApplication.getUserBean();						
						user.setHeadImg(headUrl);
						BaseApplication.saveUserBean(user);
					}else{
						msg.what = 12;
					}

				}else{
					msg.what = 12;
				}
				handler.sendMessage(msg);				
			} else {
				handler.sendEmptyMessage(12);
			}

		} catch (Exception e) {
			msg = new Message();
			msg.what = 12;
			handler.sendMessage(msg);
			e.printStackTrace();
		} finally {
			// The client is created per call, so its connection manager is shut down on every
			// path, including after a failure.
			client.getConnectionManager().shutdown();
		}
		return result;
	}

	// 获取响应内容
	private static String read(HttpResponse response) {
		// Returns "" instead of throwing if reading fails, so the JSON parse in httpUpload
		// receives an empty body.
		String result = "";
		HttpEntity entity = response.getEntity();
		InputStream inputStream;
		try {
			inputStream = entity.getContent();
			ByteArrayOutputStream content = new ByteArrayOutputStream();
			// Read response into a buffered stream
			int readBytes = 0;
			byte[] sBuffer = new byte[512];
			Header contentEncoding = response.getFirstHeader("Content-Encoding");
			// A Content-Encoding value containing "gzip" in any letter case, such as "GZIP", wraps
			// the stream so the body is decompressed while it is read.
			if (contentEncoding != null) {
				String flag = contentEncoding.getValue().toLowerCase();
				if (flag.indexOf("gzip") > -1) {
					inputStream = new GZIPInputStream(inputStream);
				}
			}
			while ((readBytes = inputStream.read(sBuffer)) != -1) {
				content.write(sBuffer, 0, readBytes);
			}
			inputStream.close();
			// Bytes are decoded with the platform default charset, since no charset is given here.
			result = new String(content.toByteArray());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the offline map and unregisters the Handler so that XmppTool no longer holds
		// this activity.
		mOffline.destroy();
		XmppTool.setUcenterHandler(null);
	}
	@Override
	public void onGetOfflineMapState(int type, int state) {
		switch (type) {
		case 0: {// 下载进度更新
				// For a progress event, state carries the city id used to look up its download
				// record; a null record updates nothing.
				MKOLUpdateElement update = mOffline.getUpdateInfo(state);
				// 处理下载进度更新提示
				if (update != null) {
					// Prints the city name and percentage, for example a record with ratio 40
					// shows as "name : 40%".
					stateView.setText(String.format("%s : %d%%", update.cityName,
							update.ratio));
					
				}
			}
			break;
		// For this event, state holds the count of newly added maps, and it is only logged.
		case 6:
			// 有新离线地图安装
			Log.d("OfflineDemo", String.format("add offlinemap num:%d", state));
			break;
		default:
			break;
		}
	}

}

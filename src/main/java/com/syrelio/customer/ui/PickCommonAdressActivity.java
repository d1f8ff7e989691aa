/*
 * Address picker that hands its choice back to the caller through setResult. The caller sets flag
 * to 0 for start or 1 for destination. The user can take the saved current place, type an address,
 * or, for the destination only, record a voice clip. Each choice ends in returnResult, which packs
 * a Bundle under "bundle" and finishes. Voice uses the one MediaRecorder held in recorder: the
 * first tap records to a cache file, and the second stops it and returns the file path with flag
 * 3.
 */
package com.syrelio.customer.ui;

import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.util.LogUtils;
import com.syrelio.customer.R;
import com.syrelio.customer.base.BaseActivity;
import com.syrelio.customer.base.BaseApplication;
import com.syrelio.customer.model.MyLocation;
import com.syrelio.customer.utils.StringUtil;

import java.io.File;
import java.io.IOException;

/**
 * 选择地址：当前位置、输入的地址或语音（flag 0 起点，1 终点，3 语音）
 */
public class PickCommonAdressActivity extends BaseActivity {
	/**
	 * Request kind read from the intent, 0 when absent.
	 */
	private int flag;
	/**
	 * Read once from BaseApplication; never null, but its fields may be.
	 */
	private MyLocation current;
	private EditText mEtAddress;
	private Button mBtnVoice;
	/**
	 * Non-null only while recording; the voice button uses this to switch between start and stop.
	 */
	private MediaRecorder recorder;
	private File voiceFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pick_address_layout);
		initTitle();
		flag = getIntent().getIntExtra("flag", 0);
		// Any flag other than 0 gets the destination title.
		titleTv.setText(flag == 0 ? "选择起点" : "选择目的地");
		current = BaseApplication.getLocation();
		TextView tvCurrent = (TextView) findViewById(R.id.tv_current);
		tvCurrent.setText("当前位置：" + (current.getName() == null ? "未定位" : current.getName()));
		tvCurrent.setOnClickListener(this);
		mEtAddress = (EditText) findViewById(R.id.et_address);
		mBtnVoice = (Button) findViewById(R.id.btn_voice);
		findViewById(R.id.btn_ok).setOnClickListener(this);
		mBtnVoice.setOnClickListener(this);
		// 只有终点能用语音下单
		mBtnVoice.setVisibility(flag == 1 ? View.VISIBLE : View.GONE);
		// Same path each time, so a new recording overwrites the last one.
		voiceFile = new File(getCacheDir(), "voice.amr");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_current:
			// No latitude means no saved position, as with the empty MyLocation getLocation
			// returns when nothing was stored.
			if (current.getLatitude() == null) {
				showShortToast("还没有定位到当前位置");
			} else {
				returnResult(current, null);
			}
			break;
		case R.id.btn_ok:
			String text = mEtAddress.getText().toString().trim();
			if (StringUtil.isNullOrEmpty(text)) {
				showShortToast("请输入地址");
			} else {
				// 输入的地址没有坐标
				MyLocation location = new MyLocation();
				location.setName(text);
				location.setAdress(text);
				returnResult(location, null);
			}
			break;
		case R.id.btn_voice:
			if (recorder == null) {
				startRecord();
			} else {
				// Stop, release and clear in this order, so the next tap builds a new recorder.
				recorder.stop();
				recorder.release();
				recorder = null;
				returnResult(null, voiceFile.getAbsolutePath());
			}
			break;
		}
	}

	private void startRecord() {
		recorder = new MediaRecorder();
		try {
			// MediaRecorder needs source, then format, then encoder and output file before
			// prepare; another order makes the setters throw.
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(voiceFile.getAbsolutePath());
			recorder.prepare();
			recorder.start();
			mBtnVoice.setText("停止录音");
		} catch (IOException e) {
			LogUtils.e("录音失败" + e);
			recorder.release();
			recorder = null;
			showShortToast("录音失败");
		}
	}

	private void returnResult(MyLocation location, String path) {
		Bundle bundle = new Bundle();
		// A path means a voice result: flag becomes 3 and no location is sent.
		if (path != null) {
			bundle.putInt("flag", 3);
			bundle.putString("path", path);
		} else {
			bundle.putInt("flag", flag);
			bundle.putSerializable("info", location);
		}
		Intent data = new Intent();
		// The caller reads the result back from the "bundle" extra.
		data.putExtra("bundle", bundle);
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the microphone if the screen closes while still recording.
		if (recorder != null) {
			recorder.release();
		}
	}
}

/*
 * Lets the user pick a picture, copies it into the cache directory, shows it at once and posts the
 * file to the upload endpoint. On success it stores the returned address in Global.userInfo,
 * returns it to the caller and finishes. The copy is needed because the pick arrives as a content
 * URI, while the request parameter takes a File.
 */
package com.taltaria.zhaofang.personCenter;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.taltaria.util.XiaomingCallback;
import com.taltaria.util.XiaomingHttp;
import com.taltaria.util.XiaomingParam;
import com.taltaria.util.XiaomingResponse;
import com.taltaria.zhaofang.R;
import com.taltaria.zhaofang.base.BaseActivity;
import com.taltaria.zhaofang.config.Global;
import com.taltaria.zhaofang.config.URL;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 修改头像：从相册选一张图片上传，成功后以 avatar 带回新头像地址
 */
public class PortraitActivity extends BaseActivity {

	private static final int PICK_IMAGE = 1;

	private ImageView iv_portrait;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_portrait);
		iv_portrait = (ImageView) findViewById(R.id.iv_portrait);
	}

	/**
	 * Public with a single View parameter, which is the signature BaseActivity's click binding and
	 * layout onClick attributes look for.
	 */
	public void pickImage(View v) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, PICK_IMAGE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Checking the request code and a non-null data URI ignores cancelled picks and results
		// for other requests.
		if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null
				&& data.getData() != null) {
			upload(data.getData());
		}
	}

	private void upload(Uri uri) {
		// The file name is the same every time, so each pick overwrites the previous copy.
		File file = new File(getCacheDir(), "avatar.jpg");
		XiaomingParam param = new XiaomingParam();
		try {
			copy(getContentResolver().openInputStream(uri), file);
			param.put("avatar", file);
		} catch (IOException e) {
			Toast.makeText(this, "读取图片失败", Toast.LENGTH_SHORT).show();
			return;
		}
		// The preview appears before the upload finishes, decoded from the local copy rather than
		// from the URI.
		iv_portrait.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
		XiaomingHttp http = new XiaomingHttp(this);
		http.post(URL.UPLOAD_FILE, param, new XiaomingCallback<XiaomingResponse>() {

			@Override
			public void onPostSuccess(XiaomingResponse response) {
				String avatar = response.data;
				if (Global.userInfo != null) {
					Global.userInfo.avatar = avatar;
				}
				Toast.makeText(PortraitActivity.this, "头像修改成功", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
				intent.putExtra("avatar", avatar);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	private static void copy(InputStream in, File file) throws IOException {
		OutputStream out = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		} finally {
			out.close();
			in.close();
		}
	}
}

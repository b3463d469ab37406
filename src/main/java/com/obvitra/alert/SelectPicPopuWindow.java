/*
 * Offers a popup with album, camera and cancel options, and turns the chosen picture into a
 * cropped JPEG file that it hands to a SelectPicCallBack. Activities are started through
 * Base.getInstance() with this class's request codes. The host must forward its activity results
 * to this popup's onActivityResult, which is what moves the flow on. A pick or a capture leads to
 * cropImage, and only a successful crop reaches the callback. picFile is shared state: it first
 * holds the camera output and is then replaced by the crop output, so the same instance must
 * receive the results in order.
 */
package com.obvitra.alert;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obvitra.Base;
import com.obvitra.R;
import com.obvitra.factory.Axis;
import com.obvitra.factory.Factory;

import java.io.File;

public class SelectPicPopuWindow extends PopupWindow implements View.OnClickListener {
	/**
	 * These codes tell onActivityResult which step a result belongs to. They must differ from any
	 * other codes the host passes to the same onActivityResult.
	 */
	private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 130;
	private static final int PICK_IMAGE_ACTIVITY_REQUEST_CODE = 131;
	private static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 132;
	/**
	 * Kept to build views and to reach the external cache directory for new files.
	 */
	private Context context;
	private File picFile;
	private SelectPicCallBack callBack;

	// 图片的宽高
	private int picWidth = 400;
	private int picHeight = 400;

	/**
	 * The two 400 defaults are always replaced by the arguments here; the values later become the
	 * crop's outputX and outputY.
	 */
	public SelectPicPopuWindow(Context context, int picWidth, int picHeight, final SelectPicCallBack callBack) {
		super(context);
		this.context = context;
		this.picWidth = picWidth;
		this.picHeight = picHeight;
		this.callBack = callBack;
		this.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		this.setContentView(createView());
		this.setOutsideTouchable(true);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.PopupAnimation);
		// A translucent background drawable, together with outside-touchable, lets touches outside
		// the content dismiss the popup.
		ColorDrawable dw = new ColorDrawable(0x22000000);
		this.setBackgroundDrawable(dw);
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	/**
	 * Builds a title, dividers and three text options. onClick switches on each option's tag (1
	 * album, 2 camera, 3 cancel), not on a view id.
	 */
	private View createView() {
		LinearLayout ll_main = new LinearLayout(context);
		ll_main.setOrientation(LinearLayout.VERTICAL);
		ll_main.setGravity(Gravity.CENTER_HORIZONTAL);
		ll_main.setBackgroundColor(Color.WHITE);

		// 设置标题栏
		{
			TextView tv_title = new TextView(context);
			tv_title.setText("选择上传的图片");
			tv_title.setTextSize(Axis.scaleTextSize(48));
			tv_title.setTextColor(0xff333333);
			ll_main.addView(tv_title, Factory.createLinearLayoutParams(30, 30,
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}

		{
			View v_line = new View(context);
			v_line.setBackgroundColor(0xffd8d8d8);
			Factory.addToLinearLayout(ll_main, v_line, Factory.createLinearLayoutParams(0, 30,
					ViewGroup.LayoutParams.MATCH_PARENT, 2));
		}

		// 选择相册
		{
			TextView tv_selectXC = new TextView(context);
			tv_selectXC.setText("相册");
			tv_selectXC.setTag(1);
			tv_selectXC.setTextSize(Axis.scaleTextSize(48));
			tv_selectXC.setTextColor(0xff333333);
			tv_selectXC.setGravity(Gravity.CENTER);
			ll_main.addView(tv_selectXC, Factory.createLinearLayoutParams(0, 30,
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			tv_selectXC.setOnClickListener(this);
		}

		{
			View v_line = new View(context);
			v_line.setBackgroundColor(0xffd8d8d8);
			Factory.addToLinearLayout(ll_main, v_line, Factory.createLinearLayoutParams(0, 30,
					ViewGroup.LayoutParams.MATCH_PARENT, 2));
		}
		// 拍照
		{
			TextView tv_selectPZ = new TextView(context);
			tv_selectPZ.setText("拍照");
			tv_selectPZ.setTag(2);
			tv_selectPZ.setTextSize(Axis.scaleTextSize(48));
			tv_selectPZ.setTextColor(0xff333333);
			tv_selectPZ.setGravity(Gravity.CENTER);
			ll_main.addView(tv_selectPZ, Factory.createLinearLayoutParams(0, 30,
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			tv_selectPZ.setOnClickListener(this);
		}

		{
			View v_line = new View(context);
			v_line.setBackgroundColor(0xffd8d8d8);
			Factory.addToLinearLayout(ll_main, v_line, Factory.createLinearLayoutParams(0, 30,
					ViewGroup.LayoutParams.MATCH_PARENT, 2));
		}
		{
			TextView tv_cancle = new TextView(context);
			tv_cancle.setText("取消");
			tv_cancle.setTag(3);
			tv_cancle.setTextSize(Axis.scaleTextSize(48));
			tv_cancle.setTextColor(0xff333333);
			tv_cancle.setGravity(Gravity.CENTER);
			LinearLayout.LayoutParams lp = Factory.createLinearLayoutParams(0, 30,
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.bottomMargin = Axis.scaleY(30);
			ll_main.addView(tv_cancle, lp);
			tv_cancle.setOnClickListener(this);
		}
		return ll_main;
	}

	@Override
	public void onClick(View v) {
		// The cast relies on every clicked view having an Integer tag. All three listeners are set
		// on views tagged in createView; a null tag would throw when unboxed in the switch.
		Integer tag = (Integer) v.getTag();
		switch (tag) {
		case 1:
			openAlbum();
			break;
		case 2:
			takePicture();
			break;
		case 3:
			this.dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * The file name is the current time in milliseconds plus ".jpg", placed in the app's external
	 * cache directory.
	 */
	private File getNewFile() {
		return new File(context.getExternalCacheDir(), System.currentTimeMillis() + ".jpg");
	}

	/**
	 * The picked image's Uri comes back in data.getData() under PICK_IMAGE_ACTIVITY_REQUEST_CODE
	 * and is then passed to cropImage.
	 */
	private void openAlbum() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		Base.getInstance().startActivityForResult(intent, PICK_IMAGE_ACTIVITY_REQUEST_CODE);
	}

	private void takePicture() {
		// Capture needs mounted external storage because the output file lives in the external
		// cache directory. Otherwise an error is logged and nothing is started.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// 保存拍摄的照片
			picFile = getNewFile();
			// picFile must keep this path until the result arrives, because onActivityResult
			// builds the crop input from it.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(picFile));
			intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
			Base.getInstance().startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
		} else {
			Log.e("--", "请确认已经插入SD卡");
		}
	}

	/**
	 * 调用系统裁剪图片
	 * 
	 * @param uri
	 */
	private void cropImage(Uri uri) {
		// Starts the system crop action on the given image. It asks for a 1:1 ratio, a picWidth by
		// picHeight output in JPEG, and no face detection, written to a freshly named file.
		picFile = getNewFile();
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX , aspectY :宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX , outputY : 裁剪图片宽高
		intent.putExtra("outputX", picWidth);
		intent.putExtra("outputY", picHeight);
		intent.putExtra("scale", true);
		// With return-data false, the result Intent carries no bitmap; the crop is read back from
		// the EXTRA_OUTPUT file that picFile names.
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(picFile));
		Base.getInstance().startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
	}

	/**
	 * 从外部调用回调
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Dispatches by step: a capture or pick leads to a crop, and only a RESULT_OK crop calls
		// the callback. For capture and crop, codes other than OK and cancel are logged. For a
		// pick, only a null Uri is logged.
		if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) {
			// A cancel is ignored without logging.
			if (resultCode == Activity.RESULT_OK) {
				// The Uri is built from the capture file before cropImage points picFile at the new
				// crop file.
				cropImage(Uri.fromFile(picFile));
			} else if (resultCode == Activity.RESULT_CANCELED) {

			} else {
				Log.e("====", "拍照失败");
			}
		} else if (requestCode == PICK_IMAGE_ACTIVITY_REQUEST_CODE) {
			if (resultCode == Activity.RESULT_OK) {
				// data is read only after RESULT_OK; a missing Uri is logged instead of cropped.
				Uri uri = data.getData();
				if (uri != null) {
					cropImage(uri);
				} else {
					Log.e("===", "从相册获取图片失败");
				}
			}
		} else if (requestCode == CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
			if (resultCode == Activity.RESULT_OK) {
				// Here picFile is the crop output set in cropImage.
				callBack.callback(this, picFile);
			} else if (resultCode == Activity.RESULT_CANCELED) {

			} else {
				Log.e("===", "裁剪图片失败");
			}
		}
	}

	/**
	 * Receives the popup and the cropped file. The popup does not dismiss itself after cropping,
	 * so the receiver can do that.
	 */
	public static interface SelectPicCallBack {
		/**
		 * 照片选择结果的回调方法
		 * 
		 * @param picPopuWindow
		 *            当前弹出窗体对象
		 * @param picFile
		 *            照片文件
		 */
		public void callback(SelectPicPopuWindow picPopuWindow, File picFile);
	}
}

/*
 * Compose screen for posting text, optionally with one gallery image. Picking an image stores its
 * file path in picPath. That path decides whether send goes through a multipart upload by
 * UploadUtil or a text-only form POST by AsyncHttpClient. Both paths first require a stored user
 * id and non-empty text. UploadUtil reports progress and its outcome through listener callbacks,
 * which are relayed as Messages to handler to update the progress bar and result label. On success
 * an alert sends the user to MainTabActivity and closes this screen.
 */
package com.obvitra.activiry;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obvitra.com.R;
import com.obvitra.util.UploadUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OptionActivity extends Activity implements View.OnClickListener,
		UploadUtil.OnUploadProcessListener {
	/**
	 * Codes for handler: TO_UPLOAD_FILE and UPLOAD_FILE_DONE drive the image upload, while
	 * UPLOAD_INIT_PROCESS and UPLOAD_IN_PROCESS carry progress numbers in arg1.
	 */
	protected static final int TO_UPLOAD_FILE = 1;
	protected static final int UPLOAD_FILE_DONE = 2;
	public static final int TO_SELECT_PHOTO = 3;

	private static final int UPLOAD_INIT_PROCESS = 4;
	private static final int UPLOAD_IN_PROCESS = 5;

	/**
	 * Endpoint for text-only posts; posts with an image go to the separate address used in
	 * toUploadFile.
	 */
	private static String requestURL = "http://content.sample.example/amuse/ClientAddContent";

	private ImageView imageView;
	private TextView uploadButton;
	private TextView backTextView;
	private EditText editText;
	private ProgressDialog progressDialog;
	private ProgressBar progressBar;
	private TextView uploadImageResult;
	private final String IMAGE_TYPE = "image/*";
	/**
	 * Request code passed to startActivityForResult and checked again in onActivityResult.
	 */
	private final int IMAGE_CODE = 0;
	/**
	 * Local file path of the chosen image; stays null until a gallery pick succeeds and decides
	 * which send path onClick takes.
	 */
	private String picPath = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.option_main);
		initView();
	}

	private void initView() {
		imageView = (ImageView) findViewById(R.id.send_image);
		imageView.setOnClickListener(this);
		uploadButton = (TextView) findViewById(R.id.send);
		uploadButton.setOnClickListener(this);
		uploadImageResult = (TextView) findViewById(R.id.uploadImageResult);
		// One dialog shared by both send paths, shown before each request and dismissed by its
		// callback.
		progressDialog = new ProgressDialog(this);
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		backTextView = (TextView) findViewById(R.id.back);
		backTextView.setOnClickListener(this);
		editText = (EditText) findViewById(R.id.send_message);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.send_image:
			Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT);
			getAlbum.setType(IMAGE_TYPE);
			startActivityForResult(getAlbum, IMAGE_CODE);
			break;
		case R.id.send:
			// With an image chosen, the multipart upload starts via handler; otherwise only the
			// text is posted to requestURL.
			if (picPath != null) {
				handler.sendEmptyMessage(TO_UPLOAD_FILE);
			} else {
				SendMessage(requestURL);
			}

			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			ContentResolver resolver = getContentResolver();
			if (requestCode == IMAGE_CODE) {
				try {
					// Resolves the picked content Uri to a file path through the media DATA
					// column, then shows a preview decoded from that path.
					Uri originalUri = data.getData();
					Bitmap bm = MediaStore.Images.Media.getBitmap(resolver,
							originalUri);
					String[] proj = { MediaStore.Images.Media.DATA };
					Cursor cursor = managedQuery(originalUri, proj, null, null,
							null);
					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					picPath = cursor.getString(column_index);
					Log.e("最终要选择图片的路径", "最终选择的图片=" + picPath);
					Bitmap bitmap = BitmapFactory.decodeFile(picPath);
					imageView.setImageBitmap(bitmap);
				} catch (Exception e) {
					Log.e("上传图片出错****", e.toString());
				}
			}
		} else {
			// A cancelled or failed pick leaves picPath and the preview unchanged.
			Log.e("上传图片出错", "上传图片出错");
		}
	}

	private Handler handler = new Handler() {
		@SuppressLint("HandlerLeak")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TO_UPLOAD_FILE:
				toUploadFile();
				break;
			case UPLOAD_IN_PROCESS:
				// Values come from UploadUtil through initUpload and onUploadProcess; the maximum
				// is set from the file size so progress is measured against it.
				progressBar.setProgress(msg.arg1);
				break;
			case UPLOAD_INIT_PROCESS:
				progressBar.setMax(msg.arg1);
				break;
			case UPLOAD_FILE_DONE:
				String result = null;
				// arg1 holds the responseCode from onUploadDone, and only 1 counts as success: the
				// text is cleared and the alert that leaves this screen appears.
				if (msg.arg1 == 1) {
					result = "上传成功," + "耗时：" + UploadUtil.getRequestTime() + "";
					uploadImageResult.setText(result);
					dil("你的段子已上传成功,请耐心等待审核结果!!");
					editText.setText("");
				} else {
					result = "";
					uploadImageResult.setText(result);
				}
				break;
			}
			super.handleMessage(msg);

		}
	};

	@Override
	public void onUploadDone(int responseCode, String message) {
		// Dismisses the dialog, then forwards the response code and message to handler, which
		// fills in the result label.
		progressDialog.dismiss();
		Message msg = Message.obtain();
		msg.what = UPLOAD_FILE_DONE;
		msg.arg1 = responseCode;
		msg.obj = message;
		handler.sendMessage(msg);
		Log.e("上传失败返回结果******", msg.arg1 + "*****" + msg.obj + "*******");
	}

	private void toUploadFile() {
		String messageString = editText.getText().toString();
		// Nothing is sent without a non-empty stored user id and non-empty text; SendMessage
		// repeats both checks.
		String idString = getSharedPreferences("BAIPENG", 0).getString("", "");
		if (idString.equals("") || idString == "") {
			Toast.makeText(this, "你还没有登录,请先登录!!", Toast.LENGTH_LONG).show();
		} else {
			if (!messageString.equals("")) {
				uploadImageResult.setText("");
				progressDialog.setMessage("正在上传文件...");
				progressDialog.show();
				String fileKey = "";
				UploadUtil uploadUtil = UploadUtil.getInstance();
				// This activity receives initUpload, onUploadProcess and onUploadDone for the
				// upload, and the userid and content fields travel with the file at picPath.
				uploadUtil.setOnUploadProcessListener(this);
				Map<String, String> params = new HashMap<String, String>();
				params.put("userid", idString);
				params.put("content", messageString);
				uploadUtil.uploadFile(picPath, fileKey, "http://content.sample.example/amuse/ClientAddContentAndPic", params);

			} else {
				Toast.makeText(this, "内容不能为空!!!!!", Toast.LENGTH_LONG).show();
			}

		}

	}

	public void SendMessage(String url) {
		String messageString = editText.getText().toString();
		String idString = getSharedPreferences("BAIPENG", 0).getString("", "");
		if (idString.equals("") || idString == "") {
			Toast.makeText(this, "你还没有登录,请先登录!!", Toast.LENGTH_LONG).show();
		} else {
			if (!messageString.equals("")) {
				uploadImageResult.setText("");
				progressDialog.setMessage("正在上传文件...");
				progressDialog.show();
				UploadUtil uploadUtil = UploadUtil.getInstance();
				uploadUtil.setOnUploadProcessListener(this);
				AsyncHttpClient client = new AsyncHttpClient();

				RequestParams requestParams = new RequestParams();
				client.addHeader("Content-Type",
						"application/x-www-form-urlencoded charset=utf-8");
				requestParams.put("userid", idString);
				requestParams.put("content", messageString);
				client.post(url, requestParams, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String content) {
						String result = null;
						if (null != content) {
							try {
								JSONObject jsonObject = new JSONObject(content);
								// Success means a JSON body whose "rs" is true; its "result"
								// string goes into the label. When "rs" is false or parsing fails,
								// result stays null, so no alert appears and the typed text is
								// kept.
								if (jsonObject.getBoolean("rs")) {

									result = jsonObject.getString("result");
									Log.e("上传段子结果", result + "");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						uploadImageResult.setText(result + ""
								+ UploadUtil.getRequestTime() + "");
						if (result != null) {
							dil("你的段子已上传成功,请耐心等待审核结果!!");
							editText.setText("");
						}
						progressDialog.dismiss();
					}

					@Override
					public void onFailure(Throwable error, String content) {
						// On a network or HTTP failure the label reports failure with the elapsed
						// time from UploadUtil, and the dialog closes.
						uploadImageResult.setText("上传失败,耗时："
								+ UploadUtil.getRequestTime() + "");
						progressDialog.dismiss();
					}

				});

			} else {
				Toast.makeText(this, "内容不能为空!!!", Toast.LENGTH_LONG).show();
			}

		}

	}

	@Override
	public void onUploadProcess(int uploadSize) {

		Message msg = Message.obtain();
		msg.what = UPLOAD_IN_PROCESS;
		msg.arg1 = uploadSize;
		handler.sendMessage(msg);
	}

	@Override
	public void initUpload(int fileSize) {
		Message msg = Message.obtain();
		msg.what = UPLOAD_INIT_PROCESS;
		msg.arg1 = fileSize;
		handler.sendMessage(msg);

	}

	/**
	 * Confirmation alert whose button opens MainTabActivity and finishes this activity, so going
	 * back does not return to the sent post.
	 */
	public void dil(String tString) {
		new AlertDialog.Builder(this)
				.setMessage(tString)
				.setNegativeButton("確定",
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent(OptionActivity.this,
										MainTabActivity.class);
								startActivity(intent);
								OptionActivity.this.finish();

							}
						}).show();
	}
}

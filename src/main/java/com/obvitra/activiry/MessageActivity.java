/*
 * Shows one image whose address arrives in the "USERPREFS" intent extra, and lets the user save
 * it. Addresses ending in "gif" are handed to a GifDownloaderTask that renders into the WebView.
 * Addresses ending in "png" or "jpg" are loaded by ImageLoader into the ImageView, with the
 * progress dialog dismissed on completion or failure. The save button downloads the same address
 * on a worker thread and writes it as a JPEG file. The worker reports back through message codes
 * that handler turns into toasts on the main thread.
 */
package com.obvitra.activiry;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obvitra.com.R;
import com.obvitra.showgif.GifDownloaderTask;
import com.obvitra.util.ShareUtil;
import com.obvitra.util.Util;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class MessageActivity extends Activity {

	private Context context;
	private WebView mWebView;
	private ImageView imageView;
	private String urlString;
	private TextView saveButton;
	public ProgressDialog mDialog;
	/**
	 * Set to the most recently created instance in onCreate and never cleared in this class, so
	 * other code can reach the live screen through it.
	 */
	public static MessageActivity messageActivity;
	/**
	 * Message codes sent from the save thread to handler; they only need to differ from each
	 * other.
	 */
	private int GETPIC_OK = 0x123;
	private int GETPIC_FAIL = 0x124;
	/**
	 * Resolved once when the class loads; saveFile writes into this directory and creates only its
	 * last level.
	 */
	private static final String ALBUM_PATH = Environment
			.getExternalStorageDirectory() + "/app_data/";
	/**
	 * Written by the save thread and kept after saving, so it holds the last decoded download.
	 */
	private Bitmap bitmap;


	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		messageActivity = this;
		setContentView(R.layout.gifview);
		initView();

		// Without a connection no dialog is created and nothing is loaded; only the ShareUtil
		// notice is shown.
		if (Util.isNetworkConnected(context)) {
			mDialog = new ProgressDialog(MessageActivity.this);

			mDialog.setIndeterminateDrawable(getResources().getDrawable(
					R.anim.anim_ico_loading2));

			mDialog.setMessage("");
			mDialog.setIndeterminate(true);
			mDialog.setCancelable(true);
			mDialog.show();
			Bundle bundle = getIntent().getExtras();
			if (null != bundle) {
				// Without extras urlString stays null, the checks below skip loading, and the
				// cancelable dialog remains.
				urlString = bundle.getString("USERPREFS");
				Log.e("", urlString+"");
			}
			if (null != urlString && !urlString.equals("")) {
				// Suffix checks are case-sensitive: "a.gif" goes to the GIF task and "a.png" or
				// "a.jpg" to ImageLoader, while "a.JPG" or any other ending loads nothing.
				if (urlString.endsWith("gif")) {
					GifDownloaderTask task = new GifDownloaderTask(this,
							urlString, mWebView);
					task.execute(urlString);

				} else if (urlString.endsWith("png")
						|| urlString.endsWith("jpg")) {
					// The static image takes the place of the WebView, which the GIF path keeps
					// visible instead.
					imageView.setVisibility(View.VISIBLE);
					mWebView.setVisibility(View.GONE);
					ImageLoader.getInstance().displayImage(urlString,
							imageView, new ImageLoadingListener() {

								@Override
								public void onLoadingStarted(String arg0,
										View arg1) {
								}

								@Override
								public void onLoadingFailed(String arg0,
										View arg1, FailReason arg2) {

									// Failure and completion both dismiss the dialog; the start
									// and cancel callbacks leave it as it is.
									toast("");
									mDialog.dismiss();
								}

								@Override
								public void onLoadingComplete(String arg0,
										View arg1, Bitmap arg2) {
									mDialog.dismiss();
								}

								@Override
								public void onLoadingCancelled(String arg0,
										View arg1) {

								}
							});

				}
			}
		} else {
			ShareUtil.Dil(context);
		}

	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		imageView = (ImageView) findViewById(R.id.imageview);
		mWebView = (WebView) findViewById(R.id.mgv);
		// Fits the GIF to the WebView: single-column layout and a wide viewport without overview
		// zoom, zoom controls or scroll bars.
		mWebView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(
				true);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setLoadWithOverviewMode(false);
		mWebView.getSettings().setBuiltInZoomControls(false);
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setLoadWithOverviewMode(false);

		mWebView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Consumes every touch event except a button release
				return event.getAction() != MotionEvent.ACTION_BUTTON_RELEASE;
			}
		});

		saveButton = (TextView) findViewById(R.id.savebutton);

		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Network access must stay off the main thread, so download, decode and save run
				// here and report back only through handler.
				new Thread(new Runnable() {

					@Override
					public void run() {
						URL url = null;
						try {
							url = new URL(urlString);
							InputStream is = url.openStream();
							// decodeStream returns null for data that is not an image; that case
							// becomes an IOException so that the failure toast appears.
							bitmap = BitmapFactory.decodeStream(is);
							is.close();
							if (bitmap == null) {
								throw new IOException("not a picture: " + urlString);
							}
							saveFile(bitmap, "app.jpg");
							handler.sendEmptyMessage(GETPIC_OK);
						} catch (MalformedURLException e) {
							e.printStackTrace();
							Log.e("**********", "");
						} catch (IOException e) {
							e.printStackTrace();
							handler.sendEmptyMessage(GETPIC_FAIL);
						}

					}
				}).start();
			}
		});

	}

	/**
	 * Built during activity construction on the main thread, so messages posted by the save thread
	 * are handled there, where a Toast may be shown.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == GETPIC_OK) {

				toast("图片已经保存到app_data文件夹");
			} else if (msg.what == GETPIC_FAIL) {
				toast("图片保存失败");
			}
		};
	};
	

	/**
	 * Compresses bm as JPEG at quality 80 into ALBUM_PATH plus fileName. Each save reuses the same
	 * name and overwrites the earlier file, and IOException from opening or writing reaches the
	 * caller.
	 */
	public void saveFile(Bitmap bm, String fileName) throws IOException {
		File dirFile = new File(ALBUM_PATH);
		if (!dirFile.exists()) {
			dirFile.mkdir();
		}
		File myCaptureFile = new File(ALBUM_PATH + fileName);
		BufferedOutputStream bos = new BufferedOutputStream(
				new FileOutputStream(myCaptureFile));
		bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
		bos.flush();
		bos.close();
	}

	/**
	 * Long-duration toast used by the image listener and by handler.
	 */
	public void toast(String messageString) {
		Toast.makeText(this, messageString, Toast.LENGTH_LONG).show();

	}
}

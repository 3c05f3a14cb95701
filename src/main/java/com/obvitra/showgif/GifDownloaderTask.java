/*
 * Downloads one GIF over HTTP into an ibuluo folder on external storage, then shows it centred on
 * a black page inside the given WebView. doInBackground hides and blanks the WebView, names the
 * file after the URL's hashCode, fetches it and writes it through writeToSDCard; onPostExecute
 * wraps the saved file's path in an HTML page and makes the WebView visible again. One handler
 * carries the WebView changes and dismisses MessageActivity's loading dialog. filePath is set in
 * the background step and read in onPostExecute.
 */
package com.obvitra.showgif;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;

import com.obvitra.activiry.MessageActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**异步加载gif图片到webview**/
public class GifDownloaderTask extends AsyncTask<String, Void, String> {

	Context mContext;
	/**
	 * Checked for emptiness and used for the fallback name; the URL actually downloaded comes from
	 * execute's first parameter.
	 */
	String imageUrl;
	WebView webView;
	private String fileName;
	/**
	 * Set in doInBackground; it stays null if that step returns early, and onPostExecute then
	 * resolves the result with no parent directory.
	 */
	File filePath;
	public GifDownloaderTask(Context context, String imgUrl, WebView webView) {
		this.mContext = context;
		this.imageUrl = imgUrl;
		this.webView = webView;
	}

	@Override
	protected String doInBackground(String... params) {
		Runnable notification = new Runnable() {
			public void run() {
				GifDownloaderTask.this.webView.setVisibility(View.GONE);
				GifDownloaderTask.this.webView.loadUrl("");
			}
		};
		// Posting through the handler runs the hide on the handler's thread rather than this
		// background thread, and queues it ahead of the show posted later from onPostExecute.
		handler.postDelayed(notification, 0);

		// A null imageUrl returns null; an empty URL returns "0.gif", the hash of "".
		if ((imageUrl == null) || (imageUrl.length() <= 0)) {
			return imageUrl == null ? null : imageUrl.hashCode() + ".gif";
		}

		String url = params[0];
		// The name is the URL's hashCode, which can be negative, giving names such as "-1234.gif";
		// the same URL always maps to the same file.
		fileName = url.hashCode() + ".gif";
		
		File sdDir = Environment.getExternalStorageDirectory();// 获取根目录
		filePath = new File(sdDir, "ibuluo");
		if (!filePath.exists()) {
			filePath.mkdirs();
		}

		// 获取HttpClient对象
		DefaultHttpClient httpClient = MyHttpClient.getHttpClient(this.mContext);
		// 获取HttpGet方式请求对象
		HttpGet httpGet = new HttpGet(url);
		httpGet.addHeader("user-agent","android");
		try {
			HttpResponse httpResponse = httpClient.execute(httpGet);

			// Only status 200 is saved; any other status returns null, and onPostExecute then
			// shows nothing.
			if (HttpStatus.SC_OK == httpResponse.getStatusLine().getStatusCode()) {
				HttpEntity entity = httpResponse.getEntity();
				InputStream inputStream = entity.getContent();
				
				writeToSDCard(fileName, inputStream);
				// Closed here because writeToSDCard closes only its own output stream.
				inputStream.close();
				Message message = new Message();
				message.what = 1;
				handler.sendMessage(message);
				return fileName;
			} else {
				return null;
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// After a network error this still returns the expected file name, which may point to a
		// file that was never written; onPostExecute shows only a file that exists.
		return imageUrl.hashCode() + ".gif";
	}

	/**
	 * Created by the no-argument constructor during field initialisation, so it is bound to the
	 * Looper of the thread that constructs the task; it ignores the message's what and dismisses
	 * the dialog on any message.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			MessageActivity.messageActivity.mDialog.dismiss();
		}
	};

	public void writeToSDCard(String fileName, InputStream input) {

		// When storage is not mounted nothing is written, yet the caller still returns the file
		// name; onPostExecute then finds no file and only dismisses the dialog.
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		File file = null;
		if (sdCardExist) {
			file = new File(filePath, fileName);
			// A file that already exists is kept and the stream is not read; a copy that fails
			// deletes its partial file.
			if (!file.exists()) {
				try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
					byte[] b = new byte[2048];
					int j = 0;
					while ((j = input.read(b)) != -1) {
						fileOutputStream.write(b, 0, j);
					}
					fileOutputStream.flush();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
					file.delete();
				}
			}
		}
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// Covers both a null result and a name whose file was never written, such as after a
		// network error; the dialog is dismissed and the WebView stays hidden.
		if (result == null || !new File(filePath, result).exists()) {
			handler.sendEmptyMessage(1);
			return;
		}
		
		File file = new File(filePath, result);
		// The script loads the image from its absolute file path into objImage first, and only
		// once that has loaded sets the img width to the image's natural width and gives it the
		// source.
		String html = "<html>\n"
				+ "<head>\n"
				+ "  <meta name=\"viewport\" content=\"width=device-width,user-scalable=no\"/> "
				+ "  <style>\n"
				+ "          html,body{background:black;margin:0;padding:0;}              </style>\n"
				+ "     <script type=\"text/javascript\">\n" + "     var imgUrl = \""
				+ file.getAbsolutePath() + "\";"
				+ "     var objImage = new Image();\n" + "     var realWidth = 0;\n"
				+ "     var realHeight = 0;\n\n"
				+ "     function gifOnLoad() {\n"
				+ "          objImage.onload = function() {\n"
				+ "               realWidth = objImage.width;\n"
				+ "               realHeight = objImage.height;\n\n"
				+ "\t\t\t\t  document.gagImg.style.width=realWidth+'px';\n"
				+ "               document.gagImg.src = imgUrl;\n" + "          }\n"
				+ "          objImage.src = imgUrl;\n" + "     }\n\n"
				+ "     function onResize() {\n" + "          var scale = 1;\n"
				+ "          var newWidth = document.gagImg.width;\n"
				+ "          if (realWidth > newWidth) {\n"
				+ "               scale = realWidth / newWidth;\n"
				+ "          } else {\n" + "               scale = newWidth / realWidth;\n"
				+ "          }\n\n" + "          hiddenHeight = Math.ceil(30 * scale);\n"
				+ "          document.getElementById('hiddenBar').style.height = hiddenHeight + \"px\";\n"
				+ "          document.getElementById('hiddenBar').style.marginTop = -hiddenHeight + \"px\";\n"
				+ "     }\n" + "     </script>\n" + "</head>\n" + "<body>\n"
				+ "     <table style=\"width: 100%;height:100%;\">\n"
				+ "          <tr style=\"width: 100%;\">\n"
				+ "               <td valign=\"middle\" align=\"center\" style=\"width: 100%;\">\n"
				+ "                         <img name=\"gagImg\" src=\"\"  style=\"\" />\n"
				+ "               </td>\n" + "          </tr>\n" + "     </table>\n"
				+ "</body>\n"
				+ "     <script type=\"text/javascript\">\n"
				+ "      window.onload=function(){gifOnLoad();}     </script>\n" + "</html>";
		// The image is referenced by absolute path, so its location does not depend on this fixed
		// base, which only gives the page a file scheme.
		String baseUrl = "file:///mnt/sdcard/ibuluo/";
		webView.loadDataWithBaseURL(baseUrl, html, "text/html", "utf-8", null);

		Runnable notification = new Runnable() {
			public void run() {
				GifDownloaderTask.this.webView.setVisibility(View.VISIBLE);
			}
		};

		// Shown only after the page load has started, through the same handler queue that earlier
		// hid it.
		handler.postDelayed(notification, 0);
	}
}

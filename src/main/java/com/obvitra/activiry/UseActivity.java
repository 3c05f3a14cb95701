/*
 * Login screen. Username and password are posted to Const.DL_URL, and on a successful reply the
 * returned id, username, password and phone are saved in the BAIPENG preferences that other
 * screens read the user id from. The forget-password text opens a call dialog, the register button
 * opens BundActivity, and the back icon closes the screen. A login is attempted only when no id is
 * stored yet.
 */
package com.obvitra.activiry;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obvitra.com.R;
import com.obvitra.javabean.UseBean;
import com.obvitra.util.Const;
import com.obvitra.util.SharePerfenceUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class UseActivity extends Activity {
	private EditText usernameEditText;
	private EditText passwordEditText;
	private TextView forgetTextView;
	private ImageView backImageView;
	private Button loginButton;
	private Button registerButton;
	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;

	// 点击事件的listener
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			default:
				break;
			case R.id.use_ed_03:
				tell();
				break;
			case R.id.back_image:
				finish();
				break;
			case R.id.use_image_02:
				request();
				break;
			case R.id.use_image_03:
				Intent i=new Intent(UseActivity.this,BundActivity.class);
				startActivity(i);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.use_main);
		createView();
	}

	private void createView() {
		usernameEditText = (EditText) findViewById(R.id.use_ed_01);
		// A caller can pre-fill the username through the "usr" extra; without extras the field
		// stays empty.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			String username = bundle.getString("usr");
			usernameEditText.setText(username);
		}
		passwordEditText = (EditText) findViewById(R.id.use_ed_02);
		forgetTextView = (TextView) findViewById(R.id.use_ed_03);
		forgetTextView.setOnClickListener(mClickListener);
		loginButton = (Button) findViewById(R.id.use_image_02);
		loginButton.setOnClickListener(mClickListener);
		registerButton = (Button) findViewById(R.id.use_image_03);
		registerButton.setOnClickListener(mClickListener);
		backImageView = (ImageView) findViewById(R.id.back_image);
		backImageView.setOnClickListener(mClickListener);
		usernameEditText = (EditText) findViewById(R.id.use_ed_01);
		passwordEditText = (EditText) findViewById(R.id.use_ed_02);

	}

	public void request() {
		sharedPreferences = getSharedPreferences("BAIPENG", 0);
		// An id already stored under this key means a user is logged in, so the request is refused
		// with a toast instead of being sent.
		if (sharedPreferences.getString("", "").equals("")) {
			final String username = usernameEditText.getText().toString();
			final String password = passwordEditText.getText().toString();
			// The fields are not trimmed, so a value made only of spaces counts as filled in.
			if (!username.equals("") && !password.equals("")) {
				// Sends the two fields as form parameters named username and password.
				new AsyncHttpClient().post(Const.DL_URL,
						new RequestParams("username", username, "password", password),
						new  AsyncHttpResponseHandler() {
							@Override
							public void onFailure(Throwable error) {
								Log.e("", "111111111");

							}

							@Override
							public void onSuccess(String content) {
								// The reply must be JSON with a boolean "rs"; if "rs" or any of
								// the four user keys is missing, JSONException is caught and
								// printed, and nothing is saved or shown.
								if (content != null) {
									try {
										JSONObject jsonObject = new JSONObject(
												content);
										if (jsonObject
												.getBoolean("rs")) {
											UseBean useBean = new UseBean();
											useBean.id = jsonObject
													.getString("id");
											useBean.username = jsonObject
													.getString("username");
											useBean.password = jsonObject
													.getString("password");
											useBean.phone = jsonObject
													.getString("phone");

											// The id goes under the same key that request checks,
											// so after this commit later login attempts are
											// refused and PowerMain and UseMessage pick up the id.
											sharedPreferences = getSharedPreferences(
													"BAIPENG", 0);
											editor = sharedPreferences.edit();
											editor.putString(
													"",
													useBean.id);
											editor.putString(
													"username",
													useBean.username);
											editor.putString(
													"password",
													useBean.password);
											editor.putString(
													"phone",
													useBean.phone);
											// commit writes synchronously, so the values are
											// stored before the dialog can move on to
											// MainTabActivity.
											editor.commit();
											SharePerfenceUtil
													.clearZanContent(UseActivity.this);

											toast("");
											showRequestDialog("");
										} else {
											toast("");
											showRequestDialog("");
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
						});
			} else {
				Toast.makeText(UseActivity.this,
						"请正确填写你的用户名或密码", Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(UseActivity.this,
					"你已经登录了,请用别的账号登陆", Toast.LENGTH_LONG).show();
		}

	}

	public void toast(String tString) {
		Toast.makeText(UseActivity.this, tString, Toast.LENGTH_LONG).show();

	}

	/**
	 * The negative button starts MainTabActivity and finishes this screen, so Back does not return
	 * to the login form; the neutral button has no listener and only dismisses the dialog.
	 */
	public void showRequestDialog(String mString) {
		new AlertDialog.Builder(this)
				.setMessage(mString)
				.setNegativeButton("確定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								Intent intent = new Intent(UseActivity.this,
										MainTabActivity.class);
								startActivity(intent);
								finish();
							}
						}).setNeutralButton("", null).create().show();
	}

	/**
	 * The dialog's negative button fires android.intent.action.CALL, which places a call directly
	 * and needs the CALL_PHONE permission; without it startActivity throws a SecurityException.
	 */
	public void tell() {
		new AlertDialog.Builder(UseActivity.this)
				.setMessage("尊敬的用户,如果忘记密码请拨打24小时客服电话获取密码")
				.setNegativeButton("", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						Intent intent = new Intent("android.intent.action.CALL",
								Uri.parse(""));
						startActivity(intent);
					}
				}).setNeutralButton("", null).create().show();
	}
}

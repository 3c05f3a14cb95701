/*
 * Registers a new account from the username, password, confirmation and phone fields. The
 * top-right view sends the username, password and phone by POST to Const.ZHUCE. If the JSON reply
 * has a true "rs" flag, its "result" text is shown, UseActivity is started with the username under
 * the "usr" extra, and this screen finishes. Otherwise, or when the request fails, a toast reports
 * the problem. createView must run after setContentView so that its findViewById lookups find the
 * widgets.
 */
package com.obvitra.activiry;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obvitra.com.R;
import com.obvitra.util.Const;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class BundActivity extends Activity {

	private ImageView backImageView;
	public TextView finishTextView;
	private EditText usernameEditText, passwordEditText, confirmEditText, phoneEditText;
	private TextView hintTextView;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.bund_main);
		createView();

	}

	/**
	 * Shared by the back and submit views. Any other view id matches no case and does nothing.
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tab_image_back:
				finish();
				break;

			case R.id.tab_image_search:
				request();
				break;
			}
		}

	};

	public void createView() {
		backImageView = (ImageView) findViewById(R.id.tab_image_back);
		backImageView.setOnClickListener(mClickListener);
		finishTextView = (TextView) findViewById(R.id.tab_image_search);
		finishTextView.setOnClickListener(mClickListener);

		usernameEditText = (EditText) findViewById(R.id.bund_ed_08);
		phoneEditText = (EditText) findViewById(R.id.bund_ed_03);
		confirmEditText = (EditText) findViewById(R.id.bund_ed_05);
		passwordEditText = (EditText) findViewById(R.id.bund_ed_04);

		hintTextView = (TextView) findViewById(R.id.misue);

	}

	/**
	 * Input is accepted only when username, password and phone are non-empty. Username and
	 * password must also be shorter than 20 characters, the password at least 6, and the
	 * confirmation field 6 to 19 characters long. Only the confirmation field's length is checked.
	 * For example, a 5-character password or a 20-character username gets the toast, and no
	 * request is sent.
	 */
	public void request() {
		final String username, password, phone;

		username = usernameEditText.getText().toString();
		password = passwordEditText.getText().toString();
		phone = phoneEditText.getText().toString();
		int a,b;
		a=usernameEditText.getText().toString().length();
		b=passwordEditText.getText().toString().length();
		int number=confirmEditText.getText().toString().length();

		if (username.equals("") || password.equals("")
				|| phone.equals("") || a>=20 || b>=20 || number>=20 ||number<6 || b<6) {
			Toast.makeText(BundActivity.this,"填写的资料不能为空或你输入的密码不符合规定!!", Toast.LENGTH_LONG).show();
		} else {
			new AsyncHttpClient().post(Const.ZHUCE, new RequestParams("username", username,
					"password", password, "phone", phone), new AsyncHttpResponseHandler() {
				@Override
				public void onFailure(Throwable error) {
					Log.e("注册失败", "111111111");
					toast("注册不成功,请检查你的网络!!!");
				}

				@Override
				public void onSuccess(String content) {
					Log.e("注册数据", content + "");
					if (content != null) {
						// A reply that is not valid JSON or lacks "rs" or "result" throws
						// JSONException. The exception is only printed, so the user sees no
						// message in that case.
						try {
							JSONObject jsonObject = new JSONObject(content);
							boolean success = jsonObject.getBoolean("rs");
							if (success) {
								toast(jsonObject.getString("result"));
								// The username is passed on to UseActivity. Finishing afterwards
								// takes this form off the back stack, so pressing back does not
								// return to it.
								Intent mIntent = new Intent(BundActivity.this,
										UseActivity.class);
								Bundle mBundle = new Bundle();
								mBundle.putString("usr", username);
								mIntent.putExtras(mBundle);
								startActivity(mIntent);
								BundActivity.this
										.finish();

							} else {
								toast(jsonObject.getString("result"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}
			});
		}

	}

	/**
	 * Long-duration toast helper used by the response handler for both server messages and the
	 * network-failure message.
	 */
	public void toast(String messageString) {
		Toast.makeText(BundActivity.this, messageString,
				Toast.LENGTH_LONG).show();
	}

}

/*
 * Change-password screen. The user id comes from the BAIPENG preferences, and the username, old
 * password and two copies of the new password are read from the form. When the two new-password
 * entries match, they are posted to Const.SEND_PASSWORD, and the JSON reply's "rs" and "result"
 * decide which dialog is shown. Small icons clear single fields, and the send control in the title
 * bar triggers the request.
 */
package com.obvitra.activiry;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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

public class UseMessage extends Activity {
	private ImageView backImageView;
	private TextView sendTextView;
	private EditText usernameEditText;
	private EditText oldPasswordEditText;
	private EditText newPasswordEditText;
	private EditText confirmEditText;
	private SharedPreferences sharedPreferences;
	/**
	 * Login id read once in onCreate from the key UseActivity stores it under, and sent as the
	 * userid parameter.
	 */
	private String useid;
	private ImageView clearNewPasswordView;
	private ImageView clearUsernameView;
	private ImageView clearOldPasswordView;
	private ImageView clearConfirmView;

	// 点击事件的listener
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tab_image_back:
				finish();
				break;
			case R.id.tab_image_search:
				asyncHttpClientPost();
				break;
			// Each clear icon empties exactly one field: usemessage_dell the username, image_old
			// the old password, uesmessage_share the new password, usemessage_del the
			// confirmation.
			case R.id.usemessage_dell:
				usernameEditText.setText("");
				break;
			case R.id.image_old:
				oldPasswordEditText.setText("");
				break;
			case R.id.uesmessage_share:
				newPasswordEditText.setText("");
				break;
			case R.id.usemessage_del:
				confirmEditText.setText("");
				break;
			default:
				break;
			}
		}
	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usemeagat_main);
		sharedPreferences = getSharedPreferences(
				"BAIPENG", 0);
		if (!sharedPreferences.equals("") && sharedPreferences != null) {
			useid = sharedPreferences.getString("", "");
		}
		createView();
	}

	private void createView() {
		backImageView = (ImageView) findViewById(R.id.tab_image_back);
		backImageView.setOnClickListener(mClickListener);
		sendTextView = (TextView) findViewById(R.id.tab_image_search);
		sendTextView.setOnClickListener(mClickListener);
		usernameEditText = (EditText) findViewById(R.id.editText1);
		oldPasswordEditText = (EditText) findViewById(R.id.editText_01);
		newPasswordEditText = (EditText) findViewById(R.id.editText1_03);
		confirmEditText = (EditText) findViewById(R.id.editText1_04);
		clearNewPasswordView = (ImageView) findViewById(R.id.uesmessage_share);
		clearNewPasswordView.setOnClickListener(mClickListener);
		clearConfirmView = (ImageView) findViewById(R.id.usemessage_del);
		clearConfirmView.setOnClickListener(mClickListener);
		clearUsernameView = (ImageView) findViewById(R.id.usemessage_dell);
		clearUsernameView.setOnClickListener(mClickListener);
		clearOldPasswordView = (ImageView) findViewById(R.id.image_old);
		clearOldPasswordView.setOnClickListener(mClickListener);
	}

	public void asyncHttpClientPost() {
		Log.e("", "");
		// All four inputs are trimmed, so "abc " and "abc" count as the same password both in the
		// match check and in what is sent.
		String usernameString = usernameEditText.getText().toString().trim();
		String oldPasswordString = oldPasswordEditText.getText().toString().trim();
		String newPassword = newPasswordEditText.getText().toString().trim();
		String confirmString = confirmEditText.getText().toString().trim();

		// Only the new password and its confirmation are compared; two blank fields are equal, so
		// the request then goes out with an empty newPass.
		if (newPassword.equals(confirmString)) {
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			// Form fields userid, username, newPass and oldPass make up the whole request body.
			params.put("userid", useid);
			params.put("username", usernameString);
			params.put("newPass", newPassword);
			params.put("oldPass", oldPasswordString);
			client.post(Const.SEND_PASSWORD,
					params, new AsyncHttpResponseHandler() {
						@Override
						public void onFailure(Throwable e) {
							Log.e("URL", Const.SEND_PASSWORD);
							Log.e("", e + "");
						}

						@Override
						public void onSuccess(String response) {
							try {
								// A reply that is not JSON, or lacks "rs" or "result", raises
								// JSONException, which is caught and printed, so no dialog
								// appears.
								JSONObject jsonObject = new JSONObject(response);
								if (jsonObject.getBoolean("rs")) {
									// On success the server's "result" text is shown; confirming
									// opens the login screen without finishing this one, so Back
									// returns here.
									new AlertDialog.Builder(UseMessage.this)
											.setMessage(
													jsonObject
															.getString("result")
															+ "")
											.setNegativeButton(
													"確定",
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int whichButton) {
															Intent intent = new Intent(
																	UseMessage.this,
																	UseActivity.class);
															startActivity(intent);
														}
													}).create().show();
								} else {
									// On a rejected change the username and old password are kept
									// and only the two new-password fields are emptied for another
									// try.
									new AlertDialog.Builder(UseMessage.this)
											.setMessage(
													jsonObject
															.getString("result"))
											.setNegativeButton("", null)
											.create().show();
									newPasswordEditText.setText("");
									confirmEditText.setText("");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		} else {
			// A mismatch never reaches the server; both new-password fields are cleared so they
			// are typed again together.
			Toast.makeText(UseMessage.this,
					"你两次输入的密码不一致,请重新输入!!", Toast.LENGTH_LONG).show();
			newPasswordEditText.setText("");
			confirmEditText.setText("");
		}

	}
}

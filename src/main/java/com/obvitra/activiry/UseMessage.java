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
	private TextView textView;
	private EditText editText;
	private EditText editText2;
	private EditText editText3;
	private EditText editText4;
	private SharedPreferences sharedPreferences;
	private String useid;
	private ImageView shImageView;
	private ImageView dtImageView;
	private ImageView ddImageView;
	private ImageView dImageView;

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
			case R.id.usemessage_dell:
				editText.setText("");
				break;
			case R.id.image_old:
				editText2.setText("");
				break;
			case R.id.uesmessage_share:
				editText3.setText("");
				break;
			case R.id.usemessage_del:
				editText4.setText("");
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
		CreatView();
	}

	private void CreatView() {
		backImageView = (ImageView) findViewById(R.id.tab_image_back);
		backImageView.setOnClickListener(mClickListener);
		textView = (TextView) findViewById(R.id.tab_image_search);
		textView.setOnClickListener(mClickListener);
		editText = (EditText) findViewById(R.id.editText1);
		editText2 = (EditText) findViewById(R.id.editText_01);
		editText3 = (EditText) findViewById(R.id.editText1_03);
		editText4 = (EditText) findViewById(R.id.editText1_04);
		shImageView = (ImageView) findViewById(R.id.uesmessage_share);
		shImageView.setOnClickListener(mClickListener);
		dImageView = (ImageView) findViewById(R.id.usemessage_del);
		dImageView.setOnClickListener(mClickListener);
		dtImageView = (ImageView) findViewById(R.id.usemessage_dell);
		dtImageView.setOnClickListener(mClickListener);
		ddImageView = (ImageView) findViewById(R.id.image_old);
		ddImageView.setOnClickListener(mClickListener);
	}

	public void asyncHttpClientPost() {
		Log.e("", "");
		String usenameString = editText.getText().toString().trim();
		String oldpassworldString = editText2.getText().toString().trim();
		String newpassworld = editText3.getText().toString().trim();
		String queString = editText4.getText().toString().trim();

		if (newpassworld.equals(queString)) {
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("userid", useid);
			params.put("username", usenameString);
			params.put("newPass", newpassworld);
			params.put("oldPass", oldpassworldString);
			client.post(Const.SEND_PASSWORLD,
					params, new AsyncHttpResponseHandler() {
						@Override
						public void onFailure(Throwable e) {
							Log.e("URL", Const.SEND_PASSWORLD);
							Log.e("", e + "");
						}

						@Override
						public void onSuccess(String response) {
							try {
								JSONObject jsonObject = new JSONObject(response);
								if (jsonObject.getBoolean("rs")) {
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
									new AlertDialog.Builder(UseMessage.this)
											.setMessage(
													jsonObject
															.getString("result"))
											.setNegativeButton("", null)
											.create().show();
									editText3.setText("");
									editText4.setText("");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		} else {
			Toast.makeText(UseMessage.this,
					"你两次输入的密码不一致,请重新输入!!", Toast.LENGTH_LONG).show();
			editText3.setText("");
			editText4.setText("");
		}

	}
}

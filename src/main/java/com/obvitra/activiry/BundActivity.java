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

	private ImageView backiImageView;
	public TextView finshTextView;
	private EditText editText5, editText4, editText3, editText2;
	private TextView minesTextView;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.bund_main);
		CreatView();

	}

	private View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tab_image_back:
				finish();
				break;

			case R.id.tab_image_search:
				reuqest();
				break;
			}
		}

	};

	public void CreatView() {
		backiImageView = (ImageView) findViewById(R.id.tab_image_back);
		backiImageView.setOnClickListener(mClickListener);
		finshTextView = (TextView) findViewById(R.id.tab_image_search);
		finshTextView.setOnClickListener(mClickListener);

		editText5 = (EditText) findViewById(R.id.bund_ed_08);
		editText2 = (EditText) findViewById(R.id.bund_ed_03);
		editText3 = (EditText) findViewById(R.id.bund_ed_05);
		editText4 = (EditText) findViewById(R.id.bund_ed_04);

		minesTextView = (TextView) findViewById(R.id.misue);

	}

	public void reuqest() {
		final String username, password, phone;

		username = editText5.getText().toString();
		password = editText4.getText().toString();
		phone = editText2.getText().toString();
		int a,b;
		a=editText5.getText().toString().length();
		b=editText4.getText().toString().length();
		int number=editText3.getText().toString().length();

		if (username.equals("") || password.equals("")
				|| phone.equals("") || a>=20 || b>=20 || number>=20 ||number<6 || b<6) {
			Toast.makeText(BundActivity.this,"填写的资料不能为空或你输入的密码不符合规定!!", Toast.LENGTH_LONG).show();
		} else {
			new AsyncHttpClient().post(Const.ZHUCE, new RequestParams("username", username,
					"password", password, "phone", phone), new AsyncHttpResponseHandler() {
				@Override
				public void onFailure(Throwable error) {
					Log.e("注册失败", "111111111");
					Toas("注册不成功,请检查你的网络!!!");
				}

				@Override
				public void onSuccess(String content) {
					Log.e("注册数据", content + "");
					if (content != null) {
						try {
							JSONObject jsonObject = new JSONObject(content);
							boolean blean = jsonObject.getBoolean("rs");
							if (blean) {
								Toas(jsonObject.getString("result"));
								Intent mIntent = new Intent(BundActivity.this,
										UseActivity.class);
								Bundle mBundle = new Bundle();
								mBundle.putString("usr", username);
								mIntent.putExtras(mBundle);
								startActivity(mIntent);
								BundActivity.this
										.finish();

							} else {
								Toas(jsonObject.getString("result"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}
			});
		}

	}

	public void Toas(String messString) {
		Toast.makeText(BundActivity.this, messString,
				Toast.LENGTH_LONG).show();
	}

}

/*
 * Screen built from the share_main layout whose back icon closes the activity. The incoming
 * intent's data string is read and written to stdout and the log. The share icon is wired to the
 * same listener, but the switch has no case for it, so tapping it does nothing.
 */
package com.obvitra.activiry;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvitra.com.R;

public class ShareActivity extends Activity {
	private ImageView backImageView;
	private ImageView shareImageView;
	private TextView titleTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_main);
		createView();

		Intent intent = getIntent();
		// getDataString returns null when the intent carries no data URI; the string concatenation
		// turns that into the text "null" instead of throwing.
		String data = intent.getDataString();
		System.out.println("" + data);
		Log.e("", "" + data);
	}

	// 点击事件的listener
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only the back icon has a case; clicks from any other view fall through to default.
			switch (v.getId()) {
			case R.id.tab_image_back:
				finish();
				break;
			default:
				break;
			}
		}
	};

	private void createView() {
		backImageView = (ImageView) findViewById(R.id.tab_image_back);
		backImageView.setOnClickListener(mClickListener);
		shareImageView = (ImageView) findViewById(R.id.tab_image_search);
		shareImageView.setOnClickListener(mClickListener);
		titleTextView = (TextView) findViewById(R.id.tab_tex);
	}
}

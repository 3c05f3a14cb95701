/*
 * Splash screen. After 3000 ms, LogoRunnable sets the logo drawable as the body's background,
 * starts MainTabActivity and finishes. onDestroy removes the pending runnable, so leaving early
 * does not launch the next screen.
 */
package com.obvitra.activiry;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.RelativeLayout;

import com.obvitra.com.R;

public class LogoActivity extends Activity {
	
	Handler handler;
	RelativeLayout body;
	int[] ids = {R.drawable.mai_logo};
	LogoRunnable logoRunnable;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.logo_activity);
		handler = new Handler();
		logoRunnable = new LogoRunnable();
		handler.postDelayed(logoRunnable, 3000);
		body = (RelativeLayout) findViewById(R.id.body);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacks(logoRunnable);
	}

	public class LogoRunnable implements Runnable{
		
		int index = 0;
		
		@Override
		public void run() {
			// ids has one entry, so the first run shows index 0, index reaches 1, and the screen
			// moves on. More entries would each be shown for another 3000 ms.
			body.setBackgroundResource(ids[index]);
			index++;
			if(index==1){
				startActivity(new Intent(LogoActivity.this, MainTabActivity.class));
				LogoActivity.this.finish();
				
			}else{
				handler.postDelayed(this, 3000);
			}
			
		}
	}
	
}

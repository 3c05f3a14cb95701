/*
 * Builds the account and cleanup tab: when a username is saved it shows that name and a logout
 * button, and it sends clicks on its rows to login, user editing, logout, the cache-cleaning
 * screen or a one-tap scan. The one-tap scan runs on a background thread that goes through the
 * installed packages one by one. For each package it posts the name to handler, calls cleanCache
 * and sleeps 50 ms, then posts SCAN_FINISH so the handler dismisses the progress dialog shown
 * through MainTabActivity.mainTabActivity. cleanCache calls getPackageSizeInfo on the
 * PackageManager by reflection and reads the sizes in an IPackageStatsObserver callback. Logout
 * empties the preferences file and returns to the login screen.
 */
package com.obvitra.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvitra.activiry.CacheCleanActivity;
import com.obvitra.activiry.MainTabActivity;
import com.obvitra.activiry.UseActivity;
import com.obvitra.activiry.UseMessage;
import com.obvitra.com.R;
import com.obvitra.javabean.CacheClean;

import java.lang.reflect.Method;
import java.util.List;

public class MoerFragmentPage extends Fragment {
	/** 扫描中 */
	protected static final int SCANING = 1;
	/** 扫描结束 */
	protected static final int SCAN_FINISH = 2;
	private View view;
	private ImageView imageView;
	private RelativeLayout relativeLayout;
	private RelativeLayout relativeLayout2;
	private RelativeLayout relativeLayout3;
	private SharedPreferences sharedPreferences;
	private String useIdString;
	private Button logoutButton;
	/** 手机安装应用管理者 */
	private PackageManager pm;
	private TextView usernameTextView;
	/**
	 * Written by the scan thread with the number of installed packages found.
	 */
	public int max;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pm = getActivity().getPackageManager();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_3, container, false);
		initView();
		return view;
	}

	private void initView() {
		// 缓存清理
		relativeLayout = (RelativeLayout) view.findViewById(R.id.tab_rel_03);
		relativeLayout.setOnClickListener(mClickListener);
		// 登陆
		relativeLayout2 = (RelativeLayout) view.findViewById(R.id.mor_rel_01);
		relativeLayout2.setOnClickListener(mClickListener);
		// 一键清理
		relativeLayout3 = (RelativeLayout) view.findViewById(R.id.tab_rel_02);
		relativeLayout3.setOnClickListener(mClickListener);
		imageView = (ImageView) view.findViewById(R.id.xiugei);
		imageView.setOnClickListener(mClickListener);
		String usernameString = getActivity().getSharedPreferences("BAIPENG",
				Context.MODE_PRIVATE).getString("username", "");
		logoutButton = (Button) view.findViewById(R.id.zhuce_image);
		logoutButton.setOnClickListener(mClickListener);
		usernameTextView = (TextView) view.findViewById(R.id.usename);
		// When a username is saved, it is shown, the edit icon appears, and the button becomes a
		// logout button.
		if (!usernameString.equals("")) {
			logoutButton.setVisibility(View.VISIBLE);
			usernameTextView.setText(usernameString);
			imageView.setVisibility(View.VISIBLE);
			logoutButton.setBackgroundResource(R.drawable.dl_1);
			logoutButton.setText("退出当前账号");
			// This must come after setOnClickListener, because setting a click listener makes the
			// view clickable again.
			relativeLayout2.setClickable(false);
			relativeLayout2.setFocusable(false);
		} else {
			logoutButton.setVisibility(View.GONE);
			usernameTextView.setText("");
		}
	}

	/** 点击事件 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// One listener serves every clickable view of this tab and chooses the action by view
			// id.
			switch (v.getId()) {
			case R.id.mor_rel_01:
				// 登陆
				Intent intent = new Intent(getActivity(), UseActivity.class);
				startActivity(intent);
				break;
			case R.id.xiugei:
				// 修改用户
				Intent intent2 = new Intent(getActivity(), UseMessage.class);
				startActivity(intent2);
				break;
			case R.id.zhuce_image:
				showRequestDialog("你确定要退出当前账号吗?");
				break;
			case R.id.tab_rel_03:
				// 清理缓存
				sharedPreferences = getActivity().getSharedPreferences(
						"BAIPENG", Context.MODE_PRIVATE);
				if (sharedPreferences != null) {
					useIdString = sharedPreferences.getString("", "");
					Log.e("useIdString", useIdString+"**********************");
				}
				if (useIdString.equals("") || useIdString == null
						|| useIdString == "") {
					toast("你还没有登录,请登录!!");
				} else {
					Log.e("useIdString", useIdString+"");
					Intent intent3 = new Intent(getActivity(),
							CacheCleanActivity.class);
					startActivity(intent3);
				}
				break;
			case R.id.tab_rel_02:
				// 一键清理
				MainTabActivity.mainTabActivity.showProgressDialog("正在清除缓存数据...");
				// The scan runs off the main thread because it sleeps 50 ms per package; with 200
				// packages that alone is at least 10 seconds.
				new Thread() {
					@Override
					public void run() {
						// 获取手机里安装的所有应用程序
						List<PackageInfo> infos = pm.getInstalledPackages(0);
						// 设置进度条最大值
						max = infos.size();
						// 当前进度
						int progress = 0;
						for (PackageInfo info : infos) {
							// 获取包名
							String packname = info.packageName;
							// 通知当前处理的包名
							Message msg = Message.obtain();
							msg.what = SCANING;
							msg.obj = packname;
							// Each package name is posted to handler, which only logs it.
							handler.sendMessage(msg);
							cleanCache(packname);
							progress++;
							try {
								// 模拟扫描耗时
								Thread.sleep(50);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						// 通知界面更新
						Message msg = Message.obtain();
						// The finish message is sent once the loop ends, even if a sleep was
						// interrupted, since the interrupt is only printed.
						msg.what = SCAN_FINISH;
						handler.sendMessage(msg);
					}
				}.start();
				break;
			default:
				break;
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SCANING:
				String packname = (String) msg.obj;
				Log.e("正在清除应用名称",packname+"");
				break;

			case SCAN_FINISH:
				// Dismisses the dialog opened through the same MainTabActivity instance when the
				// scan started.
				MainTabActivity.mainTabActivity.mDialog.dismiss();
				toast("");
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Searches the PackageManager's public methods for getPackageSizeInfo and invokes the first
	 * match with the package name and an observer, then stops searching. Any reflection failure is
	 * printed and ignored, so that package is skipped.
	 */
	private void cleanCache(String packname) {
		// 取得所有的public方法
		Method[] m = pm.getClass().getMethods();
		// 找出要调用的方法
		for (Method method : m) {
			if (method.getName().equals("getPackageSizeInfo")) {
				// 调用该方法,获取缓存大小
				try {
					method.invoke(pm, packname, new IPackageStatsObserver.Stub() {

						// Sizes arrive asynchronously from the package manager. Only a positive
						// cache size leads to formatting and the label and icon lookup.
						@Override
						public void onGetStatsCompleted(final PackageStats pStats,
								boolean succeeded) throws RemoteException {
							 long cachesize = pStats.cacheSize;
							 long codeSize = pStats.codeSize;
							 long dataSize = pStats.dataSize;
							 if (cachesize > 0) {
								 try {
									 String ssize = Formatter.formatFileSize(
									 getActivity()
									 .getApplicationContext(),
									 cachesize);
									 String scodeSize = Formatter.formatFileSize(
									 getActivity()
									 .getApplicationContext(),
									 codeSize);
									 String sdataSize = Formatter.formatFileSize(
									 getActivity()
									 .getApplicationContext(),
									 dataSize);
									 // The lookup throws if the package is no longer installed;
									 // the surrounding catch prints and ignores that.
									 ApplicationInfo appinfo = pm
									 .getApplicationInfo(packname, 0);
									 String name = (String) appinfo
									 .loadLabel(pm);
									 Drawable icon = appinfo.loadIcon(pm);
									 CacheClean info = new CacheClean();
									 info.setIv_icon(icon);
									 info.setPackname(packname);
									 info.setTv_size(ssize);
									 info.setTv_name(name);
								 } catch (Exception e) {
									 e.printStackTrace();
								 }
							 }
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}

	/**
	 * The negative button carries the confirm action. It clears the stored user, opens the login
	 * screen and finishes the host activity, so the user cannot return to this logged-in screen
	 * with Back.
	 */
	public void showRequestDialog(String mString) {
		AlertDialog dialog = new AlertDialog.Builder(getActivity())
				.setMessage(mString)
				.setNegativeButton("確定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								clearUser();
								Intent intent2 = new Intent(getActivity(),
										UseActivity.class);
								startActivity(intent2);
								getActivity().finish();
							}
						}).setNeutralButton("", null).create();
		dialog.show();
	}

	/**
	 * clear() is applied on commit regardless of its position, so the whole preferences file is
	 * emptied, not only the keys removed above. commit writes synchronously before the login
	 * screen opens.
	 */
	public void clearUser() {
		SharedPreferences sharedPreferences = getActivity()
				.getSharedPreferences("BAIPENG", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.remove("");
		editor.remove("username");
		editor.remove("password");
		editor.remove("phone");
		editor.clear();
		editor.commit();
	}

	/**
	 * Shows the given text for the long duration, using the host activity as context.
	 */
	public void toast(String textString) {
		Toast toast = Toast.makeText(getActivity(), textString,
				Toast.LENGTH_LONG);
		toast.show();
	}
}

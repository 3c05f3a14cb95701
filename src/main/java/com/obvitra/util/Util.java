/*
 * Helpers that check network connectivity, turn a timestamp into a relative Chinese label, and
 * validate eleven-digit mobile numbers against fixed prefixes.
 */
package com.obvitra.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Util {

	/**
	 * 判断是否有网络
	 * */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager mConnectivity = (ConnectivityManager) context
		        .getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = mConnectivity.getActiveNetworkInfo();
		// When there is no active network, info is null, which counts as not connected.
		return (info != null && info.isConnected());
	}
	
	  /**
	   * Expects mDate in the form "yyyy-MM-dd HH:mm:ss" and returns null if it cannot be parsed.
	   */
	  public static String GEshiDate(String mDate) {  
		  String   NEWDATE = null;  
		  SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
		  SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		  SimpleDateFormat sdf2 = new SimpleDateFormat("MM-dd");
	      Date curDate = new Date(System.currentTimeMillis());   
	      String   now   =   formatter.format( curDate );    
	        //获取当前时间 
	      Date   today   =   null ;   
	      Date   otherDay = null;   
	      try  
	    {   
	        otherDay   =   formatter.parse( mDate );   
	        // now is formatted and then parsed again, so both dates are truncated to whole seconds
	        // before they are subtracted.
	        today   = formatter.parse(now);
	        long lt = today.getTime()-otherDay.getTime() ; 
	        Log.e("时间*****",lt+"");
	        // A date later than now yields a negative lt, which lands here as a negative count of
	        // seconds.
	        if( lt < 60*1000){//秒前
	        	NEWDATE= (lt/1000)  + "秒前";
	        }else if(lt< 60*1000*60){
	        	lt=lt/1000;
	        	lt=lt/60;
	        	NEWDATE= (lt)  + "分钟前";
	        } else if(lt< 24*60*60*1000){
	        	lt=lt/60;
	        	lt=lt/60;
	        	lt=lt/1000;
	        	NEWDATE= (lt)  + "小时前";
	        }else if(lt < 7*24*60*60*1000){//7天内。。
	        	lt=lt/1000;
	        	lt=lt/60;
	        	lt=lt/60;
	        	lt=lt/24;
	        	NEWDATE= (lt)  + "天前";
	        }else if(lt < 4L*7*24*60*60*1000){//4周内
	        	lt=lt/1000;
	        	lt=lt/60;
	        	lt=lt/60;
	        	lt=lt/24;
	        	lt=lt/7;
	        	NEWDATE= (lt)  + "周前";
	        }else{//大于四周
	        	// At four weeks or more, only the month and day are shown, for example "03-15".
	        	NEWDATE = sdf2.format(otherDay);  
	        }
	    }   
	    catch (ParseException e)   
	    {   
	        e.printStackTrace();   
	    }   
	    return NEWDATE ;   
	}  
	  
	  public static boolean isMobileNum(String mobiles){  
	       // Matches eleven digits: 13, 14 or 18 followed by any digit, or 15 followed by any
	       // digit except 4, then eight more digits.
	       Pattern p = Pattern.compile("^((14[0-9])|(13[0-9])|(15[^4,\\D])|(18[0-9]))\\d{8}$");  
	       Matcher m = p.matcher(mobiles);
	        System.out.println(m.matches()+"---");
	       return m.matches();  
	    }
}

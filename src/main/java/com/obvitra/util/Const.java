/*
 * Server endpoint addresses for login, registration, ads, likes, posting text or pictures, app
 * lists, password update and content lists.
 */
package com.obvitra.util;

/** 
 * 这里是用的地址
 */  
public class Const {
	
	/**
	 * Every endpoint below is this base plus a path, so changing the host here moves all of them.
	 */
	public static final String BASE_URL = "http://api.example/";
	public static final String DL_URL = BASE_URL + "amuse/UserLogin";
	public static final String ZHUCE = BASE_URL + "amuse/Register";
	public static final String ADV_URL = BASE_URL + "amuse/AdvList";
	public static final String LIKE_URL = BASE_URL + "amuse/LikeOrDisLike";
	public static final String SEND = BASE_URL + "amuse/ClientAddContent";
	public static final String SEND_image = BASE_URL + "amuse/ClientAddContentAndPic";
	public static final String APP_URL = BASE_URL + "amuse/AppList";
	public static final String SEND_PASSWORD = BASE_URL + "amuse/UpdateUser";
	public static final String MESSAGE_URL = BASE_URL + "amuse/ContentList";
	 
}

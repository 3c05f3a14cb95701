/*
 * Plain record of one user's id, name, phone number and password as public string fields.
 */
package com.obvitra.javabean;

import com.obvitra.util.IntentData;

public class UseBean extends IntentData {

	private static final long serialVersionUID = 1L;
	
	public String id; //用户ID
	public String username; //用户名
	public String phone; //手机号码
	public String password; //密码

}

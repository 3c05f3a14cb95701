/*
 * Plain record of one advertisement, kept as public string fields on top of IntentData.
 */
package com.obvitra.javabean;

import com.obvitra.util.IntentData;

public class ADVBean extends IntentData {

	private static final long serialVersionUID = 1L;

	public String id;  //ID

	public String picture; //图片地址

	public String advAddress; //广告地址
}

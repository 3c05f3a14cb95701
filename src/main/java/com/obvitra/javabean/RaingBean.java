/*
 * Plain record of one listed app: id, name, logo, summary and Android download link as public
 * strings.
 */
package com.obvitra.javabean;

import com.obvitra.util.IntentData;

public class RaingBean extends IntentData {

	private static final long serialVersionUID = 1L;

	public String id;  //ID
	public String name; //名字
	public String logo; //图标
	public String summary;//描述
	public String androidlink;//下载地址

}

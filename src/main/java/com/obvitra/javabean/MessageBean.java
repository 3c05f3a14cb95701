package com.obvitra.javabean;

import com.obvitra.util.IntentData;

/**热水详细内容bean**/
public class MessageBean extends IntentData {
	private static final long serialVersionUID = 1L;
	public String id;  //ID
	public String content; //内容
	public String datetime;//时间
	public String support; //支持数
	public String dissupport; //反对
	public String share; //分享
	/**
	 * Unlike the other fields this is an int, and JsonHelp never sets it, so it stays 0 after
	 * parsing.
	 */
	public int picString;//图片
	public String picCount;//gif图数量
	public String contCount;//文字内容数量
	/**
	 * Only the hot-water parsers fill link and biglink; the duanzi parsers leave both null.
	 */
	public String link ;
	public String source;//来源
	public String biglink; //大图地址

}

/*
 * Empty Serializable type; its fixed serialVersionUID keeps serialized forms compatible.
 */
package com.obvitra.util;

import java.io.Serializable;

/**
 * 数据传送
 */
public class IntentData implements Serializable {
	private static final long serialVersionUID = -7620435178023928252L;
}

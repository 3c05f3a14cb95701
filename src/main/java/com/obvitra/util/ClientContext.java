/*
 * Process-wide holder for named business data and loaded configuration properties, reached through
 * one lazily created shared instance.
 */
package com.obvitra.util;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 上下文对象
 */
public class ClientContext {
	// 保存业务数据的map
	private Map<String, Object> businessData = new HashMap<String, Object>();
	private Properties configProperties;

	public void setConfigProperties(Properties properties) {
		configProperties = properties;
	}

	private static ClientContext context;

	/**
	 * Synchronized so two threads calling this first cannot each build an instance; later calls
	 * return the same object.
	 */
	public synchronized static ClientContext createClientContext() {
		if (context == null) {
			context = new ClientContext();
		}
		return context;
	}

	/**
	 * 获得业务数据
	 * 
	 * @param dataName
	 *            业务数据名称
	 */
	public Object getBusinessData(String dataName) {
		return businessData.get(dataName);
	}

	/**
	 * 设置业务数据
	 * 
	 * @param dataName
	 *            业务数据名称
	 * @param data
	 *            业务数据
	 */
	public void addBusinessData(String dataName, Object data) {
		businessData.put(dataName, data);
	}

	/**
	 * 获得系统属性
	 * 
	 * @param name
	 *            系统属性名称
	 */
	public String getSystemProperty(String name) {
		// configProperties stays null until setConfigProperties runs, so that call must come
		// first.
		return configProperties.getProperty(name);
	}

}

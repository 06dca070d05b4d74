/*
 * Wraps the inherited index-connection calls so that each query opens a connection, runs, and then
 * closes it. Instances are cached and shared per data source. getInstance hands out one instance
 * per ProxyKey name, or per urlKey for OTHER. connect turns the key into a connection-config key.
 * Each query method calls openConnection, delegates to ConnectIndex, then calls closeConnection,
 * and turns a failed open into null or -1 instead of an exception. getProxyKey maps the request
 * strings online and offline to keys.
 */
package com.obdevel.sphinx.index;

import com.obdevel.sphinx.config.Constant;
import com.obdevel.verify.Self;

import java.util.HashMap;
import java.util.List;

public class ConnectIndexProxy extends ConnectIndex {

	/**
	 * ONLINE and OFFLINE map to fixed config keys in connect, while OTHER uses the caller's urlKey
	 * as the config key.
	 */
	public enum ProxyKey {
		ONLINE("在线销售"), 
		OFFLINE("离线销售"), 
		OTHER("其他数据库");

		private String desc;

		private ProxyKey(String desc) {
			this.desc = desc;
		}
	}

	private ProxyKey proxy;
	/**
	 * Used by connect as the config key only when proxy is OTHER.
	 */
	private String urlKey;
	/**
	 * Passed to commonConnection together with the config key.
	 */
	private String signKey;

	// 单例
	private static HashMap<String, ConnectIndexProxy> instances = new HashMap<String, ConnectIndexProxy>();

	private ConnectIndexProxy(ProxyKey proxy, String urlKey, String signKey) {
		this.proxy = proxy;
		this.urlKey = urlKey;
		this.signKey = signKey;
	}

	/**
	 * 获取数据库连接
	 * 
	 * @param proxy
	 *            数据源key
	 * @param urlKey
	 *            OTHER 类型使用的连接配置 key
	 * @param signKey
	 * @return
	 * @throws RuntimeException
	 */
	public static synchronized ConnectIndexProxy getInstance(ProxyKey proxy, String urlKey, String signKey) throws RuntimeException {
		// Null is rejected here, so every cached instance has a non-null proxy for connect to
		// branch on.
		if (proxy == null) {
			throw new RuntimeException("未指定数据库连接类型");
		}

		// OTHER instances are keyed by urlKey; with a null urlKey nothing is stored and the lookup
		// under null returns null.
		if (ProxyKey.OTHER.equals(proxy)) {
			if (urlKey != null) {
				if (!instances.containsKey(urlKey)) {
					instances.put(urlKey, new ConnectIndexProxy(proxy, urlKey, signKey));
				}
			}
			return instances.get(urlKey);
		}
		// ONLINE and OFFLINE are keyed by enum name and the first call wins, so later urlKey or
		// signKey arguments are ignored for an existing instance.
		if (!instances.containsKey(proxy.name())) {
			instances.put(proxy.name(), new ConnectIndexProxy(proxy, urlKey, signKey));
		}
		return instances.get(proxy.name());
	}

	/**
	 * 根据传入的数据源，连接数据库
	 * 
	 * @throws RuntimeException
	 */
	public void connect() throws RuntimeException {
		// An empty key means no config was chosen; for OTHER an empty urlKey also lands in the
		// final else branch.
		String key = "";
		if (proxy.equals(ProxyKey.ONLINE)) {
			key = "session-factory.index.online";
		} else if (proxy.equals(ProxyKey.OFFLINE)) {
			key = "session-factory.index.offline";
		} else if (proxy.equals(ProxyKey.OTHER)) {
			key = urlKey;
		}
		if (!"".equals(key)) {
			// A null connection throws before initRowsMap, so rows are only initialised on a live
			// connection.
			if (super.commonConnection(key, signKey) == null) {
				throw new RuntimeException("无法创建数据库连接");
			}
			super.initRowsMap();
		} else {
			throw new RuntimeException("参数缺失，无法创建数据库连接");
		}
	}

	/**
	 * Catches connect failures, logs them and returns false, so each query method can return null
	 * or -1 instead of throwing.
	 */
	private boolean openConnection() {
		boolean bool = false;
		try {
			this.connect();
			bool = true;
		} catch (RuntimeException e) {
			Self.writeXML(Constant.SEARCH_ERROR, e);
		}
		return bool;
	}

	/**
	 * Every query method follows the same order: open, delegate to the superclass, close;
	 * closeConnection runs after the delegated call returns.
	 */
	public HashMap<String, Object> indexQuerySearch(String tableName, String whereCondition, String limit) {
		if (!this.openConnection()) {
			return null;
		}

		HashMap<String, Object> ret = super.indexQuery(tableName, whereCondition, limit);

		this.closeConnection();

		return ret;
	}

	/**
	 * -1 means no connection could be opened; DocBaseManage only counts totals above zero.
	 */
	public int indexCountQuerySearch(String tableName, String whereCondition) {
		if (!this.openConnection()) {
			return -1;
		}

		int count = super.indexQueryCount(tableName, whereCondition);

		this.closeConnection();

		return count;
	}

	public List<Object> executeQuerySearch(String sql) {
		if (!this.openConnection()) {
			return null;
		}

		List<Object> list = super.executeQuery(sql);
		this.closeConnection();
		return list;
	}

	/**
	 * 讲数据源key转换为ProxyKey
	 * 
	 * @param key
	 * @param defaultOnline
	 *            默认在线数据源
	 * @return
	 */
	public static ProxyKey getProxyKey(String key, boolean defaultOnline) {
		// Starts as ONLINE or null depending on defaultOnline, and only the exact lowercase
		// trimmed words override it: getProxyKey(" offline ", false) gives OFFLINE, while
		// getProxyKey("OFFLINE", false) gives null.
		ProxyKey proxy = null;

		if (defaultOnline) {
			proxy = ProxyKey.ONLINE;
		}

		if (key != null && !"".equals(key.trim())) {
			if ("online".equals(key.trim())) {
				proxy = ProxyKey.ONLINE;
			} else if ("offline".equals(key.trim())) {
				proxy = ProxyKey.OFFLINE;
			}
		}

		return proxy;
	}

	public List<HashMap<String, String>> executeQueryResultNotIndexBook(String sql) {
		if (!this.openConnection()) {
			return null;
		}

		List<HashMap<String, String>> list = super.executeQueryNotIndexBook(sql);
		this.closeConnection();
		return list;
	}

	public int updateQuery(String sql) {
		if (!this.openConnection()) {
			return -1;
		}

		int columnCount = super.executeUpdate(sql);
		this.closeConnection();
		return columnCount;
	}

}

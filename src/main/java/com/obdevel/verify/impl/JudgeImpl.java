/*
 * Sends index update actions through one EchoClients instance created in the constructor. Each
 * action starts a parameter map holding the user, adds its own value if it has one, and passes the
 * map, the id buffer and the action name to setCore. The result of call is returned as the
 * action's success flag. closeConnection shuts that shared client down, so it belongs after the
 * instance's last action.
 */
package com.obdevel.verify.impl;

import com.obdevel.sphinx.config.Constant;
import com.obdevel.verify.gearman.EchoClients;
import com.obdevel.verify.interfaces.IJudge;

import java.util.HashMap;
import java.util.Map;

/**
 * 审核动作的实现：每个动作通过 EchoClients 发送一次索引更新请求
 */
public class JudgeImpl implements IJudge {

	private EchoClients client;
	private String user;

	public JudgeImpl(String origin) throws Exception {
		// An exact, case-sensitive match. A null or any other origin gives Constant.USER.
		this.user = "AUTO".equals(origin) ? Constant.AUTOUSER : Constant.USER;
		this.client = new EchoClients();
	}

	@Override
	public boolean updateStatus(StringBuffer ids, int num, String s) throws Exception {
		Map<String, String> params = newParams();
		// The status goes over as its decimal text, so 3 becomes "3".
		params.put("status", String.valueOf(num));
		return send(params, ids, "updateStatus", s);
	}

	@Override
	public boolean deleteStatus(StringBuffer ids, String s) throws Exception {
		return send(newParams(), ids, "deleteStatus", s);
	}

	@Override
	public boolean softDeleteStatus(StringBuffer ids, String s) throws Exception {
		return send(newParams(), ids, "softDeleteStatus", s);
	}

	@Override
	public boolean recoveryStatus(StringBuffer ids, String s) throws Exception {
		return send(newParams(), ids, "recoveryStatus", s);
	}

	@Override
	public boolean updateTrust(StringBuffer shopItemIds, String s, int i) throws Exception {
		Map<String, String> params = newParams();
		// The trust level is sent under the key named by Constant.trustFieldName, not a literal
		// key.
		params.put(Constant.trustFieldName, String.valueOf(i));
		return send(params, shopItemIds, "updateTrust", s);
	}

	@Override
	public void closeConnection() {
		client.shutdown();
	}

	private Map<String, String> newParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user", user);
		return params;
	}

	private boolean send(Map<String, String> params, StringBuffer ids, String action, String s) throws Exception {
		// The fourth setCore argument is null for every action. The second call argument is always
		// false.
		return client.call(client.setCore(params, ids, action, null, s), false);
	}
}

/*
 * Sends parameter maps as JSON jobs to Gearman job servers listed in the XML configuration, and
 * waits for each job's reply. The constructor builds the client from the semicolon-separated host
 * and port lists. setCore stamps the standard fields onto a map. call(Map, boolean) serializes the
 * map, and the private call submits it and blocks for the result. When there is no client or
 * submission fails, the JSON goes to a Redis failure queue. shutdown releases the client.
 */
package com.obdevel.verify.gearman;

import com.obdevel.sphinx.config.Constant;
import com.obdevel.sphinx.config.XMLSingleFactory;
import com.obdevel.sphinx.utils.JedisClient;
import com.obdevel.verify.Self;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Future;

import org.gearman.client.GearmanClient;
import org.gearman.client.GearmanClientImpl;
import org.gearman.client.GearmanJob;
import org.gearman.client.GearmanJobImpl;
import org.gearman.client.GearmanJobResult;
import org.gearman.common.GearmanNIOJobServerConnection;
import org.json.JSONException;
import org.json.JSONObject;

public class EchoClients {

	private static String gearmanKey = "trust-params.gearman-service";
	private GearmanClient client = null;
	/**
	 * Set when building the client threw. From then on call(Map, boolean) refuses every request.
	 */
	private boolean clientError = false;
	
	public EchoClients() throws Exception{
		// client is always null here, so every construction builds a client.
		if(client == null) this.getClientInstance();
	}
	
	private void getClientInstance() throws Exception {
		HashMap<String ,String> config = XMLSingleFactory.getInstance().getValues(gearmanKey, true);
		// Exactly two entries are required, and the code reads "host" and "port" from them.
		if(config == null || config.size() != 2){
			throw new RuntimeException("params error");
		}
		try{
			GearmanNIOJobServerConnection connection = null;
			client = new GearmanClientImpl();
			// Hosts and ports pair by index: "a;b" with "4730;4731" gives a:4730 and b:4731. If
			// the counts differ, every host uses ports[0]. Empty host entries, such as after a
			// trailing ";", are skipped.
			String[] hosts = config.get("host").split(";");
			String[] ports = config.get("port").split(";");
			for(int i =0 ; i < hosts.length;i++){
				if(!"".equals(hosts[i])){
					if(ports.length == hosts.length){
						connection = new GearmanNIOJobServerConnection(hosts[i], Integer.parseInt(ports[i]));
					}else{
						connection = new GearmanNIOJobServerConnection(hosts[i], Integer.parseInt(ports[0]));
					}
					client.addJobServer(connection);
				}
			}
		}catch(Exception e){
			// The error is logged, not rethrown, so the constructor still succeeds. Any servers
			// added before the failure stay on the client.
			clientError = true;
			Self.writeXML(Constant.SEARCH_ERROR, "无法创建gearman链接，错误信息如下\r\n",e);
		}
			
	}
	
	private String call(String methodName , String data) throws Exception {
		if(methodName == null || "".equals(methodName) || data == null || "".equals(data)){
			Self.writeXML(Constant.SEARCH_ERROR, "EchoClients.call method params errors");
			throw new RuntimeException("params errors");
		}
		Self.writeXML(Constant.SEARCH_INFO, "method == "+methodName+" || data == "+data);
		// The payload bytes use the platform default charset, and no unique job id is given.
		GearmanJob job = GearmanJobImpl.createJob(methodName, data.getBytes(), null);
		Future<GearmanJobResult> rs = null; 
		try{
			rs = client.submit(job);
		}catch(Exception e){
			Self.writeXML(Constant.SEARCH_ERROR, e);
		}
		// 提交失败时放入失败队列
		if(rs == null){
			putJedisQueue(data);
			return null;
		}
		// get blocks until the job server returns the job's result.
		GearmanJobResult result = rs.get();
		return new String(result.getResults());
	}
	
	public boolean call(Map<String ,String> params ,boolean isAsync) throws Exception {
		if(params == null || params.size() <= 0){
			throw new RuntimeException("params errors");
		}else{
			if(clientError) throw new RuntimeException("client connect errors");
			boolean success = false ;
			// Stores "true" or "false" unless the caller already set isAsync. This changes the
			// caller's map.
			if(!params.containsKey("isAsync")) params.put("isAsync", isAsync+"");
			JSONObject json = new JSONObject(params);
			String data = json.toString();
			// 去掉数组值两侧的引号
			if(data.indexOf("[") > -1){
				data = data.replace("\"[", "[");
				data = data.replace("]\"", "]");
			}
			if(client == null){
				putJedisQueue(data);
				throw new RuntimeException("connect to the server failed");
			}
			String result = call(Constant.methodName ,data);
			// Async mode reports true even when the submit failed and the payload was queued. The
			// private call has still waited for the result.
			if(isAsync) return true;
			if(result != null && !"".equals(result) && result.length() > 0){
				json = new JSONObject(result);
				String status = "false";
				try {
					// A reply without "status" is logged and counts as failure. success is true
					// only for "true", ignoring case and surrounding spaces.
					status = json.getString("status");
				} catch (JSONException e) {
					Self.writeXML(Constant.SEARCH_ERROR, e);
				}
				if("true".equalsIgnoreCase(status.trim())) success = true;
			}
			return success;
		}
	}
	
	/**
	 * Fills params only when ids or whereCondition is non-empty; otherwise params comes back
	 * unchanged, possibly null. Null or empty params is replaced by a new map with user "verify".
	 */
	public Map<String ,String> setCore(Map<String ,String> params ,StringBuffer ids ,String functionName ,String whereCondition ,String type){
		if(ids != null && ids.length() > 0 || whereCondition != null && !"".equals(whereCondition)){
			if(params == null || params.size() <= 0){
				params = new HashMap<String ,String>();
				params.put("user", Constant.USER);
			}
			// These fixed fields overwrite any the caller already set.
			params.put("index", Constant.INDEX);
			params.put("action", functionName);
			params.put("password", Constant.PASSWORD);
			params.put("type", type);
			SimpleDateFormat simple =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			simple.setTimeZone(TimeZone.getTimeZone("GMT+08"));
			params.put("time", simple.format(new Date()));
			// ids take precedence over whereCondition. ids "3,5" becomes id "[3,5]", which the
			// call method then sends as an array.
			if(ids != null && ids.length() > 0){
				params.put("id", "["+ids.toString()+"]");
			}else if(whereCondition != null && !"".equals(whereCondition))
				params.put("where",whereCondition);
		}
		return params;
	}
	
	public void shutdown(){
		if(client != null)client.shutdown();
	}
	
	/**
	 * Created on the first failure, from the "trust-params.error-queue-redis" configuration, and
	 * reused afterwards.
	 */
	private JedisClient jedis = null;
	private void putJedisQueue(String data){
		if(jedis == null) jedis = JedisClient.getInstance("trust-params.error-queue-redis");
		jedis.put(Constant.FailureQueueName, data);
	}
}

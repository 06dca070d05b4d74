/*
 * Starts AsyncJava tasks on fresh threads and holds the static state for queued tasks and Spring
 * bean lookup. executorsAsyncMethod checks its arguments and starts one thread per call.
 * serverGuarder drains a shared static queue every ten seconds, starting one thread per entry.
 * getSpringAsyncBean loads the Spring context once and caches it statically, then returns the
 * "asyncJava" bean if defined.
 */
package com.obdevel.verify.async;

import com.obdevel.verify.interfaces.INeoSearchBookVerify;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.FileSystemXmlApplicationContext;

public class SpringContextUtil {

	private ExecutorService pool = null;
	
	private SpringContextUtil(){}
	private SpringContextUtil(int threadNum){}
	
	private static SpringContextUtil instance = null;
	public static SpringContextUtil getInstance(){
		if(instance == null){
			// The first call creates the single instance, and later calls return it.
			instance = new SpringContextUtil(5);
		}
		return instance;
	}
	
	private static boolean start = false;
	/**
	 * Static, so shared by all users of the class. Each entry is a map naming the constructor
	 * arguments of one AsyncJava.
	 */
	private static ConcurrentLinkedQueue<HashMap<String ,Object>> queue = new ConcurrentLinkedQueue<HashMap<String ,Object>>();
	private static ApplicationContext application ;
	private final static String className = "asyncJava";
	
	@Deprecated
	public void executorsAsyncMethod(INeoSearchBookVerify bookverify ,String act ,List<Map<String ,Object>> maps ,String fieldName ,String typeField ,String origin){
		// If any argument is null or blank, the call does nothing and reports nothing.
		if(maps != null && maps.size() > 0 && fieldName != null && !"".equals(fieldName.trim()) && typeField != null && !"".equals(typeField.trim()) && act != null && !"".equals(act.trim()) && bookverify != null){
			new Thread(new AsyncJava(bookverify, act, maps, fieldName, typeField, origin)).start();
		}
	}
	
	public void executorsAsyncMethod(Object instance ,HashMap<String ,String> params ,List<Map<String ,Object>> maps ){
		if(instance != null && params != null && maps != null ){
			// Each accepted call starts a new unpooled thread.
			new Thread(new AsyncJava(instance ,params ,maps)).start();
 		}
	}
	
	public int queueSize(){
		return queue.size();
	}
	
	private void serverGuarder(){
		new Thread(new Runnable(){
			@Override
			public void run() {
				while(true){
					try {
						System.out.println("serverGuarder...");
						if(!queue.isEmpty()){
							// Drains every queued entry before sleeping again. An interrupt during
							// the sleep ends the loop.
							while(!queue.isEmpty()){
								HashMap<String ,Object> has = queue.poll();
								Thread thread = null;
								// A three-key entry uses the params form with keys "instace",
								// "params" and "maps". Any other size reads the six named keys.
								if(has.size() == 3){
									thread = new Thread(new AsyncJava(has.get("instace") ,has.get("params") ,has.get("maps")));
								}else{
									thread = new Thread(new AsyncJava(has.get("bookverify"), has.get("act"), has.get("maps"), has.get("fieldName"), has.get("typeField"), has.get("origin")));
								}
								thread.start();
							}
						}
						Thread.sleep(10000);
					} catch (InterruptedException e) {
						break;
					}
				}
			}
		
		}).start();
	}
	
	public static AsyncJava getSpringAsyncBean(){
		// The "classpath:" prefix lets the file-system context load the XML from the classpath.
		// The static field makes this happen only on the first call.
		if(application == null) application = new FileSystemXmlApplicationContext("classpath:applicationContext.xml");
		if(application != null && application.containsBean(className)){
			// Returns null when the context has no bean with that name.
			return (AsyncJava) application.getBean(className);
		}
		return null;
	}
	
}

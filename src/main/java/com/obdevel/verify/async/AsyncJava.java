/*
 * Carries one verifier and its inputs so that a thread can run the verifier's runWork. It has two
 * modes, chosen by constructor. isMaps true passes params and maps. isMaps false passes act, maps,
 * fieldName, typeField and origin. The Object-typed constructors cast untyped values, such as
 * those taken from queue maps, so a wrong type fails there with ClassCastException. run picks the
 * call form from the runtime type of instance.
 */
package com.obdevel.verify.async;

import com.obdevel.verify.interfaces.INeoDataBookVerify;
import com.obdevel.verify.interfaces.INeoSearchBookVerify;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.scheduling.annotation.Async;

public class AsyncJava implements Runnable{

	/**
	 * The two-argument-source constructors set this true and the six-argument ones set it false.
	 * run reads it only for search verifiers.
	 */
	private boolean isMaps = true;
	private Object instance;
	private HashMap<String ,String> params;
	private List<Map<String ,Object>> maps;
	private String act; 
	private String fieldName;
	private String typeField ;
	private String origin;
	
	public AsyncJava(Object instance ,HashMap<String ,String> params ,List<Map<String ,Object>> maps){
		this.instance = instance;
		this.params = params;
		this.maps = maps;
		isMaps = true ;
	}
	
	/**
	 * The casts are unchecked generics, so a wrongly typed map or list fails only when runWork
	 * uses it.
	 */
	public AsyncJava(Object instance ,Object params ,Object maps){
		this.instance = instance;
		this.params = (HashMap<String, String>) params;
		this.maps = (List<Map<String, Object>>) maps;
		isMaps = true ;
	}
	
	public AsyncJava(INeoSearchBookVerify bookverify ,String act ,List<Map<String ,Object>> maps ,String fieldName ,String typeField ,String origin){
		this.instance = bookverify;
		this.maps = maps;
		this.act = act;
		this.fieldName = fieldName;
		this.typeField = typeField;
		this.origin = origin;
		isMaps = false;
	}
	
	public AsyncJava(Object bookverify ,Object act ,Object maps ,Object fieldName ,Object typeField ,Object origin){
		this.instance = bookverify;
		this.maps = (List<Map<String, Object>>) maps;
		this.act = (String) act;
		this.fieldName = (String) fieldName;
		this.typeField = (String) typeField;
		this.origin = (String) origin;
		isMaps = false;
	}
	
	@Async
	public void searchAsync(INeoSearchBookVerify bookverify ,String act ,List<Map<String ,Object>> maps ,String fieldName ,String typeField ,String origin){
		System.out.println("开始进行异步执行...");
		bookverify.runWork(act, maps, fieldName, typeField, origin);
	}
	
	@Async
	public void searchAsync(INeoSearchBookVerify bookverify ,HashMap<String ,String> params ,List<Map<String ,Object>> maps){
		System.out.println("开始进行异步执行...");
		bookverify.runWork(params, maps);
	}
	
	@Async
	public void trustAsync(INeoDataBookVerify bookverify ,HashMap<String ,String> params ,List<Map<String ,Object>> maps){
		System.out.println("开始进行异步执行...");
		bookverify.runWork(params, maps);
	}

	@Override
	public void run() {
		if(instance instanceof INeoSearchBookVerify){
			INeoSearchBookVerify bookverify = (INeoSearchBookVerify) instance;
			if(isMaps){
				this.searchAsync(bookverify ,params ,maps);
			}else{
				this.searchAsync(bookverify, act, maps, fieldName, typeField, origin);
			}
		}else if(instance instanceof INeoDataBookVerify){
			// A data verifier always gets params and maps. After a six-argument constructor params
			// is null.
			INeoDataBookVerify bookverify = (INeoDataBookVerify) instance;
			this.trustAsync(bookverify ,params ,maps);
		}else{
			// Any other instance type ends the running thread with this exception.
			throw new RuntimeException("未知类型");
		}
	}
}

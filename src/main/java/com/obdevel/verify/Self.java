/*
 * Static helpers for process control, log files and console output. Log writes name a
 * configuration key and not a path: formatLogFile looks the key up in the XML configuration. It
 * swaps any parenthesised date pattern in the value for the current time, and then hands the path
 * to write or writeException. Every file write opens the file in append mode, writes once, closes
 * it and drops its own I/O errors. The remaining helpers (delayed exit, shell command, PID, array
 * merge, stack trace text, JVM memory, console wrappers) share no state.
 */
package com.obdevel.verify;

import com.obdevel.sphinx.config.XMLSingleFactory;

import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.management.ManagementFactory;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class Self {

	private Self(){}
	
	/**
	 * Returns at once and runs the exit on a new thread. seconds*1000 is int arithmetic, so values
	 * above 2147483 wrap around. The process still exits if the sleep is interrupted.
	 */
	public static void delayExitSystem(final int seconds){
		new Thread(new Runnable(){
			@Override
			public void run() {
				try {
					Thread.sleep(seconds*1000);
				} catch (Exception e) {
					e.printStackTrace();
				}
				System.exit(0);
			}
		}).start();
	}
	
	public static void execShell(String shell){
		try {
			// exec starts the process and does not wait for it or read its output. A failure to
			// start it is dropped, so the caller sees nothing.
			Runtime.getRuntime().exec(shell);
		} catch (Exception e) {
		}
	}
	
	public static long getPID() {
		String processName =
		ManagementFactory.getRuntimeMXBean().getName();
		// The RuntimeMXBean name is usually "pid@host", so "4321@box" gives 4321. A name without a
		// numeric prefix makes parseLong throw NumberFormatException.
		return Long.parseLong(processName.split("@")[0]);
	}
	
	public static void writeException(String filename, Exception exception){
		PrintWriter printWriter = null;
		try {
			// FileWriter in append mode creates the file if it is absent. Each record is the Date
			// text, a comma, then the stack trace.
			printWriter = new PrintWriter(new FileWriter(filename, true));
			printWriter.write(new Date().toString() + ", ");
			exception.printStackTrace(printWriter);
		} catch(Exception e) {
		}
		// Closing flushes the PrintWriter. Without the close, the buffered trace may never reach
		// the file.
		if (printWriter != null) printWriter.close();
	}
	
	/**
	 * 按照日志时间戳写日志到xml配置文件中指定的日志文件中
	 * @param xmlKey xml配置文件中指定日志文件的key
	 * @param info 日志信息
	 */
	public static void writeXML(String xmlKey ,String info){
		String logFile = formatLogFile(xmlKey);
		write(logFile, info);
	}
	
	/**
	 * 按照日志时间戳写日志到xml配置文件中指定的日志文件中
	 * @param xmlKey xml配置文件中指定日志文件的key
	 * @param info 日志信息，被转化为字符串
	 */
	public static void writeXML(String xmlKey ,Object info){
		String logFile = formatLogFile(xmlKey);
		// A null info throws NullPointerException before anything is written.
		write(logFile, info.toString());
	}
	
	/**
	 * 按照日志时间戳写日志到xml配置文件中指定的日志文件中
	 * @param xmlKey xml配置文件中指定日志文件的key
	 * @param info 日志信息，被转化为字符串
	 */
	public static void writeXML(String xmlKey ,Object... info){
		String logFile = formatLogFile(xmlKey);
		// Each element becomes its own line, and the file is reopened per element. A single String
		// argument binds to the String overload instead.
		for(Object i:info){
			write(logFile, i.toString());
		}
	}
	
	/**
	 * 按照日志时间戳写日志到xml配置文件中指定的日志文件中
	 * @param xmlKey xml配置文件中 log-files 中指定的key
	 * @param exception
	 */
	public static void writeXML(String xmlKey ,Exception exception){
		String logFile = formatLogFile(xmlKey);
		writeException(logFile, exception);
	}
	
	public static void writeXML(String xmlKey ,String message ,Exception exception){
		String logFile = formatLogFile(xmlKey);
		writeException(logFile, message ,exception);
	}
	
	// 日志文件名中括号内的部分作为日期格式，替换为当前时间
	private static String formatLogFile(String xmlKey ){
		XMLSingleFactory xmlSingleFactory = XMLSingleFactory.getInstance();
		String logFile = xmlSingleFactory.getValue(xmlKey);
		if(logFile.indexOf("(") >= 0 && logFile.indexOf(")") >= 0){
			String startlog = logFile.substring(0 ,logFile.indexOf("("));
			String endlog = logFile.substring(logFile.indexOf(")") + 1 ,logFile.length());
			String timestamp = logFile.substring(logFile.indexOf("(") + 1 ,logFile.indexOf(")"));
			SimpleDateFormat sf = new SimpleDateFormat(timestamp);
			// GMT+08 is fixed, so the file name changes at that zone's midnight whatever the
			// server's default zone.
			sf.setTimeZone(TimeZone.getTimeZone("GMT+08"));
			logFile = startlog + sf.format(new Date()) + endlog;
		}
		return logFile;
	}
	
	public static void writeException(String filename, String message, Exception exception){
		PrintWriter printWriter = null;
		try {
			printWriter = new PrintWriter(new FileWriter(filename, true));
			// message follows the Date text with no separator, so callers supply their own
			// spacing.
			printWriter.write(new Date().toString() + message + ", ");
			exception.printStackTrace(printWriter);
		} catch(Exception e) {
		}
		if (printWriter != null) printWriter.close();
	}
	
	/**
	 * result must hold at least the combined length of objs. Sources are copied back to back in
	 * argument order. A short result throws IndexOutOfBoundsException partway through.
	 */
	public static void mergeArray(Object[] result ,Object[]... objs ){
		int index = 0;
		for(Object[] obj:objs){
			System.arraycopy(obj, 0, result, index, obj.length);
			index += obj.length;
		}
	}
	
	public static void write(String filename, String info){
		FileWriter fileWriter = null;
		try {
			fileWriter = new FileWriter(filename, true);
			// Each call appends exactly one line ending in CRLF. The finally block closes the
			// writer even when the write fails.
			fileWriter.write(info + "\r\n");
		} catch(Exception e) {
		} finally {
			try {
				if (fileWriter != null) fileWriter.close();
			} catch(Exception e) {
			}
		}
	}

	public static String getStackTrace(Exception e){
		Writer w = new StringWriter();
		e.printStackTrace(new PrintWriter(w));
		return w.toString();
	}
	
	/**
	 * Values are boxed longs in bytes, read at the moment of the call.
	 */
	public static Map<String ,Object> getJVMMemory(){
		Map<String ,Object> map = new HashMap<String ,Object>();
		Runtime r = Runtime.getRuntime();
		map.put("JVMFreeMemory", r.freeMemory());
		map.put("JVMMaxMemory", r.maxMemory());
		map.put("JVMTotalMemory", r.totalMemory());
		return map;
	}
	
	/**
	 * 只调动System.out.printf方法
	 * @param format
	 * @param x
	 */
	public static void printf(String format, Object... x){
		System.out.printf(format, x);
	}
	
	/**
	 * 只调用System.out.println(),先执行print方法，完成后执行println
	 * @param x
	 */
	public static void println(Object... x){
		// Elements print with no separator between them. A single argument binds to
		// println(Object) and not to this varargs form.
		for(Object o:x){
			System.out.print(o);
		}
		System.out.println();
	}
	
	
	/**
	 * 只调动System.out.println（）方法
	 * @param x
	 */
	public static void println(Object x){
		System.out.println(x);
	}
	
	/**
	 * 只调动System.out.println（）方法,只换行
	 */
	public static void println(){
		System.out.println();
	}
	
	
	/**
	 * 只调动System.out.print方法，未换行
	 * @param x
	 */
	public static void print(Object x){
		System.out.print(x);
	}
	
	/**
	 * 只调动System.exit(status)方法
	 * @param status
	 */
	public static void exit(int status){
		System.exit(status);
	}
}

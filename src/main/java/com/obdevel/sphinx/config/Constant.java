/*
 * Holds shared constants: the classpath config file name, the Sphinx index names for all, on-sale
 * and sold-out products, category column positions, a highlight template, log-type config keys,
 * and a cached max_matches value that XMLSingleFactory fills on first read.
 */
package com.obdevel.sphinx.config;

/**
 * 系统常量
 */
public class Constant {

	public final static String configName = "/conf.xml";
	public final static String tableName_all = "product_all";
	public final static String tableName_sale = "product";
	public final static String tableName_sold = "product_sold";
	public final static int ID = 0;
	public final static int NAME = 1;
	public final static int LEVEL = 2;
	public final static int HAS_LEAF = 3;
	public final static int TPL = 4;
	public final static String CATEGORY_DATA_FILE = "/category.dat";
	public final static String HL = "<lable style='color:red;'>CONTENT</lable>";
	public final static String trustUnlabeledRedisKey = "book_";
	public final static String trustFieldName = "trust";
	
	
	/**
	 * Zero means not yet loaded; getMaxMatchesNumber stores the parsed config value here and
	 * returns it directly once it is positive. It is protected so XMLSingleFactory in the same
	 * package can write it.
	 */
	protected static Integer MAX_MATCHES = 0;
	public static final String INDEX = "product";
	/** 重建索引失败队列名 */
	public static final String FailureQueueName = "IndexUpdate:product:FailureQueue";
	
	
	public static final String USER = "verify";
	public static final String AUTOUSER = "smartVerify";
	public static final String PASSWORD = "";
	public static final String methodName = "updateIndex";
	/**
	 * 日志记录类型的配置键，供Self.writeXML使用
	 */
	public static final String SEARCH_ERROR = "configuration.log-files.search-info.error";
	public static final String SEARCH_INFO = "configuration.log-files.search-info.info";
	public static final String TRUST_ERROR = "configuration.log-files.trust-info.error";
	public static final String TRUST_INFO = "configuration.log-files.trust-info.info";


}

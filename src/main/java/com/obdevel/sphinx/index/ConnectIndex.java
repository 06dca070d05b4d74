/*
 * Wraps one JDBC Connection to a MySQL-protocol endpoint, a database or Sphinx, and runs
 * statements on it. A caller opens it with commonConnection, then issues indexQuery,
 * indexQueryCount, executeQuery, executeQueryNotIndexBook or executeUpdate, and ends with
 * closeConnection; the query methods use the field that commonConnection sets, so that call must
 * come first. Index queries select the columns registered in the shared static rows map, filled by
 * initRowsMap, and turn results into IndexBook objects through DomainTransform. Caught
 * SQLExceptions are passed to Self.writeXML and the methods return what they have so far instead
 * of throwing.
 */
package com.obdevel.sphinx.index;

import com.obdevel.sphinx.config.Constant;
import com.obdevel.sphinx.config.XMLSingleFactory;
import com.obdevel.sphinx.domain.IndexBook;
import com.obdevel.sphinx.transform.DomainTransform;
import com.obdevel.verify.Self;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 类名 ConnectIndex
 * 作用 负责数据库和sphinx的连接、关闭和查询
 */
public class ConnectIndex {

	/** 数据库连接  */
	private Connection connect = null;
	/** 索引数据结果集映射  */
	private static LinkedHashMap<String,Integer> rows = new LinkedHashMap<String,Integer>();
	
	/**
	 * commitDBKey is first tried as a config group; if that yields no entries it is used verbatim
	 * as the JDBC URL, so a ready-built URL can be passed instead of a key.
	 */
	protected Connection commonConnection(String commitDBKey,String signKey){
		XMLSingleFactory xml = XMLSingleFactory.getInstance();
		HashMap<String,String> dbConfMap = xml.getValues(commitDBKey,true);
		try{
			//1.加载驱动
			Class.forName("org.gjt.mm.mysql.Driver").newInstance();
			//2.设置连接地址，无对应配置时直接把键当作url
			StringBuffer strConn = new StringBuffer();
			strConn.append("jdbc:mysql://");
			if(dbConfMap!=null&&dbConfMap.size()>0){
				strConn.append(dbConfMap.get("host")).append(":");
				strConn.append(dbConfMap.get("port")).append("/").append(dbConfMap.get("dataname"));
				// allowMultiQueries is added only to URLs built from config.
				strConn.append("?useUnicode=true&characterEncoding=UTF-8&allowMultiQueries=true");
			}else{
				strConn.delete(0, strConn.length());
				strConn.append(commitDBKey);
			}
			//3.建立连接数据库
			if(signKey!=null){
				// The signKey group must supply "username" and "password" entries.
				HashMap<String,String> signMap = xml.getValues(signKey,true);
				
				connect = DriverManager.getConnection(strConn.toString(), signMap.get("username"), signMap.get("password"));
			}else{
				connect = DriverManager.getConnection(strConn.toString());
			}
			if(connect==null){
				Self.writeXML(Constant.SEARCH_ERROR, "连接索引数据库失败！");
			}
		}catch(InstantiationException e){
			Self.writeXML(Constant.SEARCH_ERROR, e);
		}catch(IllegalAccessException e){
			Self.writeXML(Constant.SEARCH_ERROR, e);
		}catch(ClassNotFoundException e){
			Self.writeXML(Constant.SEARCH_ERROR, e);
		} catch (SQLException e) {
			Self.writeXML(Constant.SEARCH_ERROR, e);
		}
		// On a caught failure the field is not reassigned, so this returns its previous value,
		// null for a fresh instance.
		return connect;
	}
	
	protected void initRowsMap(){
		// Once filled the map holds 19 entries, so later calls skip the puts; repeating them would
		// only overwrite the same keys.
		if(rows.size()<18){
			rows.put("id", 1);
			rows.put("biztype", 2);
			rows.put("itemname", 3);
			rows.put("shopname", 4);
			rows.put("shopid", 5);
			rows.put("userid", 6);
			rows.put("catid", 7);
			rows.put("author", 8);
			rows.put("press", 9);
			rows.put("pubdate", 10);
			rows.put("price", 11);
			rows.put("addtime", 12);
			rows.put("isbn", 13);
			rows.put("imgurl", 14);
			rows.put("quality", 15);
			rows.put("salestatus", 16);
			rows.put("area", 17);
			rows.put("number", 18);
			rows.put("tag", 19);
		}
	}
	/**
	 * 索引查询
	 * @param tableName查询索引名字 product_all | product | product_sold
	 * @param where查询条件，为空时不拼接WHERE
	 * @param limit分页参数，为空时不拼接
	 * @return
	 */
	protected HashMap<String, Object> indexQuery(String tableName, String where,String limit){
		
		HashMap<String, Object> ret = new HashMap<String, Object>();
		StringBuffer sql = new StringBuffer("SELECT ");
		//查询字段拼接
		Iterator<String> iterator = rows.keySet().iterator();
		while(iterator.hasNext()){
			String key = iterator.next();
			sql.append(key).append(",");
		}
		sql.deleteCharAt(sql.length()-1);
		sql.append(" FROM ").append(tableName);
		//查询条件where
		if (where != null && !"".equals(where.trim())) {
			sql.append(" WHERE ").append(where);
		}
		//分页
		if(limit != null && !"".equals(limit.trim())){
			// limit is appended with no separator, so it must start with its own space, e.g. "
			// LIMIT 0,20".
			sql.append(limit);
		}
		//执行查询
		Statement st = null;
		ResultSet rs = null;
		try {
			Self.writeXML(Constant.SEARCH_INFO,"执行查询SQL：\r\n" + sql);
			st = connect.createStatement ();
			rs = st.executeQuery (sql.toString());
			// 表结构转换为BOOK对象实体
			List<Object> result = DomainTransform.parseDomain(IndexBook.class,rs,rows);
			ret.put("items", result);
			rs.close();
			//获取本次命中的总数量
			rs = st.executeQuery("show meta");
			String total = this.getTotalByMetaResultSet(rs);
			ret.put("total", total);
			rs.close();
			// The StringBuffer itself is stored, not a String.
			ret.put("sql", sql);

		} catch (SQLException e) {
			Self.writeXML(Constant.SEARCH_ERROR,e);
		} finally {
			// 释放资源
			try {
				if (st != null) {
					st.close();
				}
			} catch (SQLException e) {
				Self.writeXML(Constant.SEARCH_ERROR,e);
			}
		}

		// After an SQLException the map may lack items, total or sql.
		return ret;
	}

	protected int indexQueryCount(String sphinxIndex,String where){
		int ret = 0;
		Statement st = null;
		ResultSet rs = null;
		StringBuffer countSQL = new StringBuffer("SELECT COUNT(*)");
		countSQL.append(" FROM ").append(sphinxIndex);
		//查询条件where
		if (where != null && !"".equals(where.trim())) {
			countSQL.append(" WHERE ").append(where);
		}
		//执行查询
		try {
			Self.writeXML(Constant.SEARCH_INFO,"执行查询SQL：\r\n" + countSQL);
			st = connect.createStatement ();
			rs = st.executeQuery (countSQL.toString());
			// COUNT(*) gives one row; if next() finds none, getRow() is 0 and the result stays 0.
			rs.next();
			if(rs.getRow()>0){
				ret = rs.getInt(1);
			}
		} catch (SQLException e) {
			e.printStackTrace();
			Self.writeXML(Constant.SEARCH_ERROR,e);
		} finally {
			// 释放资源
			try {
				if(rs!=null){
					rs.close();
				}
				if (st != null) {
					st.close();
				}
			} catch (SQLException e) {
				Self.writeXML(Constant.SEARCH_ERROR,e);
			}
		}
		return ret;
	}
	/**
	 * 执行查询，返回结果集以对象的方式表现ResultSet
	 *
	 * @param sql输入需要查询的SQL信息
	 * @return返回对象数组
	 */
	protected List<Object> executeQuery(String sql) {
		List<Object> ret = null;
		Statement st = null;
		ResultSet rs = null;
		//执行查询
		try {
			Self.writeXML(Constant.SEARCH_INFO,"执行查询SQL：\r\n" + sql);
			st = connect.createStatement ();
			rs = st.executeQuery(sql);
			ret = DomainTransform.parseDomain(IndexBook.class,rs,rows);
		} catch (SQLException e) {
			Self.writeXML(Constant.SEARCH_ERROR,e);
		} finally {
			// 释放资源
			try {
				if (rs != null) {
					rs.close();
				}
				if (st != null) {
					st.close();
				}
			} catch (SQLException e) {
				Self.writeXML(Constant.SEARCH_ERROR,e);
			}
		}
		return ret;
	}
	/**
	 * 执行查询，返回结果集默认为字符串
	 *
	 * @param sql输入需要查询的SQL信息
	 * @return返回对象数组
	 */
	protected List<HashMap<String,String>> executeQueryNotIndexBook(String sql) {
		List<HashMap<String,String>> ret = new ArrayList<HashMap<String,String>>();
		HashMap<String,String> temp = null;
		Statement st = null;
		ResultSet rs = null;
		//执行查询
		try {
			Self.writeXML(Constant.SEARCH_INFO,"执行查询SQL：\r\n" + sql);
			st = connect.createStatement ();
			rs = st.executeQuery(sql);
			ResultSetMetaData rsmd = rs.getMetaData();
			// Column names come from the result metadata; this local array hides the static rows
			// field.
			String[] rows = new String[rsmd.getColumnCount()];
			for(int i=1;i<=rsmd.getColumnCount();++i){
				rows[i-1] = rsmd.getColumnName(i);
			}
			while(rs.next()){
				temp = new HashMap<String,String>();
				for(String row:rows){
					// Every value is read as a string by column name, whatever its SQL type.
					temp.put(row, rs.getString(row));
				}
				ret.add(temp);
			}
		} catch (SQLException e) {
			Self.writeXML(Constant.SEARCH_ERROR,e);
		} finally {
			// 释放资源
			try {
				if (rs != null) {
					rs.close();
				}
				if (st != null) {
					st.close();
				}
			} catch (SQLException e) {
				Self.writeXML(Constant.SEARCH_ERROR,e);
			}
		}
		return ret;
	}

	protected int executeUpdate(String sql) {
		Statement st = null;
		int ret = 0;
		//执行修改
		try {
			Self.writeXML(Constant.SEARCH_INFO,"执行修改SQL：\r\n" + sql);
			st = connect.createStatement ();
			// Returns the affected row count, or 0 after a failure.
			ret = st.executeUpdate(sql);
		} catch (SQLException e) {
			Self.writeXML(Constant.SEARCH_ERROR,e);
		} finally {
			// 释放资源
			try {
				if (st != null) {
					st.close();
				}
			} catch (SQLException e) {
				Self.writeXML(Constant.SEARCH_ERROR,e);
			}
		}
		return ret;
	}

	/**
	 * 与Sphinx交互获取对应索引库命中的总数量。
	 * @param rs索引库执行show meta后返回的结果集
	 * @return
	 */
	protected String getTotalByMetaResultSet(ResultSet rs){
		String total = "0";
		try {
			while(rs.next()){
				// SHOW META rows are name/value pairs; the scan stops at total_found and leaves
				// "0" if it is absent.
				if("total_found".equals(rs.getString(1))){
					total = rs.getString(2);
					break;
				}
			}
		} catch (SQLException e) {
			Self.writeXML(Constant.SEARCH_ERROR,e);
		}
		return total;
	}
	/**
	 * 关闭数据库连接
	 */
	protected void closeConnection(){
        try{
        	if(connect!=null&&!connect.isClosed()){
        		connect.close();
        		// Clearing the field makes a repeated close call do nothing.
        		connect = null;
        	}
        } catch (SQLException e){
        	Self.writeXML(Constant.SEARCH_ERROR,e);
        }
	}
}

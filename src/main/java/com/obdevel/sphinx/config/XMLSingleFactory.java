/*
 * Loads /conf.xml from the classpath with dom4j once, flattens it into a map from dotted paths to
 * trimmed text, and answers single-key, group and max_matches lookups from that map. Each public
 * getter triggers the load lazily when the map is still null, so no explicit init call is needed.
 * The map is read and filled only inside synchronized methods of the one instance.
 */
package com.obdevel.sphinx.config;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 配置数据仓库（单例）
 *		加载读取xml配置
 */
public class XMLSingleFactory {
	private static final Logger log = LoggerFactory
			.getLogger(XMLSingleFactory.class);
	
	
	/** 缓存从xml读取的数据的仓库  */
	private HashMap<String,String> xml = null;
	/** dom4j的文档对象  */
	private Document doc = null;

	/** 单例变量  */
	private static XMLSingleFactory instance = null;


	public static XMLSingleFactory getInstance(){
		if(instance==null){
			instance = new XMLSingleFactory();
		}
		return instance;
	}
	private XMLSingleFactory(){}
	/**
	 * 创建一个读取配置文件的io流
	 * 用于初始化document
	 */
	private synchronized void readDocument() {
		if(doc!=null){
			return;
		}
		InputStream xmlIO = this.getClass().getResourceAsStream(Constant.configName);
		SAXReader reader = new SAXReader();
		try {
			// A parse failure is only logged, which leaves doc null.
			this.doc = reader.read(xmlIO);
			log.info("加载xml配置文件成功。");
		} catch (DocumentException e) {
			log.error("加载xml配置文件失败\r\n"+e.getMessage(),e);
		} finally {
			try {
				if(xmlIO!=null) xmlIO.close();
			}catch(IOException e){
				log.error("关闭xml日志io失败：\r\n"+e.getMessage(),e);
			}
		}
	}

	/**
	 * 配置文件加载到xml仓库中
	 */
	private synchronized void loadConfigXMLToCache(){
		if(this.doc==null){
			readDocument();
		}
		Element root = this.doc.getRootElement();
		if(this.xml==null){
			this.xml = new HashMap<String,String>();
		}
		// A null prefix makes the root element's own name the first key segment.
		addToCache(null, root);
	}

	/**
	 * 递归方法添加到xml仓库中
	 * @param name父级节点的名称
	 * @param parent本级节点
	 */
	private synchronized void addToCache(String name,Element parent){
		
		Iterator its = parent.elementIterator();
		while(its.hasNext()){
			// Each child receives the path down to this element; a child of root <configuration>
			// gets "configuration", and its children get "configuration.<child>".
			if(name!=null){
				addToCache(name+"."+parent.getName(),(Element)its.next());
			}else{
				addToCache(parent.getName(),(Element)its.next());
			}
		}
		if(parent.attributeCount()>0){
			Attribute attr = parent.attribute("name");
			// Only elements with attributes are stored, keyed by the parent path plus their name
			// attribute; e.g. <configuration><search-params><param name="max_matches">500</param>
			// stores "configuration.search-params.max_matches" -> "500", with no "param" segment.
			String key = name+"."+attr.getText();
			this.xml.put(key, parent.getTextTrim());
		}
	}

	/**
	 * 获取单个配置属性，不包含部分模糊属性
	 * @param name
	 * @return
	 */
	public synchronized String getValue(String name){
		if(this.xml==null){
			loadConfigXMLToCache();
		}
		String value = "";
		// An unknown key yields "" rather than null.
		if(this.xml.containsKey(name)){
			value = this.xml.get(name);
		}
		return value;
	}
	/**
	 * 获取同类配置属性
	 * @param name配置键
	 * @param islike是否模糊查询，比如dbconf这种键名，可能会有多个配置信息的键。
	 * @return
	 */
	public synchronized HashMap<String,String> getValues(String name,boolean islike){

		if(this.xml==null){
			loadConfigXMLToCache();
		}
		HashMap<String,String> ret = null;
		if(name!=null&&name.trim()!=""){
			ret = new HashMap<String,String>();
			String val = getValue(name);
			// Fuzzy mode runs only when the exact key is absent; any key containing "."+name is
			// re-keyed by its last segment, e.g.
			// "configuration.shop-database-params.main-params.host" becomes "host".
			if(islike&&"".equals(val)){
				for(String k : this.xml.keySet()){
					if (k.lastIndexOf("."+name)>-1){
						ret.put(k.substring(k.lastIndexOf(".")+1), this.xml.get(k));
					}
				}
			}else{
				// An exact hit, or a miss when islike is false, gives a one-entry map whose value
				// may be "".
				ret.put(name, val);
			}
		}
		return ret;
	}
	/**
	 * 获取最大匹配数（max_matches）
	 * @return
	 */
	public synchronized int getMaxMatchesNumber(){
		if(Constant.MAX_MATCHES>0){
			return Constant.MAX_MATCHES;
		}
		String key = "configuration.search-params.max_matches";
		if(this.xml==null){
			loadConfigXMLToCache();
		}
		if(this.xml!=null&&this.xml.containsKey(key)){
			key = this.xml.get(key).trim();
			if(!"".equals(key)){
				try{
					Constant.MAX_MATCHES = Integer.parseInt(key);
					return Constant.MAX_MATCHES;
				}catch(NumberFormatException e){
					log.error("谁TM的把最大峰值配置成了非数字\r\n"+e.getMessage(),e);
					// Non-numeric or missing values fall back to 10000 without caching, so the
					// config is checked again on each call.
					return 10000;
				}
			}
		}
		return 10000;
	}
}

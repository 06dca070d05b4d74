/*
 * Splits a keyword into words, either locally with an IK analyzer or through a remote RPC
 * segmentation service whose address comes from the XML configuration. A lazily created single
 * instance holds the analyzer, and its constructor overwrites the static RPCURL when the
 * configured address is non-blank. tokenRPC calls the remote getSegWords method and, when that
 * yields no words or throws, falls back to token. Callers therefore still get local tokens when
 * the service is unreachable.
 */
package com.obdevel.sphinx.utils;

import com.obdevel.sphinx.config.Constant;
import com.obdevel.sphinx.config.XMLSingleFactory;
import com.obdevel.verify.Self;
import com.obdevel.verify.rpc.SimpleRpcClient;

import java.io.IOException;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.tokenattributes.CharTermAttribute;
import org.wltea.analyzer.lucene.IKAnalyzer;

/**
 * lucene 分词工具类
 */
public class AnalyzerUtils {

    private static AnalyzerUtils instance = null;

    private Analyzer analyzer;
    /**
     * Passing true to IKAnalyzer selects its smart segmentation mode; the analyzer is built once
     * and reused by every token call.
     */
    private AnalyzerUtils() {
        analyzer = new IKAnalyzer(true);
        XMLSingleFactory xml = XMLSingleFactory.getInstance();
        String rpcURL = xml.getValue("configuration.other-service-address.NewSearchAnalyzerService");
        // A blank or missing config value leaves RPCURL at its initial value.
        if(rpcURL!=null && !"".equals(rpcURL.trim())){
            RPCURL = rpcURL;
        }
    }

    /**
     * Creates the instance on the first call and returns the same object afterwards.
     */
    public static AnalyzerUtils getInstace() {
        if (instance == null) {
            instance = new AnalyzerUtils();
        }
        return instance;
    }

    /**
     * 对关键词进行本地分词
     *
     * @param keyword 指定源关键词
     * @return 分词后的关键词列表，关键词为空时返回null
     */
    public List<String> token(String keyword) {
        // Null or blank input yields null rather than an empty list, so callers must check for
        // null.
        if (keyword == null || "".equals(keyword.trim()))
            return null;

        List<String> keys = new ArrayList<String>();
        TokenStream st = null;
        try {
            st = this.analyzer.tokenStream(null, new StringReader(keyword));
            // Lucene requires reset before the first incrementToken call.
            st.reset();
            CharTermAttribute term = st.getAttribute(CharTermAttribute.class);
            while (st.incrementToken()) {
                keys.add(term.toString());
            }
            // When the analyzer emits no tokens, the whole keyword is returned as the single
            // entry.
            if (keys.size() <= 0) {
                keys.add(keyword);
            }

        } catch (IOException e) {
            // On an IOException the tokens gathered so far are still returned.
            Self.writeXML(Constant.SEARCH_ERROR, "分词错误\r\n", e);
        } finally {
            try {
                if (st != null) st.close();
            } catch (IOException e) {
                Self.writeXML(Constant.SEARCH_ERROR, "关闭词组器异常\r\n", e);
            }
        }
        return keys;
    }

    /**
     * Static but assigned in the constructor, so it only holds the configured address after
     * getInstace has run.
     */
    private static String RPCURL = "";

    /**
     * 通过远程分词服务对关键词进行分词，失败时使用本地分词
     *
     * @param keyword 指定源关键词
     * @return 分词后的关键词列表
     */
    public List<String> tokenRPC(String keyword){
        List<String> keysList = new ArrayList<String>();
        Map<String,Object> parameters = new HashMap<String,Object>();
        parameters.put("key", keyword);
        try {
            SimpleRpcClient client = new SimpleRpcClient(RPCURL);
            Map<String,Object> result = client.call("getSegWords", parameters);
            if(result!=null){
                // Concatenating with "" turns a missing value into the text "null", so equals
                // cannot throw.
                String queryRet = ""+result.get("queryRet");
                if(queryRet.equals("true")){
                    @SuppressWarnings("unchecked")
                    Map<String,String> wordsMap = (Map<String,String>)result.get("result");
                    String wordsString = wordsMap.get("words");
                    // 服务返回以空格分隔的词
                    String[] keys = wordsString.split(" ");
                    for(String k:keys){
                        keysList.add(k);
                    }
                }
            }
        } catch (MalformedURLException e) {
            Self.writeXML(Constant.SEARCH_ERROR, e);
        } catch (Exception e) {
            Self.writeXML(Constant.SEARCH_ERROR, e);
        }
        // Any failure or empty reply leads here; for a blank keyword token returns null and the
        // result stays empty.
        if(keysList.size()<=0){
            List<String> localKeys = this.token(keyword);
            if(localKeys!=null){
                keysList.addAll(localKeys);
            }
        }
        return keysList;
    }
}

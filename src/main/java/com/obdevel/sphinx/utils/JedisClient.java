/*
 * Wraps Redis access for keeping a numeric trust field in hashes and for pushing onto lists.
 * Instances are cached per configuration key, and each method opens its own connection and
 * disconnects in finally. trustToMinus100 marks words with -100, and incr resets such marks to 1
 * while reporting them as new.
 */
package com.obdevel.sphinx.utils;

import com.obdevel.sphinx.config.Constant;
import com.obdevel.sphinx.config.XMLSingleFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import redis.clients.jedis.Jedis;

public class JedisClient {
    private String host = "";
    private int port = 0;

    private static HashMap<String, JedisClient> instances = new HashMap<String, JedisClient>();

    /**
     * The config must have exactly two entries, host and port; otherwise nothing is cached, null
     * is returned, and the next call tries again. A non-numeric port throws from parseInt.
     */
    public static synchronized JedisClient getInstance(String key){
        if(!instances.containsKey(key)){
            HashMap<String, String> config = XMLSingleFactory.getInstance().getValues(key, true);
            if(config!=null && config.size()==2){
                instances.put(key, new JedisClient(config.get("host"),Integer.parseInt(config.get("port"))));
            }
        }
        return instances.get(key);
    }

    private JedisClient(String host, int port) {
        this.host = host;
        this.port = port;
    }


    /**
     * Returns the keys whose field was missing or -100. For example, "5" becomes 6 and is not
     * returned; a missing field is created as 1 by hincrBy and returned; "-100" is set to "1" and
     * returned.
     */
    public List<String> incr(List<String> keys){
        Jedis jedis = new Jedis(host, port);
        jedis.connect();
        // 返回用于重新入队新词的列表
        List<String> newKey = new ArrayList<String>();
        // 用于指导是否增添和加一的变量
        String keyValue = null;
        Iterator<String> iterator = keys.iterator();
        try {
            while (iterator.hasNext()){
                String key = iterator.next();
                keyValue = jedis.hget(key, Constant.trustFieldName);
                // 词不存在或为负值时，需要加入到新词列表中
                if(keyValue==null || keyValue.equals("-100")){
                    newKey.add(key);
                }
                if("-100".equals(keyValue)){
                    // 负值直接重置为1
                    jedis.hset(key, Constant.trustFieldName,"1");
                }else{
                    // 否则加一，不存在时新建
                    jedis.hincrBy(key, Constant.trustFieldName, 1);
                }
            }
        } finally {
            jedis.disconnect();
        }
        return newKey;
    }

    public void trustToMinus100(List<String> keys){
        Jedis jedis = new Jedis(host, port);
        jedis.connect();
        String key = null;
        Iterator<String> iterator = keys.iterator();
        try {
            while (iterator.hasNext()){
                key = iterator.next();
                jedis.hset(key, Constant.trustFieldName,"-100");
            }
        } finally {
            jedis.disconnect();
        }
    }

    public void put(String key,String value){
        Jedis jedis = new Jedis(host, port);
        jedis.connect();
        try {
            // Pushes onto the head of the list.
            jedis.lpush(key,value);
        } finally {
            jedis.disconnect();
        }
    }
}

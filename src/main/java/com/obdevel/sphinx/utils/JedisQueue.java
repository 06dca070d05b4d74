/*
 * Keeps a process-wide concurrent map from string keys to integer counters. Helpers can set many
 * keys to 1 or -100 or add one to each. All state is static, so every caller shares the same map.
 */
package com.obdevel.sphinx.utils;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class JedisQueue {

    private static ConcurrentHashMap<String,Integer> jedisQueue = new ConcurrentHashMap<String, Integer>();

    public static void put(String key,int val) {
        jedisQueue.put(key, val);
    }

    public static boolean contains(String key){
        return jedisQueue.containsKey(key);
    }

    /**
     * Absent keys give 0. If a key is removed between the check and the read, getOrDefault also
     * yields 0.
     */
    public static int get(String key){
        int ret = 0;
        if(contains(key)) {
            ret = jedisQueue.getOrDefault(key, ret);
        }
        return ret;
    }

    public static void putAllValueOne(String[] keys){
        if(keys.length>0){
            for(String k:keys){
                put(k,1);
            }
        }
    }

    public static void putAllValueMinus100(String[] keys){
        if(keys.length>0){
            for(String k:keys){
                put(k,-100);
            }
        }
    }

    public static String[] keys(){
        // Returns a snapshot array of keys; later changes to the map do not alter it.
        return jedisQueue.keySet().toArray(new String[]{});
    }

    public static void del(String key){
        if(contains(key))
            jedisQueue.remove(key);
    }

    public static void putAllValuePlusOne(List<String> keys){
        if(keys.size()>0){
            String k = null;
            Iterator <String> iterator = keys.iterator();
            while (iterator.hasNext()){
                k=iterator.next();
                // merge starts an absent key at 1 and adds 1 to a present one, atomically per key,
                // so -100 becomes -99.
                jedisQueue.merge(k, 1, Integer::sum);
            }
        }
    }

}

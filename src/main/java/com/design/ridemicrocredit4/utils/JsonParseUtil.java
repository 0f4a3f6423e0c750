/*
 * Converts JSON text or org.json objects into beans, string maps and typed lists through one
 * shared Jackson ObjectMapper, which is configured once when the class loads. Every method catches
 * IOException, prints its stack trace and returns null, so callers get null for malformed JSON or
 * a type mismatch rather than an exception.
 */
package com.design.ridemicrocredit4.utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.type.TypeFactory;
import org.json.JSONObject;

public class JsonParseUtil {

    private static ObjectMapper mapper = new ObjectMapper();

    static{
        mapper.disable(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES); //设置ObjectMapper在转换成bean时候忽略未知的字段
        // Lets a single JSON value fill an array or collection target as a one-element list, so
        // {"ids":5} maps to a List field as [5].
        mapper.configure(DeserializationConfig.Feature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
    }

    public static <T> T parseJsonToObject(JSONObject jsonObject,Class<T> valueType){
        T bean = null;
        try {
            // The JSONObject is turned back into text first; a null jsonObject throws
            // NullPointerException, which the IOException catch does not handle.
            bean = mapper.readValue(jsonObject.toString().getBytes(), valueType);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bean;
    }

    public static <T> T parseJsonToObject(String content,Class<T> valueType){
        T  bean=null;
        try {
            bean= mapper.readValue(content.getBytes(), valueType);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return  bean;
    }

    public static HashMap<String, String> parseJsonToMap(JSONObject jsonObject){
        HashMap<String,String> map = null;
        try {
            map = mapper.readValue(jsonObject.toString(),HashMap.class);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return map;
    }

    public static HashMap<String, String> parseJsonToMap(String content){
        HashMap<String,String> map = null;
        try {
            map = mapper.readValue(content,HashMap.class);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return map;
    }

    public static <T> List<T> paseJsonToList(String content,Class<T> classType){
        List<T> list = null;
        try {
            // Builds an ArrayList<T> type so each element is read as a T instead of a generic map.
            list = mapper.readValue(content.getBytes(), TypeFactory.collectionType(ArrayList.class, classType));
        } catch (IOException e) {
            e.printStackTrace();
        }

        return list;
    }
}

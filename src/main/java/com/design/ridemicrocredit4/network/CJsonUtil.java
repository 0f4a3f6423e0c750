/*
 * Static helpers read the server's response envelope from a fastjson JSONObject: a "code" string,
 * a "msg" string, a "data" object or array, and an integer "totalPages". parserJson combines them.
 * When code equals responseCode it returns data converted to the given class, otherwise the msg
 * string. For a null object each helper returns a fallback of false, an empty string, null or 1.
 */
package com.design.ridemicrocredit4.network;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.design.ridemicrocredit4.utils.CUtils;
import com.design.ridemicrocredit4.utils.ShowToastUtils;

import java.util.ArrayList;

import com.alibaba.fastjson.JSONArray;
import org.json.JSONException;

/**
 * 处理Json的工具类<br>
 * 通过这里来解析Json
 * 
 */
public class CJsonUtil {

	public static String CODE_JSON = "code";
	public static String MSG_JSON = "msg";
	public static String DATA_JSON = "data";
	public static String TOTALPAGES_JSON = "totalPages";
	/**
	 * The success value is compared as text against the code field.
	 */
	public static String responseCode = "2000";

	/**
	 * 这里进行code和正确码的比较,记得传入数值从后台获取的String类型
	 * 
	 * @param jsonOjbect
	 * @return
	 * @throws JSONException
	 */
	public static boolean parserJsonWithCode(JSONObject jsonOjbect) throws JSONException {

		if (jsonOjbect != null) {
			// getString returns a String or null, so the instanceof test below in effect only
			// rejects null.
			Object object = jsonOjbect.getString(CODE_JSON);
			if (object != null && object instanceof String) {
				// 与返回的正确码进行比较判断
				if (responseCode.equals(object.toString())) {
					// For example {"code":"2000"} gives true, while {"code":"500"} or a missing
					// code gives false.
					return true;
				} else {
					return false;
				}
			} else {
				return false;
			}
		} else {
			return false;
		}

	}

	/**
	 * 获取msg用于回显
	 * 
	 * @param jsonOjbect
	 * @return
	 * @throws JSONException
	 */
	public static String parserJsonWithMsg(JSONObject jsonOjbect) throws JSONException {

		// Callers get "" rather than null when msg is absent or the object is null.
		String msg = "";

		if (jsonOjbect != null) {
			Object object = jsonOjbect.getString(MSG_JSON);
			if (object != null && object instanceof String) {
				msg = object.toString();
			}
		}

		return msg;
	}

	/**
	 * 获取data
	 * 
	 * @param jsonOjbect
	 * @param object
	 * @return
	 */
	public static Object parserJsonWithData(JSONObject jsonOjbect, Class object) {
		Object ret = null;
		if (jsonOjbect != null) {
			try {
				// get rather than getString keeps the raw type, which decides between one object
				// and a list.
				Object json = jsonOjbect.get(DATA_JSON);

				if (json != null) {
					if (json instanceof JSONObject) {
						JSONObject jsonObject = (JSONObject) json;
						// Round-trips through JSON text so fastjson binds the fields to the target
						// class.
						ret = JSON.parseObject(jsonObject.toJSONString(), object);
					} else if (json instanceof JSONArray) {
						JSONArray jsonArray = (JSONArray) json;
						// For data [{...},{...}] this yields an ArrayList of two instances of the
						// class; callers must cast the returned Object.
						ArrayList<Object> arrayList = new ArrayList<>();

						for (int i = 0; i < jsonArray.size(); i++) {
	
							Object obj = JSON.parseObject(jsonArray.get(i).toString(), object);
							arrayList.add(obj);
						}
						// Data of any other type, such as a plain string or number, leaves the
						// result null.
						ret = arrayList;
					}

				}
			} catch (Exception e) {
				// Parse errors are printed and swallowed, so a failure also comes back as null.
				e.printStackTrace();
			}
		}

		return ret;
	}

	/**
	 * 获取请求总页数
	 * 
	 * @param jsonOjbect
	 * @return
	 * @throws JSONException
	 */
	public static Integer parserJsonWithTotalPages(JSONObject jsonOjbect) throws JSONException {
		// Falls back to 1 when the key is missing or not an Integer; a string "5" therefore gives
		// 1, while a number 5 gives 5.
		Integer totalPages = 1;
		if (jsonOjbect != null) {
			Object object = jsonOjbect.get(TOTALPAGES_JSON);
			if (object != null && object instanceof Integer) {
				totalPages = Integer.valueOf(object.toString());
			}
		}

		return totalPages;
	}

	/**
	 * 全部Json解析<br>
	 * 
	 * 1.code为2000：返回data解析后的对象<br>
	 * 2.code不为2000：返回msg的String字段<br>
	 * 
	 * 该方法不支持分页，因为它调用了CJsonUtil.parserJsonWithData(jsonObject, class);
	 * 
	 * @param jsonOjbect
	 * @param object
	 * @return
	 * @throws JSONException
	 */
	public static Object parserJson(JSONObject jsonOjbect, Class object) throws JSONException {
		// The result is either the data result, which may be null, or the msg String, so callers
		// must check which one came back.
		if (CJsonUtil.parserJsonWithCode(jsonOjbect)) {
			return CJsonUtil.parserJsonWithData(jsonOjbect, object);
		} else {
			return CJsonUtil.parserJsonWithMsg(jsonOjbect);
		}
	}

	/**
	 * 把返回的是json中的提示信息提示出来
	 * 
	 * @param jsonObject
	 * @throws JSONException
	 */
	public void showParserTip(Context context, JSONObject jsonObject) throws JSONException {
		// Unlike the other helpers this is an instance method; the toast appears only when
		// CUtils.checkIsNotNull accepts the message.
		String msg = CJsonUtil.parserJsonWithMsg(jsonObject);
		if (CUtils.checkIsNotNull(msg)) {
			ShowToastUtils.showToast(context, msg);
		}
	}

}

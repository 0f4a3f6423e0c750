/*
 * Plain JUnit checks of CJsonUtil's reply parsing. Success means the string code "2000"; any other
 * code, a missing code or a null object counts as failure, and then the reply's msg is returned
 * instead of data. On success, "data" is bound into the requested class, as one instance for an
 * object or a list of instances for an array.
 */
package com.design.ridemicrocredit4.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;

import org.junit.Test;

public class CJsonUtilTest {

    @Test
    public void onlyCode2000IsSuccessAndOtherRepliesGiveTheirMsg() throws Exception {
        assertTrue(CJsonUtil.parserJsonWithCode(JSON.parseObject("{\"code\":\"2000\",\"msg\":\"ok\"}")));
        assertFalse(CJsonUtil.parserJsonWithCode(JSON.parseObject("{\"code\":\"1\",\"msg\":\"ok\"}")));
        // With no "code" key, the reply counts as failure, not as an error.
        assertFalse(CJsonUtil.parserJsonWithCode(JSON.parseObject("{\"msg\":\"x\"}")));
        assertFalse(CJsonUtil.parserJsonWithCode(null));
        // On failure, parserJson returns the msg string in place of an object of the requested
        // class, so callers must check the type.
        assertEquals("验证码错误", CJsonUtil.parserJson(JSON.parseObject("{\"code\":\"4001\",\"msg\":\"验证码错误\"}"), Object.class));
        // A missing msg gives an empty string, not null.
        assertEquals("", CJsonUtil.parserJsonWithMsg(JSON.parseObject("{\"code\":\"4001\"}")));
    }

    @Test
    public void successBindsDataObjectOrArrayIntoTheRequestedClass() throws Exception {
        Object data = CJsonUtil.parserJson(JSON.parseObject("{\"code\":\"2000\",\"data\":{\"loan_id\":\"7\"}}"), java.util.HashMap.class);
        assertEquals("7", ((java.util.Map<?, ?>) data).get("loan_id"));
        // An array under "data" gives a List, each element bound to the class: here the first map
        // holds loan_id "8".
        Object list = CJsonUtil.parserJson(JSON.parseObject("{\"code\":\"2000\",\"data\":[{\"loan_id\":\"8\"}]}"), java.util.HashMap.class);
        assertEquals("8", ((java.util.Map<?, ?>) ((java.util.List<?>) list).get(0)).get("loan_id"));
    }
}

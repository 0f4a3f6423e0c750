/*
 * Checks the map that BeanFieldsGetter.testReflect builds from a bean's fields: inherited fields
 * are included, a subclass's own app_version overrides the ReqBean default, static and transient
 * fields are left out, unset fields are kept with a null value, and a null bean gives an empty
 * map.
 */
package com.design.ridemicrocredit4.okhttp.https.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.design.ridemicrocredit4.config.BaseInterface;
import com.design.ridemicrocredit4.vo.CancelBean;
import com.design.ridemicrocredit4.vo.LoginSmsVo;
import com.design.ridemicrocredit4.vo.VersionBean;

import org.junit.Test;

import java.util.Map;

public class BeanFieldsGetterTest {

    /**
     * Adds one static and one transient field to CancelBean, so the test can show both are skipped
     * while order_id is still sent.
     */
    static class WithStatic extends CancelBean {
        static String SHARED = "x";
        transient String local = "y";
    }

    @Test
    public void ownApp_versionWinsOverReqBeanDefault() throws Exception {
        LoginSmsVo vo = new LoginSmsVo();
        vo.setApp_version("9.9");
        // LoginSmsVo's own app_version wins over the inherited default.
        assertEquals("9.9", BeanFieldsGetter.testReflect(vo).get("app_version"));

        VersionBean version = new VersionBean();
        version.setApp_version("2.0");
        version.setSystem("android");
        Map<String, Object> map = BeanFieldsGetter.testReflect(version);
        assertEquals("2.0", map.get("app_version"));
        assertEquals("android", map.get("system"));
    }

    @Test
    public void inheritedFieldsAreSentAndStaticTransientAndNullHandled() throws Exception {
        WithStatic bean = new WithStatic();
        bean.setOrder_id("42");
        Map<String, Object> map = BeanFieldsGetter.testReflect(bean);
        assertEquals("42", map.get("order_id"));
        // CancelBean sets no app_version, so the inherited default, BaseInterface.appVersion, is
        // sent.
        assertEquals(BaseInterface.appVersion, map.get("app_version"));
        assertFalse(map.containsKey("SHARED"));
        assertFalse(map.containsKey("local"));

        Map<String, Object> unset = BeanFieldsGetter.testReflect(new CancelBean());
        // The key is present even though the value is null.
        assertTrue(unset.containsKey("order_id"));
        assertNull(unset.get("order_id"));
        assertTrue(BeanFieldsGetter.testReflect(null).isEmpty());
    }
}

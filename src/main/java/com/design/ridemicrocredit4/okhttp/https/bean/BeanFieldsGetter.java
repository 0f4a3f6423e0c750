/*
 * Reads every instance field of a bean, private and inherited ones included, into an ordered map
 * from name to value. It starts at the bean's own class and walks up to, but not including,
 * Object. A null bean gives an empty map.
 */
package com.design.ridemicrocredit4.okhttp.https.bean;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 通过反射取出请求Bean的字段名和值
 */
public class BeanFieldsGetter {

    public static Map<String, Object> testReflect(Object bean) throws Exception {
        Map<String, Object> map = new LinkedHashMap<>();
        if (bean == null) {
            return map;
        }
        for (Class<?> c = bean.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                // Static, transient and synthetic fields are skipped. A name already taken by a
                // subclass keeps the subclass value, e.g. a subclass field named app_version hides
                // the one in ReqBean.
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()
                        || map.containsKey(field.getName())) {
                    continue;
                }
                // Needed so field.get can read private fields such as ReqBean.app_version; any
                // failure propagates to the caller through throws Exception.
                field.setAccessible(true);
                map.put(field.getName(), field.get(bean));
            }
        }
        return map;
    }
}

/*
 * Turns a JSON reply into a BeanBase and fills bean objects from its "data" part by reflection.
 * parse reads "code" and "msg". When the code is 0, it hands a "data" object to parseObject or a
 * "data" array to parseArray, and keeps any other value as it is. parseObject creates the named
 * class and, for each JSON key, calls the public one-argument setter named "set" plus the key with
 * its first letter upper-cased. It recurses for nested objects and arrays, and parseArray applies
 * parseObject to each array element.
 */
package com.melnoro.utils;

import com.melnoro.yuefu.bean.BeanBase;

import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 解析Json数据，
 */
public class JsonParser {

    /**
     * 根据BeanName 创造返回Bean
     */
    public static BeanBase parse(String strJson, String className) {
        BeanBase bean = new BeanBase();
        // Only a malformed reply, or a "code" or "msg" of the wrong type, reaches the catch below,
        // because parseObject and parseArray catch their own errors and return null.
        try {
            JSONObject jsRoot = new JSONObject(strJson);
            if (jsRoot.has("code")) {
                bean.setCode(jsRoot.getInt("code"));
            }
            if (jsRoot.has("msg")) {
                bean.setMessage(jsRoot.getString("msg"));
            }
            if (bean.getCode() == 0) {
                if (jsRoot.has("data")) {
                    Object dataObj = jsRoot.get("data");
                    if (dataObj instanceof JSONObject) {
                        bean.setData(parseObject((JSONObject) dataObj, className));
                    } else if (dataObj instanceof JSONArray) {
                        bean.setData(parseArray((JSONArray) dataObj, className));
                    } else {
                        bean.setData(dataObj);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            bean.setCode(1);
            bean.setMessage("解析異常......");
            bean.setData(null);
        }
        return bean;
    }

    /**
     * Returns null for a null or empty object, and returns the JSONObject itself when no class
     * name is given. Otherwise the class needs a public no-argument constructor, and any exception
     * while filling it makes the whole result null.
     */
    public static Object parseObject(JSONObject jsonObject, String className) {
        Object returnObj = null;
        if (jsonObject == null || jsonObject.length() == 0) {
            return returnObj;
        }

        if (className == null || className.length() == 0) {
            return jsonObject;
        }

        try {
            // 生成bean
            Class<?> objClass = Class.forName(className);
            returnObj = objClass.newInstance();

            // 获取Bean 的方法
            Method[] methodArr = objClass.getMethods();
            // Keyed by name alone, so overloaded public methods that share a name overwrite each
            // other and only one of them is ever tried.
            Map<String, Method> methodMap = new HashMap<String, Method>();
            for (Method method : methodArr) {
                methodMap.put(method.getName(), method);
            }
            String keyName, key;
            Method method;
            Class<?> paramArr[];
            for (Iterator<?> iter = jsonObject.keys(); iter.hasNext(); ) {
                key = iter.next().toString();
                // The key "nickName" yields "setNickName"; lineToUpper returns the key unchanged,
                // so "nick_name" looks for "setNick_name".
                keyName = "set" + wordFirstToUpper(lineToUpper(key));
                if (!methodMap.containsKey(keyName)) {
                    continue;
                }
                method = methodMap.get(keyName);
                paramArr = method.getParameterTypes();
                // 必须且仅能有一个参数，否则肯定不是set方法
                if (paramArr.length != 1) {
                    continue;
                }
                Object paramValue = jsonObject.get(key);
                if (paramValue instanceof JSONObject) {
                    String paramTypeClassName = paramArr[0].getName();
                    // 判断是否存在com.xtuan.meijia.bean类名
                    if (Object.class.getName().equals(paramArr[0].getName()) && jsonObject.has(key + "_type")) {
                        paramTypeClassName = "com.xtuan.meijia.bean.Bean" + jsonObject.getString(key + "_type");
                    }
                    method.invoke(returnObj, parseObject((JSONObject) paramValue, paramTypeClassName));
                } else if (paramValue instanceof JSONArray) {
                    Type[] typeArr = method.getGenericParameterTypes();
                    // typeArr有且仅有一个项，否则肯定与JSON不能对应
                    if (typeArr.length != 1) {
                        continue;
                    }
                    // The element type comes from the setter's generic parameter, so a List<BeanX>
                    // setter gets a list of BeanX. A raw parameter type fails this cast, and the
                    // catch then makes the whole object null.
                    ParameterizedType pType = (ParameterizedType) typeArr[0];
                    Type[] tmpTypeArr = pType.getActualTypeArguments();
                    // tmpType有且仅有一个项，否则肯定与JSON不能对应
                    if (tmpTypeArr.length != 1) {
                        continue;
                    }
                    Class<?> tmpCls = (Class<?>) tmpTypeArr[0];
                    // 过滤模板类，判断是否存在com.xtuan.meijia.bean类名
                    if (Object.class.getName().equals(tmpCls.getName())) {
                        if (jsonObject.has(key + "_type")) {
                            method.invoke(returnObj, parseArray((JSONArray) paramValue,
                                    "com.xtuan.meijia.bean.Bean" + jsonObject.getString(key + "_type")));
                        } else {
                            continue;
                        }
                    } else {
                        method.invoke(returnObj, parseArray((JSONArray) paramValue, tmpCls.getName()));
                    }
                } else {
                    // Plain values are set only when the runtime class name equals the
                    // parameter's. A JSON number 5 is an Integer, so setAge(Integer) receives it
                    // but setAge(int) does not, and JSONObject.NULL never matches.
                    if (paramArr[0].getName().equals(paramValue.getClass().getName())) {
                        if (paramValue != null) {
                            method.invoke(returnObj, paramValue);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
        return returnObj;
    }

    /**
     * Returns null for a null array, a blank class name or an unknown class. Nested arrays and
     * objects that parse to null are left out, and plain values stay only if their class name
     * equals className, e.g. "java.lang.String".
     */
    public static List parseArray(JSONArray jsonArray, String className) {
        List<Object> returnObj = null;
        if (jsonArray == null || className == null || className.length() == 0) {
            return returnObj;
        }

        try {
            returnObj = new ArrayList<Object>();
            // 生成bean
            Class<?> objClass = Class.forName(className);
            // 获取Bean 的方法
            Method[] methodArr = objClass.getMethods();
            Map<String, Method> methodMap = new HashMap<String, Method>();
            for (Method method : methodArr) {
                methodMap.put(method.getName(), method);
            }
            Object obj;
            for (int i = 0; i < jsonArray.length(); i++) {
                obj = jsonArray.get(i);
                if (obj instanceof JSONObject) {
                    obj = parseObject((JSONObject) obj, className);
                    if (obj != null) {
                        returnObj.add(obj);
                    }
                } else if (obj instanceof JSONArray) {
                    continue;
                } else {
                    if (className.equals(obj.getClass().getName())) {
                        returnObj.add(obj);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
        return returnObj;
    }

    public static String lineToUpper(String str) {
        return str;
    }

    /**
     * Upper-cases only an ASCII a–z first letter by subtracting 32, so 'n' (110) becomes 'N' (78).
     * An empty string throws at charAt(0).
     */
    public static String wordFirstToUpper(String str) {
        int firstChar = str.charAt(0);
        if (firstChar >= 97 && firstChar <= 122) {
            firstChar -= 32;
        }
        return String.format("%c%s", firstChar, str.substring(1));
    }

}

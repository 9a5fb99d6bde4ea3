/*
 * Copies JSON data into bean fields by reflection and back out again. For each map key,
 * populateData first tries a public setter taking Object and otherwise writes the declared field
 * directly, recursing into nested objects and arrays through the field's type or generic element
 * type. convertToMap reads the declared fields back into a map, which saveBean writes to a file
 * and toString returns as JSON text. restoredBean parses a file and feeds it through populateData.
 * Errors are logged or printed rather than thrown, so a bean may end up only partly filled.
 */
package com.braretec.trans.english.bean;

import android.content.Context;

import com.braretec.trans.english.utils.LogUtil;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class JsonBean {
    /**
     * Fills this bean from map through the static overload.
     */
    public void populateData(Map map){
        populateData(this, map);
    }

    /**
     * 通过 data 给 object 的值
     */
    public static void populateData(Object object, Map data) {
        // Null or empty data leaves the object unchanged, and null values are skipped so the
        // existing field value stays.
        if (data != null && data.size() != 0) {
            Set<String> keys = data.keySet();
            for (String key : keys) {
                Object value = data.get(key);
                if (value == null) {
                    continue;
                }
                try {
                    Class objectClass = object.getClass();
                    // The setter name is "set" plus the capitalised key, e.g. "title" gives
                    // setTitle. Only a setter whose single parameter is declared Object matches,
                    // so typed setters fall through to the field path. An empty key throws here
                    // and is logged by the outer catch.
                    Method method = objectClass.getMethod("set" + key.substring(0, 1).toUpperCase() + key.substring(1), Object.class);
                    method.invoke(object, value);
                } catch (NoSuchMethodException e) {
                    LogUtil.log(e.toString());
                    Field field = null;
                    try {
                        // Only fields declared on the runtime class itself are found, not
                        // inherited ones; a missing field is logged below and that key is skipped.
                        field = object.getClass().getDeclaredField(key);
                        field.setAccessible(true);
                        if(value instanceof JSONObject){
                            // A nested object needs a field whose type is a JsonBean subclass with
                            // a no-argument constructor.
                            JsonBean bean = (JsonBean) field.getType().newInstance();
                            populateData(bean, (JSONObject) value);
                            field.set(object, bean);
                        }else if (value instanceof JSONArray){
                            ArrayList beans = new ArrayList();
                            JSONArray jsonArray = (JSONArray) value;
                            // The element type comes from the field's generic declaration, e.g.
                            // ArrayList<EnglishLifeBean> yields EnglishLifeBean; elements that are
                            // not objects, such as strings, are added unchanged.
                            Class arrayBean = (Class) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
                            for (Object o : jsonArray){
                                if(o instanceof JSONObject){
                                    JsonBean bean = (JsonBean) arrayBean.newInstance();
                                    populateData(bean, (JSONObject) o);
                                    beans.add(bean);
                                }else {
                                    beans.add(o);
                                }
                            }
                            field.set(object, beans);
                        }else {
                            // json-simple parses integers as Long, so int fields are set from the
                            // value's string form, e.g. Long 5 becomes "5" and then 5; every other
                            // field type receives the value as it is.
                            if(field.getType() == int.class){
                                int i = Integer.parseInt(value.toString());
                                field.setInt(object, i);
                            }else {
                                field.set(object, value);
                            }
                        }
                    } catch (Exception exx) {
                        LogUtil.log("object:"+object+"  field:"+field+"  value:"+value);
                        exx.printStackTrace();
                    }
                } catch (Exception ex) {
                    LogUtil.log(ex.toString());
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * 将成员变量和值以 map 的形式返回
     */
    public Map convertToMap(){
        // Reads only the fields declared on the runtime class, private ones included, into a new
        // map keyed by field name, with values stored as they are.
        Class objectClass = this.getClass();
        Field[] fields = objectClass.getDeclaredFields();
        if (fields != null) {
            Map map = new HashMap();
            for (Field field : fields) {
                try {
                    field.setAccessible(true);
                    map.put(field.getName(), field.get(this));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return map;
        }
        return null;
    }

    public void saveBean(String fileName){
        Writer writer = null;
        try {
            // Overwrites fileName with the bean's JSON in the platform default charset; closing
            // the writer in finally flushes the output.
            writer = new OutputStreamWriter(new FileOutputStream(fileName));
            JSONObject.writeJSONString(convertToMap(), writer);
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(writer != null){
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 通过JSonObject 生成 Bean 给成员变量
     */
    public static JsonBean restoredBean(Context context, String fileName, Class<JsonBean> beanClass){
        Reader reader = null;
        try {
            // Returns null if the file is missing or unparsable, or if its top level is not a JSON
            // object; otherwise returns a new beanClass instance filled through populateData.
            reader = new InputStreamReader(new FileInputStream(fileName));
            JSONParser parser = new JSONParser();
            JSONObject object = (JSONObject) parser.parse(reader);
            JsonBean bean = beanClass.newInstance();
            bean.populateData(object);
            LogUtil.log(""+bean);
            return bean;
        } catch (Exception e){
            e.printStackTrace();
        }finally {
            if(reader != null){
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Renders the field map as a JSON string, which is what restoredBean's log line prints.
     */
    @Override
    public String toString() {
        return JSONObject.toJSONString(convertToMap());
    }
}

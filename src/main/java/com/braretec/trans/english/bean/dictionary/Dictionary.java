/*
 * Holds a dictionary lookup result: the query, an error code, translations, a basic entry and web
 * definitions. getWebResult formats the web definitions as indented text, and isNull combines it
 * with the basic explanations to decide whether anything useful came back.
 */
package com.braretec.trans.english.bean.dictionary;

import android.text.TextUtils;

import java.util.ArrayList;

public class Dictionary {
    public String query;
    public String errorCode;//错误返回码
    public ArrayList<String> translation;//查询之后的翻译
    //基本词典
    public DictionaryBasic basic;
    //网络释义
    public ArrayList<DictionaryWeb> webList;

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public ArrayList<String> getTranslation() {
        return translation;
    }

    public void setTranslation(ArrayList<String> translation) {
        this.translation = translation;
    }

    public DictionaryBasic getBasic() {
        return basic;
    }

    public void setBasic(DictionaryBasic basic) {
        this.basic = basic;
    }

    public ArrayList<DictionaryWeb> getWebList() {
        return webList;
    }

    public void setWebList(ArrayList<DictionaryWeb> webList) {
        this.webList = webList;
    }

    /**
     * Each key is followed by its values, each on a new line prefixed "\t└", with a newline after
     * the last value. For example, key "a" with values ["x","y"] gives "a\n\t└x\n\t└y\n". A key
     * with no values gets no newline, so the next key follows it directly. Returns null for a null
     * or empty list.
     */
    public String getWebResult(){
        if (webList != null && webList.size() > 0) {
            StringBuffer web = new StringBuffer();
            for (int i = 0; i < webList.size(); i++) {
                DictionaryWeb dictionaryWeb = webList.get(i);
                web.append(dictionaryWeb.getKey());
                ArrayList<String> values = dictionaryWeb.getValue();
                for (int j = 0; j < values.size(); j++) {
                    String value = values.get(j);
                    web.append("\n\t└" + value);
                    if (j + 1 == values.size()) {
                        web.append("\n");
                    }
                }
            }
            return web.toString();
        }
        return null;
    }

    /**
     * True only when the basic explanation text is absent or empty and the web text is too; query
     * and translation are not checked.
     */
    public boolean isNull(){
        return (basic == null || TextUtils.isEmpty(basic.getExplainResult())) && TextUtils.isEmpty(getWebResult());
    }
}

/*
 * Titled entry holding a list of HistoryBean content items.
 */
package com.braretec.trans.english.bean;

import java.util.ArrayList;

public class EnglishLifeBean extends JsonBean {
    public String title;
    public ArrayList<HistoryBean> content;
}

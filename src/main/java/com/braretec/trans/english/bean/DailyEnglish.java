package com.braretec.trans.english.bean;

/**
 * One day's sentence from the daily-sentence API; the field names are the API's keys.
 */
public class DailyEnglish extends JsonBean {
    public String dateline;
    public String content;
    public String note;
    public String translation;
    public String picture2;
}

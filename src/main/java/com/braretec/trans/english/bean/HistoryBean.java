package com.braretec.trans.english.bean;

/**
 * One translated pair and the speaking language it was made in. The fields are declared here,
 * so JsonBean can fill them from the English-life data.
 */
public class HistoryBean extends JsonBean {
    public String transFrom;
    public String transTo;
    public String type;

    public HistoryBean() {
    }

    public HistoryBean(String transFrom, String transTo, String type) {
        this.transFrom = transFrom;
        this.transTo = transTo;
        this.type = type;
    }
}

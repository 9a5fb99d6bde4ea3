package com.braretec.trans.english.bean;

import java.util.ArrayList;

/**
 * A translate API answer: the language pair and one result per line of the query.
 */
public class TransConfig {
    public String from;
    public String to;
    public ArrayList<TransResult> trans_result;

    public void setFrom(String from) {
        this.from = from;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public void setTrans_result(ArrayList<TransResult> trans_result) {
        this.trans_result = trans_result;
    }
}

/*
 * Holds one translated line: the source text and its translation.
 */
package com.braretec.trans.english.bean;

public class TransResult {
    public String src;
    public String dst;

    public void setSrc(String src) {
        this.src = src;
    }

    public void setDst(String dst) {
        this.dst = dst;
    }
}

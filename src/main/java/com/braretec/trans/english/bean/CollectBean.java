/*
 * Adds bean-style getters and setters over the three public fields inherited from HistoryBean,
 * each reading or writing the field directly.
 */
package com.braretec.trans.english.bean;

/**
 * A collected pair, as CollectStore reads and writes it.
 */
public class CollectBean extends HistoryBean {

    public String getTransFrom() {
        return transFrom;
    }

    public void setTransFrom(String transFrom) {
        this.transFrom = transFrom;
    }

    public String getTransTo() {
        return transTo;
    }

    public void setTransTo(String transTo) {
        this.transTo = transTo;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}

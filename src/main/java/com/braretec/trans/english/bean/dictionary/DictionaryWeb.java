package com.braretec.trans.english.bean.dictionary;

import java.util.ArrayList;

/**
 * One web meaning: a phrase and its translations.
 */
public class DictionaryWeb {
    public String key;
    public ArrayList<String> value;

    public String getKey() {
        return key;
    }

    public ArrayList<String> getValue() {
        return value;
    }
}

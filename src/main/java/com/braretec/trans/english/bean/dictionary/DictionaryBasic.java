/*
 * Holds a word's basic dictionary entry: phonetics, explanation lines and audio links. The Result
 * methods turn these into display text and return null when the source is empty. The mp3 getters
 * substitute backup_mp3 whenever the specific UK or US link is empty.
 */
package com.braretec.trans.english.bean.dictionary;

import android.text.TextUtils;

import java.util.ArrayList;

public class DictionaryBasic {
    public String usPhonetic;//词的音标
    public String phonetic;//词的音标
    public String ukPhonetic;//词的音标
    public ArrayList<String> explains;//解释

    public String usPhonetic_mp3;
    public String ukPhonetic_mp3;
    public String backup_mp3;

    public String getUsPhonetic() {
        return usPhonetic;
    }

    public void setUsPhonetic(String usPhonetic) {
        this.usPhonetic = usPhonetic;
    }

    public String getPhonetic() {
        return phonetic;
    }

    public void setPhonetic(String phonetic) {
        this.phonetic = phonetic;
    }

    public String getUkPhonetic() {
        return ukPhonetic;
    }

    public void setUkPhonetic(String ukPhonetic) {
        this.ukPhonetic = ukPhonetic;
    }

    public ArrayList<String> getExplains() {
        return explains;
    }

    public void setExplains(ArrayList<String> explains) {
        this.explains = explains;
    }

    /**
     * Wraps the UK phonetic with the "英" label, e.g. "abc" becomes "英[abc]"; getUsPhoneticResult
     * does the same with "美". Both return null when the phonetic is null or empty.
     */
    public String getUkPhoneticResult() {
        if (!TextUtils.isEmpty(ukPhonetic)) {
            StringBuffer basicPhonetic = new StringBuffer();
            basicPhonetic.append("英[" + ukPhonetic + "]");
            return basicPhonetic.toString();
        }
        return null;
    }

    public String getUsPhoneticResult() {
        if (!TextUtils.isEmpty(usPhonetic)) {
            StringBuffer basicPhonetic = new StringBuffer();
            basicPhonetic.append("美[" + usPhonetic + "]");
            return basicPhonetic.toString();
        }
        return null;
    }

    /**
     * Joins the explanations with newlines and leaves no trailing newline, e.g. ["n. a","v. b"]
     * gives "n. a\nv. b"; a null or empty list gives null.
     */
    public String getExplainResult(){
        if (explains != null && explains.size() > 0) {
            StringBuffer basicExplain = new StringBuffer();
            for (int i = 0; i < explains.size(); i++) {
                basicExplain.append(explains.get(i));
                if (i + 1 < explains.size()) {
                    basicExplain.append("\n");
                }
            }
            return basicExplain.toString();
        }
        return null;
    }

    /**
     * Falls back to backup_mp3 when the US link is null or empty, and this may still return null
     * if both are unset.
     */
    public String getUsPhonetic_mp3() {
        return TextUtils.isEmpty(usPhonetic_mp3) ? backup_mp3 : usPhonetic_mp3;
    }

    public void setUsPhonetic_mp3(String usPhonetic_mp3) {
        this.usPhonetic_mp3 = usPhonetic_mp3;
    }

    public String getUkPhonetic_mp3() {
        return TextUtils.isEmpty(ukPhonetic_mp3) ? backup_mp3 : ukPhonetic_mp3;
    }

    public void setUkPhonetic_mp3(String ukPhonetic_mp3) {
        this.ukPhonetic_mp3 = ukPhonetic_mp3;
    }

    public String getBackup_mp3() {
        return backup_mp3;
    }

    public void setBackup_mp3(String backup_mp3) {
        this.backup_mp3 = backup_mp3;
    }
}

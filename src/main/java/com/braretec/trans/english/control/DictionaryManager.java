/*
 * Queries a dictionary web API for one word on a background thread and parses its JSON answer into
 * a Dictionary holding translations, a basic entry with phonetics and audio addresses, and web
 * meanings. loadDictionary drives the path: network fetch, parseDictionary, a success test, then a
 * post to the main handler that calls the listener. Only a found entry replaces the stored one, so
 * getDictionary keeps returning the previous word after a failed lookup. Callers read
 * getDictionary from the listener's success callback, when the new entry is already in place.
 */
package com.braretec.trans.english.control;

import android.content.Context;

import com.braretec.trans.english.bean.dictionary.Dictionary;
import com.braretec.trans.english.bean.dictionary.DictionaryBasic;
import com.braretec.trans.english.bean.dictionary.DictionaryWeb;
import com.braretec.trans.english.utils.CommonLib;
import com.braretec.trans.english.utils.LogUtil;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Looks words up in the dictionary web API and keeps the last entry found for the dictionary
 * panel.
 */
public class DictionaryManager {

    /**
     * The URL-encoded query word is appended after q=, so this text must stay the end of the
     * address.
     */
    private static final String DICTIONARY_URL = "http://fanyi.youdao.com/openapi.do?keyfrom=YOUR_YOUDAO_KEYFROM"
            + "&key=YOUR_YOUDAO_KEY&type=data&doctype=json&version=1.1&q=";
    /**
     * parseDictionary appends the encoded query and a type of 1 (UK voice) or 2 (US voice) to this
     * base.
     */
    private static final String VOICE_URL = "http://dict.youdao.com/dictvoice?audio=";

    /**
     * One instance per process, holding the last found entry for every screen that asks.
     */
    private static DictionaryManager instance;
    public Context appContext;
    private Dictionary dictionary;

    private DictionaryManager(Context context) {
        appContext = context;
    }

    public static synchronized DictionaryManager getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, so the singleton does not hold on to the Activity
            // that first asked for it.
            instance = new DictionaryManager(context.getApplicationContext());
        }
        return instance;
    }

    public Dictionary getDictionary() {
        return dictionary;
    }

    /**
     * Fetches the entry off the main thread. An error code, an unreadable answer or an entry with
     * no explanations and no web meanings is a failure. The listener runs on the main thread.
     */
    public void loadDictionary(Context context, final String word, final OnLoadListener listener) {
        CommonLib.runInNewThread(new Runnable() {
            @Override
            public void run() {
                // Stays null when the fetch or the parse throws, and the found test below reads
                // null as failure.
                Dictionary result = null;
                try {
                    result = parseDictionary(CommonLib.httpGet(DICTIONARY_URL
                            + URLEncoder.encode(word, "UTF-8")));
                } catch (Exception e) {
                    LogUtil.error("trans english", "loadDictionary exception = " + e.getMessage());
                }
                // The error code must be exactly the text 0, so an answer that parses but carries
                // any other code is still a failure.
                final boolean found = result != null && "0".equals(result.getErrorCode())
                        && !result.isNull();
                if (found) {
                    // Set before the post, so the success callback already sees the new entry
                    // through getDictionary.
                    dictionary = result;
                }
                // The listener updates views, so the outcome is handed to the main thread.
                TransManager.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (found) {
                            listener.success();
                        } else {
                            listener.failure();
                        }
                    }
                });
            }
        });
    }

    /**
     * Reads an answer of the dictionary API; the UK and US audio addresses are built from the
     * query. Throws on text that is not a JSON object.
     */
    public static Dictionary parseDictionary(String json) throws Exception {
        JSONObject obj = new JSONObject(json);
        Dictionary result = new Dictionary();
        // optString gives empty text for a missing key, so an answer without errorCode fails the 0
        // test in loadDictionary.
        result.setErrorCode(obj.optString("errorCode"));
        result.setQuery(obj.optString("query"));
        result.setTranslation(toList(obj.optJSONArray("translation")));
        JSONObject basicObj = obj.optJSONObject("basic");
        if (basicObj != null) {
            DictionaryBasic basic = new DictionaryBasic();
            // The null fallback keeps an absent phonetic null rather than empty, so callers can
            // tell missing from blank.
            basic.setUsPhonetic(basicObj.optString("us-phonetic", null));
            basic.setPhonetic(basicObj.optString("phonetic", null));
            basic.setUkPhonetic(basicObj.optString("uk-phonetic", null));
            basic.setExplains(toList(basicObj.optJSONArray("explains")));
            // Built from the query, not from the answer: a query of good morning encodes to
            // good+morning, and the UK address ends in audio=good+morning&type=1.
            String audio = VOICE_URL + URLEncoder.encode(result.getQuery(), "UTF-8");
            basic.setUkPhonetic_mp3(audio + "&type=1");
            basic.setUsPhonetic_mp3(audio + "&type=2");
            result.setBasic(basic);
        }
        JSONArray webArray = obj.optJSONArray("web");
        if (webArray != null) {
            ArrayList<DictionaryWeb> webList = new ArrayList<DictionaryWeb>();
            for (int i = 0; i < webArray.length(); i++) {
                // getJSONObject throws when an element is not an object, which fails the whole
                // parse.
                JSONObject webObj = webArray.getJSONObject(i);
                DictionaryWeb web = new DictionaryWeb();
                web.key = webObj.optString("key");
                web.value = toList(webObj.optJSONArray("value"));
                webList.add(web);
            }
            result.setWebList(webList);
        }
        return result;
    }

    private static ArrayList<String> toList(JSONArray array) {
        ArrayList<String> list = new ArrayList<String>();
        // A null array yields an empty list, so this helper never returns null; optString turns
        // non-text items into their text form.
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }
}

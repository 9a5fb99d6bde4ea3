/*
 * One evaluated sentence: content, score, positions, duration, word count and scored words.
 */
package com.braretec.trans.english.bean.evaluator;

import java.util.ArrayList;

public class Sentence {
    public int index;
    public String content;
    public float total_score;
    public int beg_pos;
    public int end_pos;
    public ArrayList<Word> words;
    public int time_len;
    public int word_count;
}

package com.braretec.trans.english.bean.evaluator;

/**
 * One syllable of a Word, with its position and deviation information.
 */
public class Syll {
    public String content;
    public int beg_pos;
    public int end_pos;
    public int dp_message;
}

package com.braretec.trans.english.bean.evaluator;

import java.util.ArrayList;

/**
 * What an evaluation covered: the category read, the text, and per sentence the words with their
 * own scores.
 */
public class Result {
    public String category;
    public String content;
    public ArrayList<Sentence> sentences = new ArrayList<Sentence>();
}

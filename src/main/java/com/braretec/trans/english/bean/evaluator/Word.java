package com.braretec.trans.english.bean.evaluator;

import java.util.ArrayList;

/**
 * A plain holder with public fields and no behaviour; a Sentence keeps a list of these in words.
 */
public class Word {
    public String content;	// Word's content.
    public String symbol;	// Word's standard phonetic.
    public float total_score;	// Word's total score.
    public int dp_message;	// Word's deviation information from standard pronunciation.
    public int beg_pos;		// Word's beginning position of sentence.
    public int end_pos;		// Word's ending position of sentence.
    public int index;		// Word's index of sentence.
    public int global_index;
    public ArrayList<Syll> sylls;	// Word's syllable list.
    public int time_len;	// Word's played duration.
}

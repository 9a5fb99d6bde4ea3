/*
 * Top-level bean whose english_life list JsonBean fills from JSON.
 */
package com.braretec.trans.english.bean;

import java.util.ArrayList;

public class EnglishLife extends JsonBean{
    public ArrayList<EnglishLifeBean> english_life;
}

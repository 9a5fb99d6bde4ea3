package com.braretec.trans.english;

import com.braretec.tsfrans.englishq.R;

/**
 * Attribute arrays of the custom views, read by index.
 */
public class StyleableIds {

    public static class SwitchStyleable {
        /**
         * thumb, trackOn, trackOff, switchMinWidth, switchPadding, in this order.
         */
        public static final int[] Switch = R.styleable.AndroidSwitch;
    }
}

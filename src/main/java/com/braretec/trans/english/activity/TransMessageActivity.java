/*
 * Displays the text passed in the trans_message_key extra across the screen, and closes through
 * ActivityHelper when the text is tapped.
 */
package com.braretec.trans.english.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.braretec.trans.english.utils.ActivityHelper;
import com.braretec.tsfrans.englishq.R;

/**
 * Shows a translation large; a tap or Back closes it.
 */
public class TransMessageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trans_message);
        TextView messageView = (TextView) findViewById(R.id.trans_message_text);
        // Without the extra the text view is left empty.
        messageView.setText(getIntent().getStringExtra("trans_message_key"));
        messageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityHelper.finishActivity(TransMessageActivity.this);
            }
        });
    }
}

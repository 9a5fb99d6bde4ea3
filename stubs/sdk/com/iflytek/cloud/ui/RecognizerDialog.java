// Stand-in for the iFlytek speech SDK's recognizer dialog: a plain "please speak" dialog that
// listens through the stand-in SpeechRecognizer and closes itself once it has a result.
package com.iflytek.cloud.ui;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;

/** A dialog that listens when shown, delivers the result (~300 ms later), then dismisses. */
public class RecognizerDialog extends Dialog {

    private final SpeechRecognizer mRecognizer;
    private RecognizerDialogListener mListener;

    public RecognizerDialog(Context context, InitListener l) {
        super(context);
        // The recognizer posts l.onInit(0) when l is non-null.
        mRecognizer = SpeechRecognizer.createRecognizer(context, l);
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density + 0.5f);
        TextView prompt = new TextView(context);
        prompt.setText("请说话…");
        prompt.setPadding(padding, padding, padding, padding);
        setContentView(prompt);
    }

    /** Sets a recognizer parameter; a null value removes it. Always returns true. */
    public boolean setParameter(String key, String value) {
        return mRecognizer.setParameter(key, value);
    }

    public String getParameter(String key) {
        return mRecognizer.getParameter(key);
    }

    public void setListener(RecognizerDialogListener l) {
        mListener = l;
    }

    /** Shows the dialog and starts listening, exactly like SpeechRecognizer.startListening. */
    @Override
    public void show() {
        super.show();
        mRecognizer.startListening(new RecognizerListener() {
            @Override
            public void onResult(RecognizerResult results, boolean isLast) {
                if (mListener != null) {
                    mListener.onResult(results, isLast);
                }
                finish();
            }

            @Override
            public void onError(SpeechError error) {
                if (mListener != null) {
                    mListener.onError(error);
                }
                finish();
            }
        });
    }

    /** Dismissing (or cancelling) the dialog also drops any pending recognition. */
    @Override
    public void dismiss() {
        mRecognizer.cancel();
        super.dismiss();
    }

    private void finish() {
        // The listener may have shown the dialog again; keep it open in that case.
        if (!mRecognizer.isListening()) {
            dismiss();
        }
    }
}

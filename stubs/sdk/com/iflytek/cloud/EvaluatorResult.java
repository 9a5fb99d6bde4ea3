// Stand-in for the iFlytek speech SDK's pronunciation evaluation result (the result XML).
package com.iflytek.cloud;

/** One evaluation result, as the SDK's result XML. */
public class EvaluatorResult {

    private final String mXml;

    public EvaluatorResult(String xml) {
        mXml = xml;
    }

    public String getResultString() {
        return mXml;
    }
}

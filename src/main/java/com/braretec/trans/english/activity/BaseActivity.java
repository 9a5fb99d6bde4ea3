/*
 * Gives the screens one shared set of speech and translation tools whose work finishes on other
 * threads and is handed back to the main thread. A typed or recognized sentence goes through
 * translateText to a worker thread, into TransManager's config and history, then through message 1
 * to updateHistoryModule and onTranslated, which may read the result aloud on the current speak
 * button pair. Recognition parts collect in recognizedResults until the last one, which fills
 * inputEditText and starts a translation. The speech objects are made in onCreate, so the other
 * methods need it to have run, and resetRecognition must run before listening so the language is
 * set and old parts are gone.
 */
package com.braretec.trans.english.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Xml;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.braretec.trans.english.bean.HistoryBean;
import com.braretec.trans.english.bean.TransConfig;
import com.braretec.trans.english.bean.TransResult;
import com.braretec.trans.english.bean.evaluator.FinalResult;
import com.braretec.trans.english.bean.evaluator.Sentence;
import com.braretec.trans.english.bean.evaluator.Syll;
import com.braretec.trans.english.bean.evaluator.Word;
import com.braretec.trans.english.control.TransManager;
import com.braretec.trans.english.ui.AlertDialogEx;
import com.braretec.trans.english.utils.ActivityHelper;
import com.braretec.trans.english.utils.CommonLib;
import com.braretec.trans.english.utils.LogUtil;
import com.braretec.tsfrans.englishq.R;
import com.iflytek.cloud.EvaluatorListener;
import com.iflytek.cloud.EvaluatorResult;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechEvaluator;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

/**
 * Base of every screen: translation requests, speech recognition, read-aloud, pronunciation
 * scoring and the native ad. Results come back to the main thread through mainHandler, whose
 * message codes call the hooks below; the screens override the hooks they show.
 */
public class BaseActivity extends Activity {

    /**
     * Codes: 1 translation done, 2 daily sentence ready, 3 native ad loaded, 4 no home banner, 5
     * home banner received, 6 dictionary found, 7 no dictionary entry.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper()) {
        // The handler is bound to the main looper, so messages sent from the worker thread or from
        // SDK callbacks run their hooks on the UI thread; codes not listed are ignored.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                updateHistoryModule();
                onTranslated();
                break;
            case 2:
                updateDailyEnglish();
                break;
            case 3:
                updateNativeAd();
                break;
            case 4:
                hideHomeBanner();
                break;
            case 5:
                showHomeBanner();
                break;
            case 6:
                showDictionaryModule();
                break;
            case 7:
                showNoDictionaryContent();
                break;
            }
        }
    };

    /**
     * The screen's input box. Recognition writes its final text here, and while this is null a
     * finished recognition neither fills nor translates anything.
     */
    public EditText inputEditText;
    public SharedPreferences preferences;
    public RecognizerDialog speechDialog;
    public RecognizerDialogListener dialogListener;
    public SpeechRecognizer speechRecognizer;
    public RecognizerListener recognizerListener;
    public int recognizerResult;
    /**
     * Recognized text by result number, so the parts join in order.
     */
    public TreeMap<Integer, String> recognizedResults = new TreeMap<Integer, String>();
    /**
     * The button pair of the last read-aloud started. stopPlayback restores it and onTranslated
     * reads the auto-speak result on it, so a screen that leaves it null gets no automatic
     * read-aloud.
     */
    public ImageView currentSpeakButton;
    public ImageView currentSpeakPressedButton;
    /**
     * The first ad from the last load; it is set before message 3 is sent, so updateNativeAd
     * overrides can read it.
     */
    public NativeADDataRef nativeAd;
    public AQuery aQuery;
    public SpeechSynthesizer speechSynthesizer;
    /**
     * Made on the first openEvaluator call and reused by every later dialog of this screen.
     */
    public SpeechEvaluator speechEvaluator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        aQuery = new AQuery(this);

        // Playback stops in onPause, and releaseResources in onDestroy stops both playback and
        // recognition.
        speechRecognizer = SpeechRecognizer.createRecognizer(this, null);
        speechDialog = new RecognizerDialog(this, null);
        speechSynthesizer = SpeechSynthesizer.createSynthesizer(this, null);
        // One listener object serves both the plain recognizer and the dialog, so their results
        // take the same path into onRecognized.
        RecognitionListener listener = new RecognitionListener();
        recognizerListener = listener;
        dialogListener = listener;

        // The ad request starts with every screen; its answer arrives later through message 3 or
        // hideNativeAd.
        loadNativeAd();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving a screen stops its read-aloud.
        stopPlayback();
    }

    @Override
    protected void onDestroy() {
        // Speech work is stopped while the activity is still intact, before the superclass tears
        // it down.
        releaseResources();
        super.onDestroy();
    }

    // --------------------- translation ---------------------

    /**
     * Translates text from the speaking language to the other one off the main thread. A result
     * is stored as the current config, added to history and shown through message 1; empty text
     * or a failed request shows a toast.
     */
    public void translateText(final Context context, final String text) {
        // isEmpty is checked first so trim is never called on null; a text of only spaces such as
        // "  " also gets the toast.
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim())) {
            showToast(getString(R.string.trans_empty_input));
            return;
        }
        // The URL and type are read on the calling thread, so the history entry keeps the speaking
        // language in force when the request was made, even if it changes before the answer.
        final String url = TransManager.buildTranslateUrl(text,
                TransManager.getTransLanguageType(context),
                TransManager.getOppositeTransLanguage(context));
        final String type = TransManager.getSpeakLanguageType(context);
        CommonLib.runInNewThread(new Runnable() {
            @Override
            public void run() {
                TransManager manager = TransManager.getInstance(context);
                TransConfig config = null;
                try {
                    // A network or parse failure is logged and leaves config null, so it ends in
                    // the same failure toast as an error answer.
                    config = manager.parseTransConfig(CommonLib.httpGet(url));
                } catch (Exception e) {
                    LogUtil.error("trans english", "translate exception = " + e.getMessage());
                }
                // An error answer parses to a config without results.
                if (config == null || config.trans_result == null) {
                    // The toast is posted to mainHandler because this code runs on the worker
                    // thread.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            showToast(getString(R.string.trans_failed));
                        }
                    });
                    return;
                }
                // Stored before message 1 is sent, as onTranslated and the screens read the result
                // back from TransManager.
                manager.setTransConfig(config);
                TransResult result = config.trans_result.get(0);
                // History is kept free of duplicates by source text: translating "hello" twice
                // adds one entry, and the second time only the current config changes.
                if (!manager.isHistoryExist(result.src)) {
                    manager.addHistory(new HistoryBean(result.src, result.dst, type));
                }
                mainHandler.sendEmptyMessage(1);
            }
        });
    }

    /**
     * After a translation is shown: read it aloud and copy it as the settings say.
     */
    private void onTranslated() {
        // Only the first result line is read aloud or copied.
        TransResult result = TransManager.getInstance(this).getTransConfig().trans_result.get(0);
        if (TransManager.isAutoSpeak(this) && currentSpeakButton != null) {
            startSpeak(currentSpeakButton, currentSpeakPressedButton, result.dst,
                    TransManager.getSpeakLanguageType(this));
        }
        if (TransManager.isAutoCopy(this)) {
            TransManager.copyToClipboard(this, result.dst, false);
        }
    }

    // --------------------- recognition ---------------------

    /**
     * Points the recognizer and its dialog at the speaking language and forgets earlier results.
     */
    public void resetRecognition() {
        boolean chinese = TransManager.isChineseSpeak(this);
        // Chinese uses zh_cn with the mandarin accent; English uses en_us with a null accent.
        String language = chinese ? "zh_cn" : "en_us";
        String accent = chinese ? "mandarin" : null;
        // The plain recognizer and the dialog get the same settings, since either may be used to
        // listen.
        speechRecognizer.setParameter(SpeechConstant.LANGUAGE, language);
        speechRecognizer.setParameter(SpeechConstant.ACCENT, accent);
        speechDialog.setParameter(SpeechConstant.LANGUAGE, language);
        speechDialog.setParameter(SpeechConstant.ACCENT, accent);
        // Cleared so parts from an earlier session are not joined to the next one.
        recognizedResults.clear();
    }

    public void cancelRecognition() {
        speechRecognizer.cancel();
    }

    public void onInputFocused() {
        // Focusing the input box cancels any listening in progress and any read-aloud.
        cancelRecognition();
        stopPlayback();
    }

    public void onSpeakLanguageChanged() {
        // The running session is cancelled before resetRecognition changes its language and clears
        // the collected parts.
        cancelRecognition();
        resetRecognition();
    }

    /**
     * Hears for the recognizer and for its dialog alike: an error shows as a toast.
     */
    private class RecognitionListener implements RecognizerListener, RecognizerDialogListener {
        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            onRecognized(results, isLast);
        }

        @Override
        public void onError(SpeechError error) {
            showToast(error.getPlainDescription(true));
        }
    }

    /**
     * Keeps each part of the recognizer's result JSON by its number; on the last part the joined
     * text fills the input and is translated.
     */
    private void onRecognized(RecognizerResult results, boolean isLast) {
        try {
            // Each part's JSON holds a ws array of words, each with a cw candidate list; only the
            // first candidate's w text is kept, and the words join without separators.
            JSONObject obj = new JSONObject(results.getResultString());
            JSONArray words = obj.getJSONArray("ws");
            StringBuilder part = new StringBuilder();
            for (int i = 0; i < words.length(); i++) {
                part.append(words.getJSONObject(i).getJSONArray("cw").getJSONObject(0)
                        .getString("w"));
            }
            // Parts are keyed by their sn number, so if sn 2 arrives before sn 1 the TreeMap still
            // joins 1 then 2. A part without sn goes under 0, and a repeated sn replaces the
            // earlier text.
            recognizedResults.put(obj.optInt("sn"), part.toString());
        } catch (Exception e) {
            // A malformed part is logged and dropped, but a last part still triggers the join of
            // what was kept.
            LogUtil.error("trans english", "recognizer result exception = " + e.getMessage());
        }
        // Only the last part joins and translates; with no input box the parts stay until the next
        // reset.
        if (isLast && inputEditText != null) {
            StringBuilder text = new StringBuilder();
            for (String part : recognizedResults.values()) {
                text.append(part);
            }
            String recognized = text.toString().trim();
            inputEditText.setText(recognized);
            // The cursor is placed after the recognized text.
            inputEditText.setSelection(recognized.length());
            // Recorded as TransManager's current text before the translation starts.
            TransManager.getInstance(this).setCurrentText(recognized);
            // The application context is passed, which stays valid if this screen closes while the
            // request runs.
            translateText(getApplicationContext(), recognized);
        }
    }

    // --------------------- read-aloud ---------------------

    /**
     * Reads text aloud with the voice for type and the speed and volume from the settings. Any
     * earlier playback stops first; the pair shows its pressed animation until the speech ends or
     * is stopped.
     */
    public void startSpeak(final ImageView btn, final ImageView pressedBtn, String text,
            String type) {
        // The previous pair gets its normal look back before the fields point at the new pair.
        stopPlayback();
        currentSpeakButton = btn;
        currentSpeakPressedButton = pressedBtn;
        // The pressed button's drawable must be an AnimationDrawable, or the cast that follows
        // throws.
        btn.setVisibility(View.GONE);
        pressedBtn.setVisibility(View.VISIBLE);
        ((AnimationDrawable) pressedBtn.getDrawable()).start();

        // Voice, speed and volume are set before each start, so a change in settings applies to
        // the next read-aloud.
        speechSynthesizer.setParameter(SpeechConstant.VOICE_NAME,
                TransManager.getVoiceForLanguage(this, type));
        speechSynthesizer.setParameter(SpeechConstant.SPEED, TransManager.getSpeakSpeed(this));
        speechSynthesizer.setParameter(SpeechConstant.VOLUME, TransManager.getSpeakVolume(this));
        speechSynthesizer.startSpeaking(text, new SynthesizerListener() {
            @Override
            public void onSpeakBegin() {
                LogUtil.log("trans english", "speak begin");
            }

            @Override
            public void onCompleted(SpeechError error) {
                // The pair captured when this speech started is reset, even if the fields point at
                // another pair by then.
                resetSpeakButtons(btn, pressedBtn);
                if (error != null) {
                    showToast(error.getPlainDescription(true));
                }
            }
        });
    }

    public void stopSpeak(ImageView btn, ImageView pressedBtn) {
        // The given pair is reset whether or not it is the current one.
        speechSynthesizer.stopSpeaking();
        resetSpeakButtons(btn, pressedBtn);
    }

    /**
     * Stops whatever is being read and gives the current pair its normal look back.
     */
    public void stopPlayback() {
        // Each part is null-checked, so this also works before a synthesizer exists or before any
        // pair was set.
        if (speechSynthesizer != null) {
            speechSynthesizer.stopSpeaking();
        }
        if (currentSpeakButton != null && currentSpeakPressedButton != null) {
            resetSpeakButtons(currentSpeakButton, currentSpeakPressedButton);
        }
    }

    public void resetSpeakButtons(ImageView btn, ImageView pressedBtn) {
        // Same AnimationDrawable precondition as startSpeak; the animation is stopped so it does
        // not keep running while hidden.
        pressedBtn.setVisibility(View.GONE);
        ((AnimationDrawable) pressedBtn.getDrawable()).stop();
        btn.setVisibility(View.VISIBLE);
    }

    public void releaseResources() {
        stopPlayback();
        cancelRecognition();
    }

    // --------------------- pronunciation scoring ---------------------

    /**
     * Shows text to read aloud; Start records it through the evaluator, with the waiting dots
     * until the score arrives. src is the sentence the text was translated from.
     */
    public void openEvaluator(final Context context, final String text, String src,
            final String type) {
        View view = View.inflate(context, R.layout.trans_evaluator_dialog, null);
        ((TextView) view.findViewById(R.id.evaluator_text)).setText(text);
        ((TextView) view.findViewById(R.id.evaluator_src)).setText(src);
        final View waitingBar = view.findViewById(R.id.evaluator_waiting_bar);
        final TextView resultView = (TextView) view.findViewById(R.id.evaluator_result);
        // Created once per screen; every dialog reuses it, and its parameters are set again on
        // each Start.
        if (speechEvaluator == null) {
            speechEvaluator = SpeechEvaluator.createEvaluator(this, null);
        }
        final EvaluatorListener listener = new EvaluatorListener() {
            @Override
            public void onResult(EvaluatorResult result, boolean isLast) {
                // Partial results are ignored; only the last one hides the dots and shows the
                // formatted score.
                if (isLast) {
                    waitingBar.setVisibility(View.GONE);
                    // parseEvaluatorResult gives null for XML it cannot read, and
                    // formatEvaluatorResult turns that into a fixed message.
                    resultView.setText(formatEvaluatorResult(
                            parseEvaluatorResult(result.getResultString())));
                }
            }

            @Override
            public void onError(SpeechError error) {
                waitingBar.setVisibility(View.GONE);
                resultView.setText(error.getPlainDescription(true));
            }
        };
        new AlertDialogEx.BuilderEx(context)
                .setTitle(R.string.evaluator_title)
                .setContentView(view)
                .setPositiveButton(R.string.evaluator_start, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        waitingBar.setVisibility(View.VISIBLE);
                        resultView.setText(null);
                        // Language, category and result level are set on each press because the
                        // evaluator is shared by every dialog of this screen, and their text or
                        // type may differ.
                        speechEvaluator.setParameter(SpeechConstant.LANGUAGE,
                                TransManager.getSpeakLocale(context, type));
                        speechEvaluator.setParameter(SpeechConstant.ISE_CATEGORY,
                                TransManager.getReadType(context, text, type));
                        speechEvaluator.setParameter(SpeechConstant.RESULT_LEVEL, "complete");
                        speechEvaluator.startEvaluating(text, null, listener);
                    }
                }, false)
                .setNegativeButton(R.string.trans_dialog_alertex_dlg_btn_cancel_str,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Cancel stops the recording or scoring in progress.
                                speechEvaluator.cancel();
                            }
                        })
                .create().show();
    }

    /**
     * The score line of FinalResult, then one line per word with its score.
     */
    public static String formatEvaluatorResult(FinalResult result) {
        if (result == null) {
            // A fixed message is returned for a null result, which parseEvaluatorResult gives when
            // it cannot read the XML.
            return "评测结果无法识别";
        }
        // The FinalResult's own text comes first; then, for example, two words scoring 3.5 and 4.0
        // add two lines, each with the word, a separator and its score.
        StringBuilder text = new StringBuilder(result.toString());
        for (Sentence sentence : result.sentences) {
            for (Word word : sentence.words) {
                text.append("\n").append(word.content).append("：").append(word.total_score);
            }
        }
        return text.toString();
    }

    /**
     * Reads the evaluator's XML: the plain form (FinalResult with ret and total_score) or the
     * detailed form (category element with the total, then sentence, word and syll elements).
     * Null when the text is not XML.
     */
    public static FinalResult parseEvaluatorResult(String xml) {
        // The result starts empty: a plain answer with only ret and total_score yields no
        // sentences, and missing number attributes read as 0.
        FinalResult result = new FinalResult();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            Sentence sentence = null;
            Word word = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT;
                    event = parser.next()) {
                // Only start tags carry data; text and end events are skipped.
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                String tag = parser.getName();
                if ("ret".equals(tag)) {
                    // ret is read as a float and truncated to int.
                    result.ret = (int) number(parser, "value");
                } else if ("total_score".equals(tag)) {
                    // A plain total_score element sets the total; a later read_ element carrying a
                    // total_score attribute overwrites it.
                    result.total_score = number(parser, "value");
                } else if (tag.startsWith("read_")) {
                    // The outer element names the category, the inner one carries the total.
                    result.category = tag;
                    // category ends as the name of the last read_ element met, while content and
                    // the total come from the one that carries a total_score attribute.
                    if (parser.getAttributeValue(null, "total_score") != null) {
                        result.content = parser.getAttributeValue(null, "content");
                        result.total_score = number(parser, "total_score");
                    }
                } else if ("sentence".equals(tag)) {
                    // A new sentence becomes the owner of the words that follow, until the next
                    // sentence starts.
                    sentence = new Sentence();
                    sentence.content = parser.getAttributeValue(null, "content");
                    sentence.total_score = number(parser, "total_score");
                    sentence.index = (int) number(parser, "index");
                    sentence.beg_pos = (int) number(parser, "beg_pos");
                    sentence.end_pos = (int) number(parser, "end_pos");
                    sentence.words = new ArrayList<Word>();
                    result.sentences.add(sentence);
                } else if ("word".equals(tag) && sentence != null) {
                    word = new Word();
                    word.content = parser.getAttributeValue(null, "content");
                    word.total_score = number(parser, "total_score");
                    word.index = (int) number(parser, "index");
                    word.beg_pos = (int) number(parser, "beg_pos");
                    word.end_pos = (int) number(parser, "end_pos");
                    word.dp_message = (int) number(parser, "dp_message");
                    word.sylls = new ArrayList<Syll>();
                    sentence.words.add(word);
                } else if ("syll".equals(tag) && word != null) {
                    Syll syll = new Syll();
                    syll.content = parser.getAttributeValue(null, "content");
                    syll.beg_pos = (int) number(parser, "beg_pos");
                    syll.end_pos = (int) number(parser, "end_pos");
                    syll.dp_message = (int) number(parser, "dp_message");
                    word.sylls.add(syll);
                }
            }
        } catch (Exception e) {
            // Any parser error, and any number attribute that is not numeric, ends here, and the
            // whole result becomes null.
            LogUtil.error("trans english", "evaluator result exception = " + e.getMessage());
            return null;
        }
        return result;
    }

    private static float number(XmlPullParser parser, String name) {
        // A missing or empty attribute reads as 0: beg_pos="" gives 0, while beg_pos="x" throws
        // NumberFormatException to the caller.
        String value = parser.getAttributeValue(null, name);
        return TextUtils.isEmpty(value) ? 0 : Float.parseFloat(value);
    }

    // --------------------- native ad ---------------------

    private void loadNativeAd() {
        NativeAD ad = new NativeAD(this, "YOUR_GDT_APP_ID", "YOUR_NATIVE_POS_ID",
                new NativeAD.NativeAdListener() {
                    @Override
                    public void onADLoaded(List<NativeADDataRef> list) {
                        // The first ad of the list is kept; an empty or null list is handled like
                        // no ad.
                        if (list != null && list.size() > 0) {
                            nativeAd = list.get(0);
                            // Sent through mainHandler so updateNativeAd runs on the main thread.
                            mainHandler.sendEmptyMessage(3);
                        } else {
                            hideNativeAd();
                        }
                    }

                    @Override
                    public void onNoAD(int errorCode) {
                        hideNativeAd();
                    }
                });
        // Asks for one ad.
        ad.loadAD(1);
    }

    /**
     * After the ad has taken its click, its card is drawn again for the ad's new state.
     */
    public void afterNativeAdClick() {
        updateNativeAd();
    }

    // --------------------- hooks, overridden by the screens that show them ---------------------

    public void updateHistoryModule() {
    }

    public void updateDailyEnglish() {
    }

    public void updateNativeAd() {
    }

    public void hideNativeAd() {
    }

    public void hideHomeBanner() {
    }

    public void showHomeBanner() {
    }

    public void showDictionaryModule() {
    }

    public void showNoDictionaryContent() {
    }

    // --------------------- views ---------------------

    /**
     * The title bar of the secondary screens: its title, and a back button that closes the
     * screen.
     */
    public void initTitleBar(CharSequence title) {
        ((TextView) findViewById(R.id.titlbar_title)).setText(title);
        findViewById(R.id.trans_go_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityHelper.finishActivity(BaseActivity.this);
            }
        });
    }

    public void showToast(String message) {
        ActivityHelper.showToast(this, message);
    }

    public void showWithAnimation(View view, int duration) {
        // Duration is in milliseconds; the view is made visible before the start so the fade-in is
        // drawn from fully transparent.
        AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
        fadeIn.setDuration(duration);
        view.setVisibility(View.VISIBLE);
        view.startAnimation(fadeIn);
    }

    /**
     * Gone at once; the parent still plays the fade-out of a view that leaves while animating.
     */
    public void hideWithAnimation(View view, int duration) {
        AlphaAnimation fadeOut = new AlphaAnimation(1f, 0f);
        fadeOut.setDuration(duration);
        view.startAnimation(fadeOut);
        view.setVisibility(View.GONE);
    }
}

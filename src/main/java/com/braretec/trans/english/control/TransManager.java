/*
 * Central state and settings hub for the translator. It keeps the in-memory history and favourites
 * lists mirrored in HistoryStore and CollectStore, builds the signed translation request URL and
 * parses its JSON reply. It also reads and writes the language, voice, speed, volume and auto-copy
 * preferences through PrefUtil. List methods change the in-memory list and the matching store
 * together, and the getters refill an empty list from the store. Methods that touch the favourites
 * list lock the manager; history methods do not.
 */
package com.braretec.trans.english.control;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.braretec.trans.english.bean.CollectBean;
import com.braretec.trans.english.bean.HistoryBean;
import com.braretec.trans.english.bean.TransConfig;
import com.braretec.trans.english.bean.TransResult;
import com.braretec.trans.english.collect.CollectStore;
import com.braretec.trans.english.history.HistoryStore;
import com.braretec.trans.english.utils.ActivityHelper;
import com.braretec.trans.english.utils.CommonLib;
import com.braretec.trans.english.utils.HashUtil;
import com.braretec.trans.english.utils.LogUtil;
import com.braretec.trans.english.utils.PrefUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class TransManager {

	public static TransManager instance;
	public Context appContext;

	/**
	 * 手势拖动触摸点View
	 */
	private static View touchTargetView = null;
	// 是否第一次提示自动粘贴
	private static boolean autoCopyToastShown = false;

	// 桌面应用包名匹配规则
	private static final String[] HOME_PACKAGE_PATTERNS = { ".launcher.", "[a-zA-Z_0-9]launcher$", ".*\\.launcher$",
			".launcher[a-zA-Z_0-9]+$", ".home.", "[a-zA-Z_0-9]home$", ".*\\.home$", ".home[a-zA-Z_0-9]+$",
			"com.nd.android.pandahome2", "com.miui.mihome2", "com.google.android.googlequicksearchbox",
			"com.huawei.android.launcher" };

	// trans config
	// 翻译配置
	private TransConfig transConfig;

	private List<HistoryBean> historyList = new ArrayList<HistoryBean>();
	private List<CollectBean> collectList = new ArrayList<CollectBean>();
	private String currentText;

	/**
	 * Bound to the main looper when the class loads, so anything posted through getMainHandler
	 * runs on the UI thread whoever posts it.
	 */
	private static Handler mainHandler = new Handler(Looper.getMainLooper());

	public TransManager(Context context) {
		appContext = context;
	}

	/**
	 * Creates the single instance on the first call. The Context from that call is kept in
	 * appContext for every later store lookup, and contexts passed afterwards are ignored.
	 */
	public synchronized static TransManager getInstance(Context context) {
		if (instance == null) {
			instance = new TransManager(context);
		}
		return instance;
	}

	/**
	 * Returns null if content is null or encoding fails, since URLEncoder.encode then throws and
	 * the exception is swallowed. Only the query text is URL-encoded; from and to are appended as
	 * given. The same salt goes into the URL and into computeSign, so the signature matches the
	 * request.
	 */
	public static String buildTranslateUrl(String content, String from, String to) {
		String translateUrl = null;
		try {
			int salt = randomSalt();
			String params = "?q=" + URLEncoder.encode(content, "UTF-8") + "&from=" + from + "&to=" + to + "&appid="
					+ "YOUR_BAIDU_APP_ID" + "&salt=" + salt + "&sign=" + computeSign(content, salt);
			translateUrl = "http://api.fanyi.baidu.com/api/trans/vip/translate" + params;
		} catch (Exception e) {
		}
		return translateUrl;
	}

	public void addHistory(HistoryBean bean) {
		try {
			if (historyList != null) {
				// Caps the list at 51 entries. At size 50 the new item makes 51; at 51 the last
				// (oldest) entry is dropped from memory and store first, leaving 51 again after
				// the add at the front.
				if (historyList.size() > 50) {
					HistoryBean last = historyList.get(historyList.size() - 1);
					historyList.remove(last);
					HistoryStore.getInstance(appContext).deleteHistory(last.transFrom);
				}
				historyList.add(0, bean);
				HistoryStore.getInstance(appContext).addHistory(bean);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * The store is wiped only when the in-memory list has entries, so calling this before the list
	 * is loaded leaves stored history untouched.
	 */
	public void clearHistory() {
		if (historyList != null && historyList.size() > 0) {
			historyList = new ArrayList<HistoryBean>();
			HistoryStore.getInstance(appContext).cleanAllHistory();
		}
	}

	public void removeHistoryAt(int position) {
		try {
			// The store row is deleted by its transFrom text before the list entry goes. An
			// out-of-range position throws at get, before either change, and is swallowed.
			if (historyList != null && historyList.size() > 0) {
				String transFrom = historyList.get(position).transFrom;
				HistoryStore.getInstance(appContext).deleteHistory(transFrom);
				historyList.remove(position);
			}
		} catch (Exception e) {
		}
	}

	public void loadHistoryList() {
		historyList = HistoryStore.getInstance(appContext).findAllHistory();
		LogUtil.log("trans english", "initAllHistory allHistory = " + historyList);
	}

	public List<HistoryBean> getHistoryList() {
		List<HistoryBean> res = null;
		// While the store is cleaning, a fresh empty list is installed and returned without
		// reading the store.
		if (HistoryStore.getInstance(appContext).isCleaning()) {
			historyList = new ArrayList<HistoryBean>();
			res = historyList;
		} else {
			// An empty list is treated as not loaded and refilled from the store, so an empty
			// history reads the store on every call. A null result becomes an empty list, so this
			// getter never returns null.
			if (historyList == null || historyList.size() == 0) {
				historyList = HistoryStore.getInstance(appContext).findAllHistory();
			}
			if (historyList == null) {
				historyList = new ArrayList<HistoryBean>();
			}
			res = historyList;
		}
		return res;
	}

	public synchronized void clearCollectList() {
		if (collectList != null && collectList.size() > 0) {
			collectList = new ArrayList<CollectBean>();
			CollectStore.getInstance(appContext).cleanAllCollect();
		}
	}

	/**
	 * Copies text, translation and type into a new CollectBean, puts it at the front of the list
	 * and then persists it; no check for an existing entry with the same text is made here.
	 */
	public synchronized void addToCollect(HistoryBean bean) {
		try {
			if (collectList != null && bean != null) {
				CollectBean collect = new CollectBean();
				collect.transFrom = bean.transFrom;
				collect.transTo = bean.transTo;
				collect.type = bean.type;
				collectList.add(0, collect);

				CollectStore.getInstance(appContext).addCollect(collect);
			}
		} catch (Exception e) {
		}
	}

	public boolean isCollected(String transFrom, String type) {
		boolean flag = false;
		try {
			// Looks only at the store, not the in-memory list. It is true only when a stored row
			// with this text exists and its type equals the given type, so text saved as 'zh_cn'
			// does not match 'en_us'. Any exception gives false.
			boolean isCollectExist = CollectStore.getInstance(appContext).isTransFromExists(transFrom);
			LogUtil.log("trans english", "isCollectExist = " + isCollectExist);
			if (isCollectExist) {
				CollectBean collect = CollectStore.getInstance(appContext).findCollect(transFrom);
				LogUtil.log("trans english", "isCollectExist collect = " + collect);
				if (collect != null) {
					LogUtil.log("trans english", "isCollectExist type = " + type + ";collect type =" + collect.type);
					if (TextUtils.equals(type, collect.type)) {
						flag = true;
					} else {
						flag = false;
					}
				} else {
					flag = false;
				}
			}
		} catch (Exception e) {
			if (e != null) {
				LogUtil.log("trans english", "isCollectExist exception = " + e.getMessage());
			}
			flag = false;
		}
		return flag;
	}

	public synchronized void removeCollectAt(int position) {
		try {
			if (collectList != null && collectList.size() > 0) {
				// Resolves the position to its transFrom text, then removeCollect drops the first
				// in-memory entry with that text. An out-of-range position throws before anything
				// is removed.
				String transFrom = collectList.get(position).transFrom;
				CollectStore.getInstance(appContext).deleteCollect(transFrom);
				removeCollect(transFrom);
			}
		} catch (Exception e) {
		}
	}

	public synchronized void removeCollect(String transFrom) {
		try {
			if (collectList != null && collectList.size() > 0) {
				CollectStore.getInstance(appContext).deleteCollect(transFrom);
				for (CollectBean collect : collectList) {
					if (TextUtils.equals(transFrom, collect.transFrom)) {
						// Removing inside the for-each loop works only because the loop breaks at
						// once, before the iterator can detect the change.
						collectList.remove(collect);
						break;
					}
				}
			}
		} catch (Exception e) {
		}
	}

	public void loadCollectList() {
		// The list is replaced off the UI thread under this manager's lock, so a favourite added,
		// removed or cleared meanwhile waits for the load and then changes the loaded list.
		CommonLib.runInNewThread(new Runnable() {

			@Override
			public void run() {
				synchronized (TransManager.this) {
					collectList = CollectStore.getInstance(appContext).findAllCollect();
				}
				LogUtil.log("trans english", "initAllCollect allCollect = " + collectList);
			}
		});
	}

	/**
	 * Same rules as getHistoryList, but synchronized so it cannot interleave with the background
	 * load or other favourites changes.
	 */
	public synchronized List<CollectBean> getCollectList() {
		List<CollectBean> res = null;
		if (CollectStore.getInstance(appContext).isCleaning()) {
			collectList = new ArrayList<CollectBean>();
			res = collectList;
		} else {
			if (collectList == null || collectList.size() == 0) {
				collectList = CollectStore.getInstance(appContext).findAllCollect();
			}
			if (collectList == null) {
				collectList = new ArrayList<CollectBean>();
			}
			res = collectList;
		}
		return res;
	}

	private static int randomSalt() {
		int salt = 1121;
		try {
			Random random = new Random();
			// Yields 0 to 999; the 1121 fallback is kept only if creating the Random throws.
			salt = random.nextInt(1000);
		} catch (Exception e) {
		}
		return salt;
	}

	private static String computeSign(String content, int salt) {
		// The sign is the hash of app id, raw unencoded query text, salt and key, joined with no
		// separators in that order.
		String md5Source = "YOUR_BAIDU_APP_ID" + content + salt + "YOUR_BAIDU_SECRET_KEY";
		return HashUtil.hash(md5Source);
	}

	public void setTransConfig(TransConfig config) {
		transConfig = config;
	}

	public TransConfig getTransConfig() {
		return transConfig;
	}

	public String getCurrentText() {
		return currentText;
	}

	public void setCurrentText(String text) {
		currentText = text;
	}

	// --------------------- translate language type management ---------------------

	/**
	 * 获取翻译语言类型
	 */
	public static String getTransLanguageType(Context context) {
		// Defaults to 'zh' when nothing has been stored.
		return PrefUtil.getString(context, "pre_trans_language_type_key", "zh");
	}

	/**
	 * 获取与当前翻译语言类型相对的另一语言
	 */
	public static String getOppositeTransLanguage(Context context) {
		// Any stored value other than 'zh' maps to 'zh', so 'en' gives 'zh' and 'zh' gives 'en'.
		return TextUtils.equals(getTransLanguageType(context), "zh") ? "en" : "zh";
	}

	public static void setTransLanguageType(Context context, String type) {
		PrefUtil.putString(context, "pre_trans_language_type_key", type);
	}

	// --------------------- speak content management ---------------------

	public static String getSpeakLanguageType(Context context) {
		return PrefUtil.getString(context, "pre_speak_language_type_key", "zh_cn");
	}

	public static void setSpeakLanguageType(Context context, String type) {
		PrefUtil.putString(context, "pre_speak_language_type_key", type);
	}

	/**
	 * Type 'zh_cn' gives 'en_us'; any other value, null included, gives 'zh_cn'.
	 */
	public static String getSpeakLocale(Context current, String type) {
		String locale = "zh_cn";
		if (isChineseLanguage(current, type)) {
			locale = "en_us";
		} else {
			locale = "zh_cn";
		}
		return locale;
	}

	public static String getReadType(Context current, String content, String type) {
		String res = "read_sentence";
		try {
			// For a non-'zh_cn' type the result goes by length: 1 character gives 'read_syllable',
			// 2 gives 'read_word', and more gives 'read_sentence'. 'zh_cn' always gives
			// 'read_sentence', and null content throws and is caught, leaving that default.
			if (!isChineseLanguage(current, type)) {
				if (content.length() == 1) {
					res = "read_syllable";
				} else if (content.length() == 2) {
					res = "read_word";
				}
			}
		} catch (Exception e) {
		}
		return res;
	}

	/**
	 * Uses the stored speak type: 'zh_cn' picks 'vimary' and anything else 'xiaoyan', the same
	 * mapping getVoiceForLanguage applies to a passed type.
	 */
	public static String getSpeakerVoice(Context context) {
		return !isChineseSpeak(context) ? "xiaoyan" : "vimary";
	}

	public static String getVoiceForLanguage(Context context, String type) {
		return TextUtils.equals(type, "zh_cn") ? "vimary" : "xiaoyan";
	}

	public static boolean isChineseSpeak(Context context) {
		String type = getSpeakLanguageType(context);
		LogUtil.log("trans english", "speakLanguageType = " + type);
		return TextUtils.equals(type, "zh_cn") ? true : false;
	}

	/**
	 * Only the exact string 'zh_cn' counts; 'zh' or 'ZH_CN' do not, and the context is not used.
	 */
	public static boolean isChineseLanguage(Context context, String type) {
		LogUtil.log("trans english", "speakLanguageType = " + type);
		return TextUtils.equals(type, "zh_cn") ? true : false;
	}

	/**
	 * Writes the speak type and the translation type together so both settings stay on the same
	 * language.
	 */
	public static void setEnglishLanguage(Context context) {
		setSpeakLanguageType(context, "en_us");
		setTransLanguageType(context, "en");
	}

	public static void setChineseLanguage(Context context) {
		setSpeakLanguageType(context, "zh_cn");
		setTransLanguageType(context, "zh");
	}

	public boolean isHistoryExist(String transFrom) {
		try {
			boolean isExist = false;
			if (historyList != null && historyList.size() > 0) {
				// A match needs both the same text and a type equal to the current speak language;
				// only the in-memory list is searched.
				for (HistoryBean history : historyList) {
					if (TextUtils.equals(history.transFrom, transFrom)) {
						if (TextUtils.equals(history.type, getSpeakLanguageType(appContext))) {
							isExist = true;
							break;
						}
					}
				}
			}
			return isExist;
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Auto-speak defaults to on, while auto-copy below defaults to off.
	 */
	public static boolean isAutoSpeak(Context context) {
		return PrefUtil.getBoolean(context, "auto_speak_trans_content_key", true);
	}

	public static void setAutoSpeak(Context context, boolean auto) {
		PrefUtil.putBoolean(context, "auto_speak_trans_content_key", auto);
	}

	public static boolean isAutoCopy(Context context) {
		return PrefUtil.getBoolean(context, "auto_copy_trans_content_key", false);
	}

	public static void setAutoCopy(Context context, boolean auto) {
		PrefUtil.putBoolean(context, "auto_copy_trans_content_key", auto);
	}

	/**
	 * Speed and volume are stored as strings and default to '50'.
	 */
	public static String getSpeakSpeed(Context context) {
		return PrefUtil.getString(context, "speak_trans_content_speed_key", "50");
	}

	public static void setSpeakSpeed(Context context, String speed) {
		PrefUtil.putString(context, "speak_trans_content_speed_key", speed);
	}

	public static String getSpeakVolume(Context context) {
		return PrefUtil.getString(context, "speak_trans_content_sound_key", "50");
	}

	public static void setSpeakVolume(Context context, String volume) {
		PrefUtil.putString(context, "speak_trans_content_sound_key", volume);
	}

	/**
	 * The event is mapped into the target view's coordinates by CommonLib.convertEventToView. With
	 * no target, or a null conversion, nothing is dispatched and false is returned.
	 */
	public static boolean dispatchToTouchTarget(final View source, MotionEvent event) {
		boolean res = false;
		if (touchTargetView != null) {
			MotionEvent convertEvent = CommonLib.convertEventToView(source, event, TransManager.touchTargetView);
			if (convertEvent != null) {
				res = touchTargetView.dispatchTouchEvent(convertEvent);
			}
		}
		return res;
	}

	public static void copyToClipboard(Context context, String content, boolean manual) {
		if (!TextUtils.isEmpty(content)) {
			ClipboardManager clipboardManager = (ClipboardManager) context
					.getSystemService(Context.CLIPBOARD_SERVICE);
			clipboardManager.setText(content);
			// A manual copy always shows the success toast. An automatic copy with the auto-copy
			// setting on shows its toast only once per process, tracked by the static flag; with
			// the setting off it shows the success toast every time.
			if (manual) {
				ActivityHelper.showToast(context, "已成功复制");
			} else {
				// 前提：设置中开启了自动粘贴选项
				if (isAutoCopy(context)) {
					if (!autoCopyToastShown) {
						autoCopyToastShown = true;
						ActivityHelper.showToast(context, "已自动复制翻译");
					}
				} else {
					ActivityHelper.showToast(context, "已成功复制");
				}
			}
		}
	}

	public TransConfig parseTransConfig (String result) {
		 TransConfig config = null;
		 try {
			 // Returns null for empty input or invalid JSON. Missing keys leave fields unset and
			 // non-object array items are skipped. A reply whose trans_result holds one object
			 // with src and dst thus gives a config with from, to and a one-item result list.
			 if (!TextUtils.isEmpty(result)) {
				 TransConfig tempConfig =  new TransConfig();
				 JSONObject obj = new JSONObject(result);
				 if (obj != null) {
					if (obj.has("from")) {
						tempConfig.setFrom(obj.optString("from"));
					}
					if (obj.has("to")) {
						tempConfig.setTo(obj.optString("to"));
					}
					if (obj.has("trans_result")) {
						JSONArray array = obj.optJSONArray("trans_result");
						if (array != null && array.length() > 0) {
							ArrayList<TransResult> list = new ArrayList<TransResult>();
							for (int i = 0; i < array.length(); i++) {
								TransResult tr = new TransResult();
								JSONObject trObj = array.optJSONObject(i);
								if (trObj != null) {
									if (trObj.has("src")) {
										tr.setSrc(trObj.optString("src"));
									}
									if (trObj.has("dst")) {
										tr.setDst(trObj.optString("dst"));
									}
									list.add(tr);
								}
							}
							tempConfig.setTrans_result(list);
						}
					}
					config = tempConfig;
				 }
			 }
		} catch (Exception e) {
			LogUtil.log("trans english", "parser config exception  = " + e.getMessage());
		}
		 return config;
	}

	public static Handler getMainHandler () {
		return mainHandler;
	}

	/**
	 * The keyword is fully UTF-8 encoded for every type, so "&" or "#" stays in it. Null content
	 * gives null.
	 */
	public static String buildSogouSearchUrl(Context context, String content, String type) {
		String res = null;
		try {

			if (isChineseLanguage(context, type)) {
				res = "http://m.sogou.com/web/searchList.jsp?keyword=" + URLEncoder.encode(content, "UTF-8");
			} else {
				res = "http://m.sogou.com/web/searchList.jsp?keyword=" + URLEncoder.encode(content, "UTF-8");
			}
		} catch (Exception e) {
		}
		return res;
	}

	/**
	 * 是否为搜索短语：当语言为中文时，则按空格拆分，拆分后在2段及以内视为短语；否则字符数在3个及以内视为短语
	 */
	public static boolean isShortQuery(Context context, String content) {
		boolean res = false;
		// The branch is chosen by the stored speak type, not by the text. With 'zh_cn', 'a b'
		// splits into 2 parts and is short, while 'a b c', or 'a  b' with a double space, gives 3
		// parts and is not. Otherwise 'cat' (3 chars) is short and 'door' is not. Null content
		// throws and gives false.
		String type = getSpeakLanguageType(context);
		try {
			if (isChineseLanguage(context, type)) {
				String[] parts = content.split(" ");
				if (parts != null && parts.length <= 2) {
					res = true;
				} else {
					res = false;
				}
			} else {
				if (content.length() <= 3) {
					res = true;
				} else {
					res = false;
				}
			}
		} catch (Exception e) {
		}
		return res;
	}
}

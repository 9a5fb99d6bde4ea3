/*
 * Exercises the toolbar menu, popup placement, the reusable dialog builder, the history and
 * favourites screens, their stores and the settings screen. Touch helpers build MotionEvents by
 * hand to swipe list rows and drag a switch thumb. listOf waits until every adapter item has a row
 * view before rows are addressed by index. Store writes are awaited with waitUntil or settle
 * rather than read at once, and settings are checked both on the widgets and through
 * TransManager's getters.
 */
package com.braretec.trans.english;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.braretec.trans.english.activity.SettingActivity;
import com.braretec.trans.english.activity.TransActivity;
import com.braretec.trans.english.bean.CollectBean;
import com.braretec.trans.english.bean.HistoryBean;
import com.braretec.trans.english.collect.CollectListActivity;
import com.braretec.trans.english.collect.CollectStore;
import com.braretec.trans.english.control.TransManager;
import com.braretec.trans.english.history.HistoryListActivity;
import com.braretec.trans.english.history.HistoryStore;
import com.braretec.trans.english.ui.AlertDialogEx;
import com.braretec.trans.english.ui.AndroidSwitch;
import com.braretec.trans.english.ui.MenuPopupView;
import com.braretec.trans.english.ui.ToolbarMenuWindow;
import com.braretec.tsfrans.englishq.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

public class MenuTest extends AppTest {

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    private static void touch(View view, int action, float x, float y, long time) {
        // Each event is taken from the pool at the given time with no meta state and recycled
        // after dispatch. downTime is always 0, so every event of one gesture shares it.
        MotionEvent event = MotionEvent.obtain(0, time, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Swipes the list's first row left by dx pixels. */
    private static void swipeFirstRow(ListView list, float dx) {
        View row = list.getChildAt(0);
        // The gesture starts 20 px inside the row's right edge at its vertical middle, moves in
        // five equal steps 20 ms apart and lifts at 120 ms. With dx 400 each step is 80 px, and
        // the finger ends 400 px left of the start.
        float x = row.getWidth() - 20;
        float y = row.getTop() + row.getHeight() / 2f;
        touch(list, MotionEvent.ACTION_DOWN, x, y, 0);
        for (int i = 1; i <= 5; i++) {
            touch(list, MotionEvent.ACTION_MOVE, x - dx * i / 5, y, i * 20);
        }
        touch(list, MotionEvent.ACTION_UP, x - dx, y, 120);
    }

    /** Swipes the first row open and taps its delete item. */
    private static void deleteFirstRow(ListView list) {
        swipeFirstRow(list, 400);
        ViewGroup row = (ViewGroup) list.getChildAt(0);
        // Child 1 of a row is its hidden menu. A full swipe must scroll the row by exactly the
        // menu's width, and tapping the menu's first item must scroll it back to 0.
        ViewGroup menu = (ViewGroup) row.getChildAt(1);
        assertEquals(menu.getWidth(), row.getScrollX());
        menu.getChildAt(0).performClick();
        assertEquals(0, row.getScrollX());
    }

    private static ListView listOf(Activity activity) {
        ListView list = (ListView) activity.findViewById(R.id.history_listView);
        // Rows are addressed by index later, so this waits until the list has a child view for
        // every adapter item.
        waitUntil(() -> list.getChildCount() == list.getAdapter().getCount());
        return list;
    }

    private static void cleanAll(Activity activity, boolean confirm) {
        // The clean button opens a confirm dialog. confirm picks the positive button, otherwise
        // the negative one, and either choice must dismiss the dialog.
        activity.findViewById(R.id.titlebar_clean_button).performClick();
        AlertDialogEx dialog = (AlertDialogEx) ShadowDialog.getLatestDialog();
        (confirm ? dialog.getPositiveBtn() : dialog.getNegativeBtn()).performClick();
        assertFalse(dialog.isShowing());
    }

    private static String clipboard() {
        return ((ClipboardManager) context().getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** J10: the menu opens with its cover, Back closes it, and its items open the screens. */
    @Test
    public void toolbarMenuOpensClosesAndOpensScreens() {
        TransActivity activity = launchHome();
        ToolbarMenuWindow menu = ToolbarMenuWindow.getInstance(activity);
        activity.menuButton.performClick();
        assertTrue(menu.isShowing());
        // The menu button stays selected while the menu shows, and the background cover is visible
        // after 500 ms.
        assertTrue(activity.menuButton.isSelected());
        advance(500);
        assertEquals(View.VISIBLE, activity.menuBackgroundCover.getVisibility());

        // Back is sent straight to onKeyDown. It must close the menu without finishing the
        // activity, and the cover is gone 500 ms later.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(menu.isShowing());
        assertFalse(activity.isFinishing());
        advance(500);
        assertEquals(View.GONE, activity.menuBackgroundCover.getVisibility());

        // items and screens are parallel arrays: each menu item must start the activity at the
        // same index. The menu is reopened and given 500 ms before each tap.
        int[] items = { R.id.trans_menu_history, R.id.trans_menu_collect, R.id.trans_menu_setting };
        Class<?>[] screens = { HistoryListActivity.class, CollectListActivity.class, SettingActivity.class };
        for (int i = 0; i < items.length; i++) {
            activity.menuButton.performClick();
            advance(500);
            menu.findViewById(items[i]).performClick();
            assertEquals(screens[i].getName(), nextStarted(activity).getComponent().getClassName());
            advance(500);
        }
    }

    /** A popup from a layout id sits by gravity inside a frame away from the screen's corner. */
    @Test
    public void popupFromLayoutSitsByGravityInItsFrame() {
        TransActivity activity = launchHome();
        FrameLayout frame = new FrameLayout(activity);
        // A 300×300 frame offset by 50 and 80 px keeps the expected corner away from the screen's
        // origin, so placing the popup by the screen's corner would fail the check.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(300, 300);
        params.leftMargin = 50;
        params.topMargin = 80;
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(frame, params);
        advance(100);
        MenuPopupView popup = new MenuPopupView(activity);
        popup.setContentView(android.R.layout.simple_list_item_1);
        popup.showAtLocation(frame, Gravity.RIGHT | Gravity.BOTTOM, 0, 0);
        advance(100);

        View content = popup.getChildAt(0);
        int[] frameAt = new int[2];
        int[] contentAt = new int[2];
        frame.getLocationOnScreen(frameAt);
        content.getLocationOnScreen(contentAt);
        // With RIGHT|BOTTOM gravity the content's right and bottom edges must land on the frame's.
        // A frame whose left is at X puts the content's right edge at X + 300.
        assertEquals(frameAt[0] + 300, contentAt[0] + content.getWidth());
        assertEquals(frameAt[1] + 300, contentAt[1] + content.getHeight());
    }

    /** A dialog builder makes a second dialog after the first was shown; its buttons close it. */
    @Test
    public void dialogBuilderMakesSecondDialog() {
        TransActivity activity = launchHome();
        AlertDialogEx.BuilderEx builder = new AlertDialogEx.BuilderEx(activity).setMessage("m")
                .setDefaultStyleTwoBtn(null, null);
        AlertDialogEx first = builder.create();
        first.show();
        first.getNegativeBtn().performClick();
        AlertDialogEx second = builder.create();
        second.show();
        assertTrue(second.isShowing());
        second.getPositiveBtn().performClick();
        assertFalse(second.isShowing());
    }

    /** J11: history lists newest first, reads aloud, copies, deletes by swipe and clears. */
    @Test
    public void historyScreen() {
        TransActivity home = launchHome();
        // The three translations are made in order. The history list must show them newest first:
        // row 0 is 再见, row 1 谢谢, row 2 早上好.
        translate(home, "早上好");
        translate(home, "谢谢");
        translate(home, "再见");
        HistoryListActivity activity = launch(HistoryListActivity.class, null);
        ListView list = listOf(activity);
        assertEquals(3, list.getChildCount());
        assertEquals("再见", ((TextView) list.getChildAt(0).findViewById(R.id.trans_content_from)).getText());

        list.getChildAt(1).findViewById(R.id.respeak_button).performClick();
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.respeak_pressed_button).getVisibility());
        // Reading aloud is checked through the SpeechSynthesizer log tag: row 1, 谢谢, must log a
        // say of its translation.
        assertTrue(ShadowLog.getLogsForTag("SpeechSynthesizer").stream()
                .anyMatch(log -> log.msg.startsWith("say \"thank you\"")));
        list.getChildAt(2).findViewById(R.id.trans_copy_collect_button).performClick();
        assertEquals("good morning", clipboard());

        // Deleting row 0 updates the adapter at once, while the store's count is awaited.
        deleteFirstRow(list);
        assertEquals(2, list.getAdapter().getCount());
        waitUntil(() -> HistoryStore.getInstance(activity).findAllHistory().size() == 2);

        // Cancelling the clean dialog leaves both remaining rows.
        cleanAll(activity, false);
        assertEquals(2, list.getAdapter().getCount());
        cleanAll(activity, true);
        assertEquals(0, list.getAdapter().getCount());
        waitUntil(() -> HistoryStore.getInstance(activity).findAllHistory().isEmpty());
    }

    /** J12: favourites are listed, read aloud, deleted by swipe and cleared. */
    @Test
    public void favouritesScreen() {
        settle();
        TransManager manager = TransManager.getInstance(context());
        manager.addToCollect(new HistoryBean("谢谢", "thank you", "zh_cn"));
        manager.addToCollect(new HistoryBean("你好", "hello", "zh_cn"));
        settle();
        CollectListActivity activity = launch(CollectListActivity.class, null);
        ListView list = listOf(activity);
        // Favourites list the latest addition first, so hello from 你好 is row 0.
        assertEquals("hello", ((TextView) list.getChildAt(0).findViewById(R.id.trans_content_to)).getText());

        list.getChildAt(0).findViewById(R.id.respeak_button).performClick();
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.respeak_pressed_button).getVisibility());
        // After 3000 ms the read-aloud button is idle again without another click.
        advance(3000);
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.respeak_button).getVisibility());

        deleteFirstRow(list);
        assertEquals(1, list.getAdapter().getCount());
        settle();
        // The swiped row's source 你好 is gone from the store once pending work settles.
        assertFalse(CollectStore.getInstance(context()).isTransFromExists("你好"));
        cleanAll(activity, true);
        assertEquals(0, list.getAdapter().getCount());
    }

    /** Favourites read while others are being written: every write still lands. */
    @Test
    public void favouritesReadDuringWritesKeepEveryRow() {
        settle();
        CollectStore store = CollectStore.getInstance(context());
        // Thirty adds, each followed by a full read and an exists check on w0, interleave reads
        // with pending writes. Waiting for exactly 30 rows shows that no write was lost.
        for (int i = 0; i < 30; i++) {
            CollectBean bean = new CollectBean();
            bean.setTransFrom("w" + i);
            store.addCollect(bean);
            store.findAllCollect();
            store.isTransFromExists("w0");
        }
        waitUntil(() -> store.findAllCollect().size() == 30);
    }

    /** J13: switches and seek bars show and store the settings where the app reads them. */
    @Test
    public void settingsScreen() {
        // Speed is stored before launch, so the screen must show 30 read back from storage.
        TransManager.setSpeakSpeed(context(), "30");
        SettingActivity activity = launch(SettingActivity.class, null);
        AndroidSwitch autoSpeak = (AndroidSwitch) activity.findViewById(R.id.setting_auto_speak_switch);
        AndroidSwitch autoCopy = (AndroidSwitch) activity.findViewById(R.id.setting_auto_copy_switch);
        AndroidSwitch dialog = (AndroidSwitch) activity.findViewById(R.id.setting_iat_show_switch);
        // Initial switch states: auto read-aloud and the dialog switch on, auto copy off.
        assertTrue(autoSpeak.isChecked());
        assertFalse(autoCopy.isChecked());
        assertTrue(dialog.isChecked());

        autoCopy.performClick();
        advance(500);
        assertTrue(TransManager.isAutoCopy(activity));
        dialog.performClick();
        advance(500);
        // The dialog switch is read from pref_key_iat_show with true as the fallback, so false
        // proves the value was written.
        assertFalse(activity.preferences.getBoolean("pref_key_iat_show", true));

        // Drag the auto read-aloud thumb from the right end to the left.
        int y = autoSpeak.getHeight() / 2;
        // The drag starts 10 px inside the right padding, moves 20 px every 100 ms five times and
        // lifts 100 px left of the start. That is far enough to turn the switch off.
        float x = autoSpeak.getWidth() - autoSpeak.getPaddingRight() - 10;
        touch(autoSpeak, MotionEvent.ACTION_DOWN, x, y, 0);
        for (int i = 1; i <= 5; i++) {
            touch(autoSpeak, MotionEvent.ACTION_MOVE, x - 20 * i, y, 100 * i);
        }
        touch(autoSpeak, MotionEvent.ACTION_UP, x - 100, y, 600);
        assertFalse(autoSpeak.isChecked());
        assertFalse(TransManager.isAutoSpeak(activity));

        SeekBar speed = (SeekBar) activity.findViewById(R.id.setting_speed_seekbar);
        TextView speedValue = (TextView) activity.findViewById(R.id.setting_speed_value);
        assertEquals(30, speed.getProgress());
        assertEquals("30", speedValue.getText().toString());
        // The value label follows the thumb: raising progress from 30 to 80 must move its left
        // edge right.
        int left = speedValue.getLeft();
        // Setting progress from code is enough to store the speed as the string "80" and update
        // the label.
        speed.setProgress(80);
        assertEquals("80", TransManager.getSpeakSpeed(activity));
        assertEquals("80", speedValue.getText().toString());
        assertTrue(speedValue.getLeft() > left);
        ((SeekBar) activity.findViewById(R.id.setting_volume_seekbar)).setProgress(20);
        assertEquals("20", TransManager.getSpeakVolume(activity));
    }

    @Test
    public void historyStoreAddsDeletesAndClears() {
        HistoryStore store = HistoryStore.getInstance(context());
        // Each add is awaited before the next, so the newest-first order is fixed: b, added last,
        // is index 0 and keeps its type en_us.
        store.addHistory(new HistoryBean("a", "A", "zh_cn"));
        waitUntil(() -> store.findAllHistory().size() == 1);
        store.addHistory(new HistoryBean("b", "B", "en_us"));
        waitUntil(() -> store.findAllHistory().size() == 2);
        assertEquals("b", store.findAllHistory().get(0).transFrom);
        assertEquals("en_us", store.findAllHistory().get(0).type);

        // Deletion is by source text, not by position.
        store.deleteHistory("b");
        waitUntil(() -> store.findAllHistory().size() == 1);
        store.cleanAllHistory();
        waitUntil(() -> store.findAllHistory().isEmpty());
    }

    @Test
    public void shortSwipeClosesRowAgain() {
        TransManager.getInstance(context()).addHistory(new HistoryBean("a", "A", "zh_cn"));
        HistoryListActivity activity = launch(HistoryListActivity.class, null);
        ListView list = listOf(activity);
        // A 30 px swipe is too short to open the row menu: the row scrolls back to 0 and nothing
        // is deleted.
        swipeFirstRow(list, 30);
        assertEquals(0, list.getChildAt(0).getScrollX());
        assertEquals(1, list.getAdapter().getCount());
    }
}

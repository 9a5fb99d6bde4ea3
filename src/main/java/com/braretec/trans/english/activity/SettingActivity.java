/*
 * Builds the settings screen: three switches and two seek bars, each showing the stored value and
 * writing every change back as it happens. The switches pick which setting to store by view id.
 * The seek bars store their progress as a string and keep a value label centred over the thumb
 * through moveLabel, which needs the bar laid out first.
 */
package com.braretec.trans.english.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.braretec.trans.english.control.TransManager;
import com.braretec.trans.english.ui.AndroidSwitch;
import com.braretec.tsfrans.englishq.R;

/**
 * Settings: automatic read-aloud and copy, the recognizer dialog, and the read-aloud speed and
 * volume. Each change is stored at once where TransManager and BaseActivity read it.
 */
public class SettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trans_setting);
        initTitleBar(getString(R.string.setting_title));

        initSwitch(R.id.setting_auto_speak_switch, TransManager.isAutoSpeak(this));
        initSwitch(R.id.setting_auto_copy_switch, TransManager.isAutoCopy(this));
        // The recognizer-dialog switch reads its key directly from preferences and counts as on
        // when nothing is stored.
        initSwitch(R.id.setting_iat_show_switch,
                preferences.getBoolean(getString(R.string.pref_key_iat_show), true));
        initSeekBar(R.id.setting_speed_seekbar, R.id.setting_speed_value,
                TransManager.getSpeakSpeed(this));
        initSeekBar(R.id.setting_volume_seekbar, R.id.setting_volume_value,
                TransManager.getSpeakVolume(this));
    }

    private void initSwitch(int id, boolean checked) {
        AndroidSwitch switchView = (AndroidSwitch) findViewById(id);
        // The checked state is set before the listener is attached, so the initial value is not
        // written back.
        switchView.setChecked(checked);
        switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                int id = button.getId();
                if (id == R.id.setting_auto_speak_switch) {
                    TransManager.setAutoSpeak(SettingActivity.this, isChecked);
                } else if (id == R.id.setting_auto_copy_switch) {
                    TransManager.setAutoCopy(SettingActivity.this, isChecked);
                } else {
                    preferences.edit().putBoolean(getString(R.string.pref_key_iat_show), isChecked)
                            .apply();
                }
            }
        });
    }

    private void initSeekBar(int id, int labelId, String value) {
        final SeekBar seekBar = (SeekBar) findViewById(id);
        final TextView label = (TextView) findViewById(labelId);
        // The stored value must be a whole-number string, or parseInt throws; it is set before the
        // listener is attached, so nothing is written back.
        seekBar.setProgress(Integer.parseInt(value));
        label.setText(value);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Stored as a string, so progress 65 saves "65", as speed or volume depending on
                // the bar's id.
                String value = String.valueOf(progress);
                if (bar.getId() == R.id.setting_speed_seekbar) {
                    TransManager.setSpeakSpeed(SettingActivity.this, value);
                } else {
                    TransManager.setSpeakVolume(SettingActivity.this, value);
                }
                label.setText(value);
                moveLabel(bar, label);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        // The thumb has a place only once the bar is laid out.
        seekBar.post(new Runnable() {
            @Override
            public void run() {
                moveLabel(seekBar, label);
            }
        });
    }

    /**
     * Centres the value label over the thumb. Its TextMoveLayout leaves the placing to this
     * method.
     */
    private void moveLabel(SeekBar seekBar, TextView label) {
        label.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Example: width 500 with paddings of 20 gives a track of 460; progress 50 of max 100
        // gives 230; with the bar at left 10, the parent at left 0 and a label 40 wide, x = 10 +
        // 20 + 230 - 20 = 240.
        int track = seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight();
        int x = seekBar.getLeft() - ((View) label.getParent()).getLeft() + seekBar.getPaddingLeft()
                + track * seekBar.getProgress() / seekBar.getMax() - label.getMeasuredWidth() / 2;
        // Placed directly with layout() at the top of its parent, using the size just measured.
        label.layout(x, 0, x + label.getMeasuredWidth(), label.getMeasuredHeight());
    }
}

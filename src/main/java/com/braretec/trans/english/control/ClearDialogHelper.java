/*
 * Shows the two confirmation dialogs that wipe either the translation history or the favourites
 * list. Each method inflates the shared single-message layout and builds an AlertDialogEx with OK
 * and Cancel buttons. On OK it asks the TransManager singleton to clear the matching list, then
 * notifies the optional callback. The helper is a process-wide singleton, and each dialog is held
 * in its own field only while it is showing.
 */
package com.braretec.trans.english.control;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.braretec.trans.english.ui.AlertDialogEx;
import com.braretec.tsfrans.englishq.R;

public class ClearDialogHelper {

	 private Dialog historyDialog;
	 private Dialog collectDialog;
	 
	 public static ClearDialogHelper instance;
	 
	 /**
	  * Lazily creates the one helper; synchronized so two threads calling at once cannot build two
	  * instances.
	  */
	 public synchronized static ClearDialogHelper getInstance () {
		 if (instance == null) {
			 instance = new ClearDialogHelper();
		 }
		return instance;
	}
	
	public void showClearHistoryDialog(final Context context, final ClearCallback callback) {
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mView = mInflater.inflate(R.layout.trans_dialog_default_content_view, null);
		TextView contentTxt = (TextView) mView.findViewById(R.id.trans_dialog_content_txt_view);
		contentTxt.setText(context.getResources().getString(R.string.history_clean_message));
		// The field is overwritten on each show and let go on dismiss, so the singleton keeps no
		// closed dialog or its activity; the cancel listener dismisses the dialog the field holds.
		historyDialog = new AlertDialogEx.BuilderEx(context)
			.setHideTitleArea().setContentView(mView)
			.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					// Compares identity so that, if a second dialog was shown before this one
					// closed, dismissing the old one does not null the field that now holds the
					// newer dialog.
					if (historyDialog == dialog) {
						historyDialog = null;
					}
				}
			})
			.setPositiveButton(R.string.trans_dialog_alertex_dlg_btn_ok_str, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clears both the in-memory and the stored history through TransManager, then
					// runs the callback; a null callback is allowed.
					TransManager.getInstance(context).clearHistory();
					if (callback != null) {
						callback.onCleared();
					}
				}
			}, true)
			.setNegativeButton(R.string.trans_dialog_alertex_dlg_btn_cancel_str,new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						historyDialog.dismiss();
					}
				}
			).create();
		historyDialog.show();
	}

	public void showClearCollectDialog(final Context context, final ClearCallback callback) {
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mView = mInflater.inflate(R.layout.trans_dialog_default_content_view, null);
		TextView contentTxt = (TextView) mView.findViewById(R.id.trans_dialog_content_txt_view);
		contentTxt.setText(context.getResources().getString(R.string.collect_clean_message));
		
		// Built the same way as the history dialog; only the message text and the list cleared on
		// OK differ.
		collectDialog = new AlertDialogEx.BuilderEx(context)
			.setHideTitleArea()
			.setContentView(mView)
			.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					if (collectDialog == dialog) {
						collectDialog = null;
					}
				}
			})
			.setPositiveButton(R.string.trans_dialog_alertex_dlg_btn_ok_str, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						TransManager.getInstance(context).clearCollectList();
						if (callback != null) {
							callback.onCleared();
						}
					}
				}, true)
			.setNegativeButton(R.string.trans_dialog_alertex_dlg_btn_cancel_str, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						collectDialog.dismiss();
					}
				}).create();
		collectDialog.show();
	}
}

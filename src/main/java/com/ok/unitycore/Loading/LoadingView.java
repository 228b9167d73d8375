/*
 * Shows and hides a blocking loading dialog, one per EType, through static calls on a lazily
 * created shared instance. showLoading builds the dialog for a type on first use with the SDK
 * context and stores it in the map. It then sets the tip text and shows the dialog. Later calls
 * reuse the stored dialog, and hideLoading dismisses it but keeps it in the map.
 */
package com.ok.unitycore.Loading;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ok.unitycore.R;
import com.ok.unitycore.core.OKSDK;

import java.util.HashMap;
import java.util.Map;

public class LoadingView {
	private static LoadingView s_loadingView;

	public enum EType {
		Normal
	};

	/**
	 * One dialog per type, kept for the life of the shared instance and reused on every later
	 * show.
	 */
	private Map<EType, Dialog> mDialogMap;

	private static LoadingView getInstance() {
		if (s_loadingView == null) {
			s_loadingView = new LoadingView();
		}
		return s_loadingView;
	}

	public LoadingView() {
		mDialogMap = new HashMap<EType, Dialog>();
	}

	/**
	 * The back key and outside taps cannot dismiss this dialog, so hideLoading is the only shown
	 * way to close it. The window spans the full width, wraps its height and sits centered.
	 */
	public Dialog createNormalLoading(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
		LinearLayout loadingView = view.findViewById(R.id.dialog_loading_view);
		final Dialog loadingDialog = new Dialog(context, R.style.NormalDialogStyle);
		loadingDialog.setCancelable(false);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setContentView(loadingView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		Window win = loadingDialog.getWindow();
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		win.setGravity(Gravity.CENTER);
		win.setAttributes(lp);
		win.setWindowAnimations(R.style.PopWindowAnimStyle);
		loadingDialog.show();
		return loadingDialog;
	}

	public static void hideLoading(EType type) {
		LoadingView obj = LoadingView.getInstance();
		// An unknown type, or a dialog that is already hidden, leaves everything unchanged.
		if (obj.mDialogMap.containsKey(type)) {
			Dialog dialog = obj.mDialogMap.get(type);
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}

	public static void showLoading(EType type) {
		// The default tip text comes from the loading_tips string resource.
		showLoading(type, OKSDK.getContext().getResources().getString(R.string.loading_tips));
	}

	public static void showLoading(EType type, String message) {
		LoadingView obj = LoadingView.getInstance();
		Dialog dialog;
		if (!obj.mDialogMap.containsKey(type)) {
			dialog = obj.createNormalLoading(OKSDK.getContext());
			obj.mDialogMap.put(type, dialog);
		} else {
			dialog = obj.mDialogMap.get(type);
		}

		// The text is set on every show, so a reused dialog always displays the latest message.
		TextView tip = dialog.findViewById(R.id.tipTextView);
		if (tip != null) {
			tip.setText(message);
		}
		dialog.show();
	}
}

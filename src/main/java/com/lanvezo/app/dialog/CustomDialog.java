/*
 * Builds a styled dialog from one inflated layout holding a title, a content area and optional OK
 * and cancel buttons. The views are inflated in the constructor, so every setter works before the
 * dialog is shown, and onCreate then attaches the root view. Both buttons start hidden. Each
 * button setter shows its button only when given both a label and a listener, and otherwise hides
 * it and removes its listener.
 */
package com.lanvezo.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvezo.app.R;

public class CustomDialog extends Dialog implements DialogInterface {
	private View rootView;
	private Button cancelButton;
	private Button okButton;
	private RelativeLayout contentLayout;
	private TextView titleView;

	public CustomDialog(Context context) {
		super(context, R.style.TRANSDIALOG);
		initViews();
	}

	private void initViews() {
		// Inflated without a parent. The layout params come from addContentView in onCreate.
		rootView = LayoutInflater.from(getContext()).inflate(R.layout.custom_dialog,null);
		titleView = (TextView) rootView.findViewById(R.id.dlg_title);
		contentLayout = (RelativeLayout)(rootView.findViewById(R.id.dlg_content));
		okButton = (Button)(rootView.findViewById(R.id.dlg_btn_ok));
		cancelButton = (Button)(rootView.findViewById(R.id.dlg_btn_cancel));
		okButton.setVisibility(View.GONE);
		cancelButton.setVisibility(View.GONE);
	}
	
	/**
	 * 设置标题
     */
	public void setTitleText(String title){
		// Null or empty text leaves the title as it was.
		if(title != null && title.length() > 0 ){
			titleView.setText(title);
		}
	}
	
	/**
	 * 设置自定义布局内容
	 * @param content
     */
	public void setCustomContent(View content){
		// Earlier content is removed first, so a null view just empties the area.
		contentLayout.removeAllViews();
		if(content != null){
			contentLayout.addView(content);
		}
	}
	
	/**
	 * 设置确认按钮文字资源
	 * @param okButtonResId
	 * @param onClickListener
     */
	public void setOkButton(int okButtonResId, View.OnClickListener onClickListener){
		// This needs both a positive resource id and a listener. Otherwise the button is hidden,
		// blanked and left with no click listener, so passing 0 or null hides a button that was
		// shown before.
		if(okButtonResId > 0 && onClickListener != null){
			okButton.setVisibility(View.VISIBLE);
			okButton.setText(okButtonResId);
			okButton.setOnClickListener(onClickListener);
		}else{
			okButton.setVisibility(View.GONE);
			okButton.setText("");
			okButton.setOnClickListener(null);
		}
	}
	
	/**
	 * 设置按钮文字
	 * @param okButtonText
	 * @param onClickListener
     */
	public void setOkButton(String okButtonText, View.OnClickListener onClickListener) {
		// Only null counts as missing here, so an empty string still shows the button, with no
		// text.
		if (okButtonText != null  && onClickListener != null) {
			okButton.setVisibility(View.VISIBLE);
			okButton.setText(okButtonText);
			okButton.setOnClickListener(onClickListener);
		}else{
			okButton.setVisibility(View.GONE);
			okButton.setText("");
			okButton.setOnClickListener(null);
		}
	}

	/**
	 * 设置取消按钮文字资源
	 * @param cancelButtonResId
	 * @param onClickListener
     */
	public void setCancelButton(int cancelButtonResId, View.OnClickListener onClickListener) {
		// Same rule as the OK button: a positive id and a listener, or the button is hidden and
		// cleared.
		if(cancelButtonResId > 0 && onClickListener != null){
			cancelButton.setVisibility(View.VISIBLE);
			cancelButton.setText(cancelButtonResId);
			cancelButton.setOnClickListener(onClickListener);
		}else{
			cancelButton.setVisibility(View.GONE);
			cancelButton.setText("");
			cancelButton.setOnClickListener(null);
		}
	}

	/**
	 * 设置取消按钮文字
	 * @param cancelButtonText
	 * @param onClickListener
     */
	public void setCancelButton(String cancelButtonText, View.OnClickListener onClickListener) {
		if(cancelButtonText != null  && onClickListener != null){
			cancelButton.setVisibility(View.VISIBLE);
			cancelButton.setText(cancelButtonText);
			cancelButton.setOnClickListener(onClickListener);
		}else{
			cancelButton.setVisibility(View.GONE);
			cancelButton.setText("");
			cancelButton.setOnClickListener(null);
		}
	}

	@Override
	public void setTitle(int titleId){
		// Non-positive ids are ignored. The id goes only to the layout's title view, not to
		// super.setTitle, so the window title is not set.
		if(titleId > 0 ){
			titleView.setText(titleId);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Full width, with the height fitted to the content.
		addContentView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	// 返回键触发可见的取消按钮
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// isShown also requires every ancestor to be visible. After the click the key still goes
		// to super, so the dialog's own back handling runs as well.
		if (keyCode == KeyEvent.KEYCODE_BACK && cancelButton != null && cancelButton.isShown() && cancelButton.isClickable()) {
			cancelButton.performClick();
		}
		return super.onKeyDown(keyCode, event);
	}
}

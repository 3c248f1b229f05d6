/*
 * Lets the user write or edit a text note and returns it to the caller. initView fills the field
 * from the "content" extra and keeps the "path" extra. On save, empty text shows a hint toast and
 * nothing is returned; otherwise "content" and the unchanged "path" go back with RESULT_OK. The
 * back area finishes without setting a result.
 */
package com.branevia.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branevia.api.common.ITCTools;
import com.branevia.common.Tools;
import com.branevia.conference.phone.R;

/**
 * @ClassName PhotoTextActivity
 * @Description 拍照记笔记
 *
 */
public class PhotoTextActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText mContent;
	/**
	 * Read from the launching Intent and returned unchanged on save; it is null when the extra is
	 * absent.
	 */
	private String mPath;

	@Override
	protected void initHeader() {
		mLlBack = (LinearLayout) findViewById(R.id.tab_head_ll_back);
		mLlBack.setVisibility(View.VISIBLE);
		mLlBack.setOnClickListener(this);

		TextView title = (TextView) findViewById(R.id.tab_head_tv_title);
		title.setVisibility(View.VISIBLE);
		title.setText(R.string.photo_text);
	}

	@Override
	protected void initView() {
		mContent = (EditText) findViewById(R.id.photo_text_et_content);
		Button btnSave = (Button) findViewById(R.id.photo_text_btn_save);
		btnSave.setOnClickListener(this);
		Intent intent = getIntent();
		String content = intent.getStringExtra("content");
		mPath = intent.getStringExtra("path");
		// Only non-empty text replaces the field, so an edit starts from the existing note.
		if (!ITCTools.isEmpty(content)) {// 编辑替换
			ITCTools.setEditTextValue(mContent, content);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tab_head_ll_back) {
			finish();
		} else if (id == R.id.photo_text_btn_save) {
			String content = mContent.getText().toString();
			// Rejected before setResult, so RESULT_OK from this screen only ever carries non-empty
			// content as judged by ITCTools.isEmpty.
			if (ITCTools.isEmpty(content)) {
				Tools.showToast(this, R.string.photo_text_hint);
				return;
			}
			Intent intent = new Intent();
			intent.putExtra("content", content);
			intent.putExtra("path", mPath);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	protected int getLayout() {
		return R.layout.activity_photo_text;
	}

}

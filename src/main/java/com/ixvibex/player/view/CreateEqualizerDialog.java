/*
 * Asks for an equalizer preset name, either for a new preset (type 0) or for saving an edited one,
 * where the field is filled with the current name. The cancel and save taps go to the caller's
 * listener by view id, and the caller reads the typed text through getName. The field shows a
 * leading icon only while it is empty and unfocused.
 */
package com.ixvibex.player.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvibex.player.R;
import com.ixvibex.player.listener.OnDialogButtonClickListener;

public class CreateEqualizerDialog extends Dialog {

	EditText editTextPath;

	/**
	 * Any value other than 0 takes the edit path.
	 */
	private int type; // 0:新建； 1：保存编辑
	private String name;
	private Context context;

	private OnDialogButtonClickListener onDialogButtonClickListener;

	public CreateEqualizerDialog(Context context, int theme, int type, String name,
			OnDialogButtonClickListener onDialogButtonClickListener) {
		super(context, theme);
		this.type = type;
		this.name = name;
		this.context = context;
		this.onDialogButtonClickListener = onDialogButtonClickListener;
	}

	/**
	 * Reads the text field, so it is valid only after onCreate has run; it may return an empty
	 * string.
	 */
	public String getName() {
		return editTextPath.getText().toString();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_create_equalizer);
		setCanceledOnTouchOutside(true);

		TextView textView_title = (TextView) findViewById(R.id.textView_title);
		editTextPath = (EditText) findViewById(R.id.editText_path);
		if (type == 0) {
			textView_title.setText("新建样式");
			editTextPath.setHint("输入新建样式名称");
		} else {
			textView_title.setText("保存编辑样式");
			editTextPath.setHint("输入新的样式名称");
			editTextPath.setText(name);
		}

		TextView textView_cancel = (TextView) findViewById(R.id.textView_cancel);
		TextView textView_save = (TextView) findViewById(R.id.textView_save);
		textView_cancel.setOnClickListener(onClickListener);
		textView_save.setOnClickListener(onClickListener);

		editTextPath.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Focus removes the icon; losing focus puts it back only if nothing was typed,
				// e.g. a prefilled name keeps the field without the icon.
				if (hasFocus) {
					editTextPath.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				} else {
					if (editTextPath.length() == 0) {
						editTextPath.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_add_list_title, 0, 0, 0);
					}
				}
			}
		});

	}

	/**
	 * The dialog does not close itself on either tap; the listener receives the tapped view id.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			if (onDialogButtonClickListener != null)

				onDialogButtonClickListener.onClick(v.getId());
		}
	};
}

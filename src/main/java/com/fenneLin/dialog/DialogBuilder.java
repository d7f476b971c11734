/*
 * Wraps a BuilderDialog built on the dialog_builder layout. The constructor puts a message view or
 * an inflated layout into dialog_content, hides both buttons, routes cancelling to the listener
 * and shows the dialog if asked. The setters return the builder for chaining and act on the dialog
 * at once, so settings made after it is shown still apply. The listener is read only when an
 * action happens, so it can be set after creation.
 */
package com.fenneLin.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.fenneLin.views.AlignedTextView;
import com.qjwh.reader.R;

/**
 * A dialog with up to two buttons under its content, shown when created. A button closes it and
 * tells the listener 0 (first) or 1 (second); cancelling tells it -1.
 */
public class DialogBuilder {
	public interface DialogActionListener {
		void onAction(int which);
	}

	public static class BuilderDialog extends Dialog {
		BuilderDialog(Context context) {
			super(context);
		}

		public void close() {
			dismiss();
		}
	}

	private final BuilderDialog dialog;
	private DialogActionListener listener;

	/** Layout 0 is the message layout: one AlignedTextView, title_tv. */
	private DialogBuilder(Activity activity, int layout, boolean show) {
		dialog = new BuilderDialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The code looks up dialog_content, dialog_btn1 and dialog_btn2 in this layout by id.
		dialog.setContentView(R.layout.dialog_builder);
		ViewGroup content = (ViewGroup) dialog.findViewById(R.id.dialog_content);
		if(layout == 0) {
			AlignedTextView message = new AlignedTextView(activity, null);
			// setMessage finds the message view by this id, so with a custom layout setMessage
			// works only if that layout has its own title_tv.
			message.setId(R.id.title_tv);
			content.addView(message);
		}else {
			LayoutInflater.from(activity).inflate(layout, content);
		}
		// The back key, or a touch outside when that is allowed, cancels and reports -1; a button
		// dismisses without cancelling, so it reports only its own index.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				notifyAction(-1);
			}
		});
		// Both buttons start hidden until setButtons gives them text.
		setButtons(null, null);
		if(show) {
			dialog.show();
		}
	}

	public static DialogBuilder createMessageDialog(Activity activity, boolean show) {
		return new DialogBuilder(activity, 0, show);
	}

	public static DialogBuilder createWithLayout(Activity activity, int layout, boolean show) {
		return new DialogBuilder(activity, layout, show);
	}

	public BuilderDialog getDialog() {
		return dialog;
	}

	private void notifyAction(int which) {
		if(listener != null) {
			listener.onAction(which);
		}
	}

	public DialogBuilder setMessage(String message) {
		((TextView) dialog.findViewById(R.id.title_tv)).setText(message);
		return this;
	}

	/** A null text hides its button. */
	public DialogBuilder setButtons(String first, String second) {
		setButton(R.id.dialog_btn1, first, 0);
		setButton(R.id.dialog_btn2, second, 1);
		return this;
	}

	private void setButton(int id, String text, final int which) {
		Button button = (Button) dialog.findViewById(id);
		button.setText(text);
		button.setVisibility(text == null ? View.GONE : View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the listener runs, so a listener that opens
				// another dialog does so after this one has begun to close.
				dialog.dismiss();
				notifyAction(which);
			}
		});
	}

	/** The buttons' background colours. */
	public DialogBuilder setButtonColors(int first, int second) {
		dialog.findViewById(R.id.dialog_btn1).setBackgroundColor(first);
		dialog.findViewById(R.id.dialog_btn2).setBackgroundColor(second);
		return this;
	}

	/** Dims what lies behind by the colour's alpha. */
	public DialogBuilder setDimColor(int color) {
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		// Example: an alpha of 0x80 gives a dim amount of 128/255, about 0.5; an alpha of 0 gives
		// no dimming even though the flag is on.
		dialog.getWindow().setDimAmount(Color.alpha(color) / 255f);
		return this;
	}

	public DialogBuilder setCancelable(boolean cancelable) {
		// With false, the back key no longer cancels, so -1 is not reported that way.
		dialog.setCancelable(cancelable);
		return this;
	}

	public DialogBuilder setCancelOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	public DialogBuilder setActionListener(DialogActionListener listener) {
		this.listener = listener;
		return this;
	}

	public DialogBuilder setFullScreen(boolean fullScreen) {
		if(fullScreen) {
			// false adds nothing and does not clear a flag set by an earlier call.
			dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		return this;
	}
}

/*
 * Card for a shared local book. onFinishInflate finds the name, info and share views, bind fills
 * the first two from a share item, and onDownloadStart adds a downloading note to the info line.
 */
package com.fenneLin.views;

import android.content.Context;
import android.text.format.Formatter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.fenneLin.bookshare.BookShareMeta;
import com.qjwh.reader.R;

/** The shared book's card: name, format and size; its share control is the event. */
public class BookBarAttachLocalBook extends BaseCustomDefinedView {
	private TextView nameText, infoText;

	public BookBarAttachLocalBook(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		nameText = (TextView) findViewById(R.id.attach_name);
		infoText = (TextView) findViewById(R.id.attach_info);
		findViewById(R.id.attach_share).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// setBaseListener must come before the first tap, because the listener is called
				// without a null check.
				baseListener.onEvent();
			}
		});
	}

	public void bind(BookShareMeta.MBookBarShareItem item, int position) {
		nameText.setText(item.iBookName);
		// The format is upper-cased, so txt shows as TXT, followed by two spaces and the readable
		// size.
		infoText.setText(item.iFormat.toUpperCase() + "  " + Formatter.formatFileSize(getContext(), item.iFileSize));
	}

	public void onDownloadStart() {
		// This appends, so each call adds another note; only bind resets the line.
		infoText.append("  下载中...");
	}
}

package com.fenneLin.activityComm;

import android.content.Intent;
import android.net.Uri;

import com.fenneLin.activityManager.ActivityNavigator;
import com.fenneLin.config.Config;
import com.fenneLin.entity.BookShelfItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The bookshelf and its last read book, kept in the settings across starts. */
public class ShelfManager {
	private static final ShelfManager instance = new ShelfManager();

	public static ShelfManager getInstance() {
		return instance;
	}

	public List<BookShelfItem> getBooks() {
		List<BookShelfItem> books = new ArrayList<BookShelfItem>();
		for(String line : Config.GetString("shelf", "").split("\n")) {
			String[] fields = line.split("\t", -1);
			if(fields.length < 4) continue;
			BookShelfItem book = new BookShelfItem();
			book.iName = fields[0];
			book.iPath = fields[1];
			book.iCurrentChapter = Integer.parseInt(fields[2]);
			book.iCoverPath = fields[3];
			books.add(book);
		}
		return books;
	}

	public BookShelfItem getLastReadItem() {
		String lastPath = Config.GetString("last_read", "");
		for(BookShelfItem book : getBooks()) {
			if(book.iPath.equals(lastPath)) return book;
		}
		return null;
	}

	/** Puts the book on the shelf, in place of one with the same file, as the last read. */
	public void addBook(BookShelfItem book) {
		StringBuilder shelf = new StringBuilder();
		for(BookShelfItem item : getBooks()) {
			if(!item.iPath.equals(book.iPath)) {
				append(shelf, item);
			}
		}
		Config.PutString("shelf", append(shelf, book).toString());
		setLastRead(book);
	}

	private static StringBuilder append(StringBuilder shelf, BookShelfItem book) {
		return shelf.append(book.iName).append('\t').append(book.iPath).append('\t').append(book.iCurrentChapter).append('\t')
				.append(book.iCoverPath == null ? "" : book.iCoverPath).append('\n');
	}

	/** Hands the book's file to the system's viewer and makes it the last read. */
	public void openBook(BookShelfItem book) {
		ActivityNavigator.getInstance().getCurrentActivity().startActivity(new Intent(Intent.ACTION_VIEW)
				.setDataAndType(Uri.fromFile(new File(book.iPath)), "text/plain"));
		setLastRead(book);
	}

	private void setLastRead(BookShelfItem book) {
		Config.PutString("last_read", book.iPath);
		if(BookStoreActivityFragment.getInstance() != null) {
			BookStoreActivityFragment.getInstance().showLastRead(book);
		}
	}
}

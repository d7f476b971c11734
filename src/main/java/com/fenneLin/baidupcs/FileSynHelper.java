/*
 * Starts the account sign-in as an activity for result, and talks to the server's cloud-drive
 * endpoints through HttpRequestQueue with a token kept in settings under pcs_token. Login results
 * go to registered MLoginObserver objects and rapid-upload results to FileSynDelegate objects.
 * Each callback loops over a copy of its set, so a listener may change the set while it is being
 * told.
 */
package com.fenneLin.baidupcs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.fenneLin.callback.DataCallback;
import com.fenneLin.config.Config;
import com.fenneLin.http.HttpRequestQueue;
import com.fenneLin.stub.SignInActivity;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** The app account's sign-in and the cloud drive: its login, rapid upload and download links. */
public class FileSynHelper {
	public interface MLoginObserver {
		void OnLogin(boolean loginOrNot);

		void OnLogout();
	}

	public interface FileSynDelegate {
		void onGetFileInfoFinish(String path, List<PCSFile> files);

		void onMakeDirFinish(boolean result, Object userdata);

		void onSearchFilesFinish(boolean result, List<BookSynTask> tasks);

		void onUpdateProgress(BookSynTask task);

		void onDeleteFinish(boolean result, List<BookSynTask> deleteBooks);

		void onGetUserStorageInfo(long available, long total);

		void onGetYunBooksFinish(boolean result, List<BookSynTask> tasks);

		void onSynFail(BookSynTask task);

		void onSynFinish(BookSynTask task);
	}

	/** One transfer to the cloud path. */
	public static class BookSynTask {
		public final String path;

		public BookSynTask(String path) {
			this.path = path;
		}
	}

	private static final FileSynHelper instance = new FileSynHelper();
	/**
	 * A LinkedHashSet tells listeners in the order they registered, and adding the same listener
	 * twice keeps one entry.
	 */
	private final Set<MLoginObserver> loginObservers = new LinkedHashSet<MLoginObserver>();
	private final Set<FileSynDelegate> delegates = new LinkedHashSet<FileSynDelegate>();

	public static FileSynHelper getInstance() {
		return instance;
	}

	/** Starts the app account's sign-in; its result comes back with requestCode. */
	public void login(Activity activity, String type, int requestCode) {
		activity.startActivityForResult(new Intent(activity, SignInActivity.class).putExtra("type", type), requestCode);
	}

	/** Whether a cloud-drive token is held. */
	public boolean isLogin(Context context) {
		// Only the stored token decides the answer.
		return token() != null;
	}

	private static String token() {
		// Null until loginBaiduYun has stored a token.
		return Config.GetString("pcs_token", null);
	}

	public void addBaiduYunLoginObserver(MLoginObserver observer) {
		loginObservers.add(observer);
	}

	/** Gets a cloud-drive token, then tells every login observer. */
	public void loginBaiduYun(Activity activity, boolean force) {
		HttpRequestQueue.getInstance().request(0, "/pcs/token", new DataCallback() {
			@Override
			public boolean OnNewDataArrived(int what, int errCode, Object content, Object... args) {
				// On failure any earlier token is kept, and observers are told false.
				if(errCode == 0) {
					Config.PutString("pcs_token", (String) content);
				}
				// Looping over a copy lets an observer register another observer from inside
				// OnLogin without breaking the loop.
				for(MLoginObserver observer : new ArrayList<MLoginObserver>(loginObservers)) {
					observer.OnLogin(errCode == 0);
				}
				return true;
			}
		}, HttpRequestQueue.AS_IS);
	}

	/** Saves the file with these digests and size at path without sending it; the drive must hold it already. */
	public void RapidUpload(String md5, String sliceMd5, String crc32, String path, long size) {
		final BookSynTask task = new BookSynTask(path);
		// Only the path is URL-encoded; for example "/books/a b.txt" is sent as
		// "%2Fbooks%2Fa%20b.txt", while the digests and size go as they are.
		HttpRequestQueue.getInstance().request(0, "/pcs/rapidupload?token=" + token() + "&path=" + Uri.encode(path) + "&md5=" + md5
				+ "&slice=" + sliceMd5 + "&crc=" + crc32 + "&size=" + size, new DataCallback() {
			@Override
			public boolean OnNewDataArrived(int what, int errCode, Object content, Object... args) {
				// Every delegate hears about the task, through onSynFinish or onSynFail; the copy
				// lets a delegate remove itself inside the callback.
				for(FileSynDelegate delegate : new ArrayList<FileSynDelegate>(delegates)) {
					if(errCode == 0) {
						delegate.onSynFinish(task);
					}else {
						delegate.onSynFail(task);
					}
				}
				return true;
			}
		}, HttpRequestQueue.AS_IS);
	}

	public String getCloudLink(String path) {
		// No request is made here; the link carries the token and the encoded path as query
		// values.
		return HttpRequestQueue.url("/pcs/download?token=" + token() + "&path=" + Uri.encode(path));
	}

	public void addDelegate(FileSynDelegate delegate) {
		delegates.add(delegate);
	}

	public void removeDelegate(FileSynDelegate delegate) {
		delegates.remove(delegate);
	}
}

package com.fenneLin.http;

import android.os.Handler;
import android.os.Looper;

import com.fenneLin.callback.DataCallback;
import com.fenneLin.config.Config;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The one way to the network: requests run on background threads and answer on the main thread. */
public class HttpRequestQueue {
	/** The setting that holds the app's server base URL. */
	public static final String SERVER_URL = "server_url";

	/** Turns the data of a successful JSON reply into what the callback gets. */
	public interface Parser {
		Object parse(Object data) throws Exception;
	}

	/** Hands the data on as it came. */
	public static final Parser AS_IS = new Parser() {
		@Override
		public Object parse(Object data) {
			return data;
		}
	};

	private static final HttpRequestQueue instance = new HttpRequestQueue();
	private final ExecutorService pool = Executors.newFixedThreadPool(3);
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static HttpRequestQueue getInstance() {
		return instance;
	}

	public static String url(String path) {
		return path.startsWith("http") ? path : Config.GetString(SERVER_URL, "http://localhost:8080") + path;
	}

	public void enqueue(final HttpRequest request) {
		pool.execute(new Runnable() {
			@Override
			public void run() {
				int status = -1;
				Object content = null;
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(url(request.url)).openConnection();
					connection.setRequestMethod(request.method.verb);
					status = connection.getResponseCode();
					InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					if(in != null) {
						in.transferTo(body);
					}
					if(request.savePath != null && status == 200) {
						File file = new File(request.savePath);
						file.getParentFile().mkdirs();
						try (OutputStream out = new FileOutputStream(file)) {
							body.writeTo(out);
						}
						content = file.getPath();
					}else {
						content = body.toString(StandardCharsets.UTF_8.name());
					}
				} catch (IOException e) {
					status = -1;
				}
				final int finalStatus = status;
				final Object finalContent = content;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						request.callback.onComplete(request.requestId, finalStatus, finalContent, request.userdata);
					}
				});
			}
		});
	}

	/**
	 * GETs a JSON reply {code, data} and answers as reply what: errCode is the reply's code (-1 when
	 * none came), content what parser makes of data, args as given.
	 */
	public void request(final int what, String path, final DataCallback callback, final Parser parser, final Object... args) {
		enqueue(new HttpRequest(what, path, HttpRequest.RequestMethod.METHOD_GET, new NetCallback() {
			@Override
			public void onComplete(int requestId, int status, Object content, Object userdata) {
				int errCode;
				Object result = null;
				try {
					JSONObject reply = new JSONObject((String) content);
					errCode = reply.getInt("code");
					if(errCode == 0) {
						result = parser.parse(reply.opt("data"));
					}
				} catch (Exception e) {
					errCode = -1;
				}
				callback.OnNewDataArrived(what, errCode, result, args);
			}
		}, null));
	}
}

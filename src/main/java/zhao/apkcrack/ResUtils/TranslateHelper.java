/*
 * TranslateTask takes one original from the StringPool screen and runs the static translate on a
 * worker thread. It posts the result or the error back to the main looper, where the result is
 * written into the translations list and the rows are redrawn. translate picks a branch from the
 * translator preference, builds its URL on the host that host() returns, and parses that service's
 * JSON or XML answer. request does the HTTP exchange for every branch. Any preference value other
 * than bing or yandex falls through to the last branch.
 */
package zhao.apkcrack.ResUtils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Random;

import javax.xml.parsers.DocumentBuilderFactory;

import zhao.apkcrack.GenericMain;
import zhao.apkcrack.StringPool;
import zhao.apkcrack.Utils.AppPreferences;
import zhao.apkcrack.Utils.FileUtil;

/**
 * Machine translation of the strings on the StringPool screen, through Baidu, Bing or Yandex as
 * the translator preference picks.
 */
public class TranslateHelper {

	public static class TranslateTask {
		private final String from, to;
		private final boolean quiet;
		private final StringPool pool;
		private final Runnable onDone;

		/**
		 * quiet keeps errors from the user; onDone, when given, runs once a translation is written.
		 */
		public TranslateTask(String from, String to, boolean quiet, Context context, Runnable onDone) {
			this.from = from;
			this.to = to;
			this.quiet = quiet;
			// The context must be the StringPool activity itself; any other context fails this
			// cast at construction.
			this.pool = (StringPool) context;
			this.onDone = onDone;
		}

		/**
		 * Translates the original at index off the main thread, then writes the result into the
		 * translations and refreshes the rows.
		 */
		public void translate(final int index) {
			final String text = (String) pool.originals.get(index);
			// Both outcomes are posted here, so the translations list, the adapter and the dialogs
			// are only touched on the main thread, never from the worker.
			final Handler main = new Handler(Looper.getMainLooper());
			new Thread() {
				@Override
				public void run() {
					try {
						final String result = TranslateHelper.translate(pool, text, from, to);
						main.post(new Runnable() {
							@Override
							public void run() {
								// The index is the one captured when the task started, so the
								// result lands on its own original's entry in the full list.
								pool.translations.set(index, result);
								pool.adapter.notifyDataSetChanged();
								if (onDone != null) onDone.run();
							}
						});
					} catch (final Exception e) {
						main.post(new Runnable() {
							@Override
							public void run() {
								// With quiet set, a failure changes nothing and shows nothing. In
								// either case onDone does not run on failure.
								if (!quiet) GenericMain.showMessage(pool, e.toString()).show();
							}
						});
					}
				}
			}.start();
		}
	}

	/**
	 * Throws on network failure, on an error answer, or when the answer lacks the expected fields.
	 * A from of auto is left out or folded into the language pair for bing and yandex, but is sent
	 * as is in the last branch.
	 */
	static String translate(Context ctx, String text, String from, String to) throws Exception {
		String translator = AppPreferences.getTranslator(ctx);
		String q = URLEncoder.encode(text, "UTF-8");
		if (translator.equals("bing")) {
			// This branch makes two requests: a form POST that trades the id and key for an access
			// token, then a GET that sends the token as a Bearer header. The translation is the
			// text of the XML root element.
			String token = new JSONObject(request(host(ctx, "https://datamarket.accesscontrol.windows.net")
					+ "/v2/OAuth2-13", "grant_type=client_credentials&client_id="
					+ URLEncoder.encode(AppPreferences.getBingApiId(ctx), "UTF-8") + "&client_secret="
					+ URLEncoder.encode(AppPreferences.getBingApiKey(ctx), "UTF-8")
					+ "&scope=http://api.microsofttranslator.com", null)).getString("access_token");
			String xml = request(host(ctx, "http://api.microsofttranslator.com") + "/v2/Http.svc/Translate?text=" + q
					+ (from.equals("auto") ? "" : "&from=" + from) + "&to=" + to, null, "Bearer " + token);
			return DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(xml.getBytes("UTF-8"))).getDocumentElement().getTextContent();
		} else if (translator.equals("yandex")) {
			JSONObject answer = new JSONObject(request(host(ctx, "https://translate.yandex.net")
					+ "/api/v1.5/tr.json/translate?key=" + URLEncoder.encode(AppPreferences.getYandexKey(ctx), "UTF-8")
					+ "&text=" + q + "&lang=" + (from.equals("auto") ? to : from + "-" + to), null, null));
			// request returns JSON error bodies, so a failed call still parses here, and its code
			// other than 200 becomes an IOException carrying the service's message.
			if (answer.getInt("code") != 200) throw new IOException(answer.optString("message"));
			return answer.getJSONArray("text").getString(0);
		}
		String appid = AppPreferences.getBaiduApiId(ctx);
		String salt = String.valueOf(new Random().nextInt(Integer.MAX_VALUE));
		// The sign is the MD5 of appid, the raw text, the salt and the key joined in that order.
		// The text is signed before URL encoding, although it is sent encoded.
		String sign = FileUtil.getMD5((appid + text + salt + AppPreferences.getBaiduApiKey(ctx)).getBytes("UTF-8"));
		JSONObject answer = new JSONObject(request(host(ctx, "https://fanyi-api.baidu.com")
				+ "/api/trans/vip/translate?q=" + q + "&from=" + from + "&to=" + to + "&appid="
				+ URLEncoder.encode(appid, "UTF-8") + "&salt=" + salt + "&sign=" + sign, null, null));
		// Failure is signalled by the presence of error_code, not by the HTTP status.
		if (answer.has("error_code")) throw new IOException(answer.optString("error_msg"));
		return answer.getJSONArray("trans_result").getJSONObject(0).getString("dst");
	}

	private static String host(Context ctx, String serviceHost) {
		return AppPreferences.getTranslatorHost(ctx, serviceHost);
	}

	// GET, or POST of a form when one is given; an error answer's body is read like any other
	private static String request(String url, String form, String authorization) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// Both timeouts are ten seconds, so a stalled service ends as an IOException on the worker
		// instead of leaving it waiting.
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(10000);
		if (authorization != null) connection.setRequestProperty("Authorization", authorization);
		if (form != null) {
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(form.getBytes("UTF-8"));
			out.close();
		}
		int status = connection.getResponseCode();
		// Statuses of 400 and above are read from the error stream, because getInputStream throws
		// for them.
		InputStream in = status < HttpURLConnection.HTTP_BAD_REQUEST ? connection.getInputStream() : connection.getErrorStream();
		String body = new String(FileUtil.InputStream2ByteArray(in), "UTF-8");
		in.close();
		// A JSON error body is returned so the caller can raise the service's own message. Any
		// other error body fails here with the status, for example "503" followed by the page
		// text.
		if (status >= HttpURLConnection.HTTP_BAD_REQUEST && !body.startsWith("{")) throw new IOException(status + " " + body);
		return body;
	}
}

/*
 * Wraps HttpURLConnection for blocking GET and form POST requests. Both kinds of request go
 * through open, which escapes the URL and sets timeouts and the charset header. Both end in read,
 * which rejects error statuses, collects the whole body and always disconnects. The login overload
 * only builds its form fields and hands them to the generic POST.
 */
package br.com.jalvonex.catho.base;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import br.com.jalvonex.catho.client.client;

/**
 * Synchronous HTTP calls to the job board API. They block, so callers run them off the UI thread.
 * Every method returns the response body, decoded as UTF-8.
 */
public class JSONManager {

	/**
	 * Milliseconds: 15 s to connect and 30 s between reads; a timeout surfaces as an IOException
	 * (SocketTimeoutException).
	 */
	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 30000;

	/**
	 * GET of a complete URL. Spaces and non-ASCII characters the callers left raw are escaped.
	 */
	public static String execute(String url) throws IOException {
		HttpURLConnection con = open(url);
		con.setRequestMethod("GET");
		return read(con);
	}

	/**
	 * POST of a form (application/x-www-form-urlencoded, UTF-8). A null value is sent empty.
	 */
	public static String executePost(String url, List<NameValuePair> params) throws IOException {
		// Builds name=value pairs joined by '&'; URLEncoder turns a space into '+', so ("q", "a
		// b") becomes q=a+b.
		StringBuilder corpo = new StringBuilder();
		for (NameValuePair par : params) {
			if (corpo.length() > 0)
				corpo.append('&');
			corpo.append(URLEncoder.encode(par.getName(), "UTF-8")).append('=');
			// The '=' is always written, so a null value still sends the field, as "name=".
			if (par.getValue() != null)
				corpo.append(URLEncoder.encode(par.getValue(), "UTF-8"));
		}
		// The body length must be a byte count, not a character count: "ç" is one char but two
		// UTF-8 bytes, so fixed-length streaming uses this array's length.
		byte[] bytes = corpo.toString().getBytes("UTF-8");

		HttpURLConnection con = open(url);
		con.setRequestMethod("POST");
		con.setDoOutput(true);
		con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		con.setFixedLengthStreamingMode(bytes.length);
		OutputStream out = con.getOutputStream();
		try {
			out.write(bytes);
		} finally {
			out.close();
		}
		return read(con);
	}

	/**
	 * Login: posts State=login with the login and loginsenha = md5(login + senha).
	 */
	public static String executePost(String login, String senha) throws IOException {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("State", "login"));
		params.add(new BasicNameValuePair("login", login));
		params.add(new BasicNameValuePair("loginsenha", Utility.md5(login + senha)));
		// The hash covers login and password joined with nothing between them.
		return executePost(client.URL_API + "/index_apis.php", params);
	}

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection con = (HttpURLConnection) new URL(escape(url)).openConnection();
		con.setConnectTimeout(CONNECT_TIMEOUT);
		con.setReadTimeout(READ_TIMEOUT);
		con.setRequestProperty("Accept-Charset", "UTF-8");
		return con;
	}

	/**
	 * Keeps printable ASCII as is, including '%', so an already escaped URL passes through
	 * unchanged. Anything else becomes %XX per UTF-8 byte: a space gives %20 and "ã" gives %C3%A3.
	 */
	private static String escape(String url) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < url.length(); i++) {
			char c = url.charAt(i);
			if (c > ' ' && c < 0x7F)
				sb.append(c);
			else {
				// A high surrogate takes its pair along so the code point encodes as four bytes; i
				// then skips past both chars.
				int fim = Character.isHighSurrogate(c) && i + 1 < url.length() ? i + 2 : i + 1;
				for (byte b : url.substring(i, fim).getBytes("UTF-8"))
					sb.append('%').append(String.format("%02X", b & 0xFF));
				i = fim - 1;
			}
		}
		return sb.toString();
	}

	private static String read(HttpURLConnection con) throws IOException {
		try {
			int status = con.getResponseCode();
			// Any status of 400 or above throws before the body is read, so callers never get an
			// error page as a result.
			if (status >= 400)
				throw new IOException("HTTP " + status + " em " + con.getURL());
			InputStream in = con.getInputStream();
			try {
				ByteArrayOutputStream buffer = new ByteArrayOutputStream();
				byte[] bloco = new byte[8192];
				int lidos;
				while ((lidos = in.read(bloco)) != -1)
					buffer.write(bloco, 0, lidos);
				return buffer.toString("UTF-8");
			} finally {
				in.close();
			}
		} finally {
			con.disconnect();
		}
	}
}

/*
 * Sends HTTP requests for a Resource with Apache HttpClient and returns the raw response. Each
 * instance owns a client built in its constructor and a request mode fixed at construction: GET,
 * form-encoded POST, or POST of a string body. getConnection works out the target host and port
 * from the URL, routes through SysUtil.CMWAP_HOST as a proxy when SysUtil.isProxy is set, adds
 * headers, runs the request and rejects any status other than 200, turning every failure into a
 * HandlerException. A separate static client, set up by initHttpClient, serves the static doPost
 * form submission.
 */
package com.letv.android.client.music.net;

import com.letv.android.client.music.event.Resource;
import com.letv.android.client.music.util.LetvLog;
import com.letv.android.client.music.util.SysUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HttpConnection extends AbstractConnection {
	/**
	 * Chooses which request form getConnection builds (ProtocolManager.GET, POSTFORPARAMS or
	 * POSTFORBYTE); the constructor always overwrites this initial value.
	 */
	private int mode = 1;
	/**
	 * Per-instance client; the proxy route set in getConnection stays on its params for later
	 * calls on the same instance.
	 */
	private DefaultHttpClient sClient;

	/**
	 * Static and shared by every instance; only initHttpClient assigns these and only doPost uses
	 * the client.
	 */
	private static HttpParams httpParams;
	private static HttpClient httpClient;

	/**
	 * The same table handed to the superclass; getConnection writes Host or X-Online-Host into it,
	 * so the caller's table changes and those entries carry over to later requests.
	 */
	private final Hashtable<String, String> defaultRequestProperties;

	/**
	 * @param defaultRequestProperties
	 */
	public HttpConnection(Hashtable<String, String> defaultRequestProperties, int mode) {
		super(defaultRequestProperties);
		this.mode = mode;
		this.defaultRequestProperties = defaultRequestProperties;

		{
			// Connect timeout is 8000 ms and read timeout 10000 ms, longer than the 5000 ms that
			// initHttpClient gives the static client.
			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
			HttpProtocolParams.setUserAgent(params, "Android/0.0.1");

			HttpConnectionParams.setConnectionTimeout(params, 8000);
			HttpConnectionParams.setSoTimeout(params, 10000);

			sClient = new DefaultHttpClient(params);
		}
	}

	public HttpConnection(int mode) {
		// Starts with an empty default-header table, which getConnection later fills with the host
		// entry.
		this(new Hashtable<String, String>(), mode);
	}

	@Override
	public HttpResponse getConnection(Resource resource) throws Exception {
		Hashtable<String, String> requestProperties = resource.getRequestProperties();
		HttpResponse connection = null;
		HttpHost targetHost = null;
		HttpRequestBase httpRequest = null;
		try {
			String url = resource.getUrl();
			String host = getHost(url);
			System.out.println("====----===" + SysUtil.isProxy);
			// Both branches build the same targetHost; they differ in the header used to name the
			// host and in whether a proxy is set.
			if (SysUtil.isProxy) {
				defaultRequestProperties.put("X-Online-Host", host);
				// 是否是https协议
				if (resource.getRequestProtocol() == ProtocolManager.HTTPS) {
					targetHost = new HttpHost(host, 443, "https");
				} else {
					// With two parts the second is taken as the port, so "example.com:8080"
					// targets port 8080; a non-numeric port makes parseInt throw, and the
					// catch-all below turns that into a HandlerException.
					String[] str = SysUtil.split(host, ":");
					if (str.length == 2) {
						targetHost = new HttpHost(str[0], Integer.parseInt(str[1]), "http");
					} else if (str.length == 1) {
						// A host with no colon gets the default HTTP port 80.
						targetHost = new HttpHost(str[0], 80, "http");
					} else {
						targetHost = new HttpHost(host);
					}
				}

				HttpHost httpProxyHost = new HttpHost(SysUtil.CMWAP_HOST, 80);
				sClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, httpProxyHost);
				// From here host is only logged, so the log shows the proxy rather than the real
				// server.
				host = SysUtil.CMWAP_HOST;

			} else {
				defaultRequestProperties.put("Host", host);
				if (resource.getRequestProtocol() == ProtocolManager.HTTPS) {
					targetHost = new HttpHost(host, 443, "https");
				} else {
					String[] str = SysUtil.split(host, ":");
					if (str.length == 2) {
						targetHost = new HttpHost(str[0], Integer.parseInt(str[1]), "http");
					} else if (str.length == 1) {
						targetHost = new HttpHost(str[0], 80, "http");
					} else {
						targetHost = new HttpHost(host);
					}
				}
			}
			System.out.println("Http Url:" + url);

			System.out.println("Http Host:" + host);
			System.out.println("Http RequestURI:" + getRequestURI(url));
			HttpResponse response = null;
			// GET runs without targetHost and without the default headers, so the Host or
			// X-Online-Host entry added above is not sent on this path.
			if (mode == ProtocolManager.GET) {
				httpRequest = new HttpGet(url);
				buildUserRequestProperties(httpRequest, requestProperties);

				response = sClient.execute(httpRequest);
			} else if (mode == ProtocolManager.POSTFORPARAMS) {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				Hashtable<String, String> requestParams = resource.getRequestParams();

				// A missing parameter table gives a null return rather than an exception.
				if (requestParams == null) {
					System.out.println("Request Params is null");
					return null;
				}
				// Hashtable enumeration order is unspecified, so the form fields may not follow
				// insertion order.
				buildRequestParams(params, requestParams);
				httpRequest = new HttpPost(url);
				// 配置默认参数
				buildDefaultRequestProperties(httpRequest);
				// 配置用户自定义参数
				buildUserRequestProperties(httpRequest, requestProperties);
				// 设定request body
				((HttpPost) httpRequest).setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
				// The request goes to targetHost, through the default proxy when one was set on
				// sClient.
				response = sClient.execute(targetHost, httpRequest);
			} else if (mode == ProtocolManager.POSTFORBYTE) {

				String params = resource.getRequestStringByByte();
				if (params == null) {
					System.out.println("Request Body is null");
					return null;
				}
				System.out.println("Request-Body:" + params);

				// The body is sent as the bytes of the string in the platform default charset,
				// with no content type set here.
				httpRequest = new HttpPost(url);

				// 配置默认参数
				buildDefaultRequestProperties(httpRequest);
				// 配置用户自定义参数
				buildUserRequestProperties(httpRequest, requestProperties);

				// 设定request body
				ByteArrayEntity stringEntity = new ByteArrayEntity(params.getBytes());
				((HttpPost) httpRequest).setEntity(stringEntity);
				response = sClient.execute(targetHost, httpRequest);
			} else {
				// A mode matching none of the three request forms also yields null.
				return null;
			}

			// Any code other than exactly 200, including other 2xx codes such as 204, is treated
			// as a failure.
			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode != 200) {
				// Nobody reads this answer, so the client is shut down to release its connection.
				sClient.getConnectionManager().shutdown();
				throw new IOException("Occur error,The connection status code:" + statusCode);
			}
			// The response entity is left unread; the caller consumes it.
			connection = response;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			throw new HandlerException(e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			throw new HandlerException(e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			throw new HandlerException(e.getMessage());
		}
		return connection;
	}

	/**
	 * @Title: buildDefaultRequestProperties
	 * @Description: 设置默认参数
	 * @param httpbase
	 * @throws IOException
	 */
	protected void buildDefaultRequestProperties(HttpRequestBase httpbase) throws IOException {
		// Hashtable holds no null keys or values, so each header gets a real string.
		if (defaultRequestProperties != null) {
			for (Enumeration<String> en = defaultRequestProperties.keys(); en.hasMoreElements();) {
				String key = en.nextElement();
				String value = defaultRequestProperties.get(key);
				httpbase.setHeader(key, value);
			}
		}
	}

	/**
	 * @Title: buildUserRequestProperties
	 * @param httpbase
	 * @throws IOException
	 */
	protected void buildUserRequestProperties(HttpRequestBase httpbase, Hashtable<String, String> requestProperties) throws IOException {
		// setHeader replaces any header of the same name, and this runs after the default headers,
		// so user entries with the same name win.
		if (requestProperties != null) {
			for (Enumeration<String> en = requestProperties.keys(); en.hasMoreElements();) {
				String key = en.nextElement();
				String value = requestProperties.get(key);
				httpbase.setHeader(key, value);
			}
		}
	}

	/**
	 * @Title: buildRequestParams
	 * @Description: 设置参数
	 * @param httpparam
	 * @throws IOException
	 */
	protected void buildRequestParams(List<NameValuePair> httpparam, Hashtable<String, String> requestParams) throws IOException {
		if (requestParams != null) {
			for (Enumeration<String> en = requestParams.keys(); en.hasMoreElements();) {
				String key = en.nextElement();
				String value = requestParams.get(key);
				// Each entry becomes one form field; no escaping is done here, because
				// UrlEncodedFormEntity encodes them later.
				httpparam.add(new BasicNameValuePair(key, value));
			}
		}
	}

	/**
	 * Requires initHttpClient() to have run first, since httpClient is assigned only there. The
	 * result is logged, and true is returned only for a 200 answer; failures never propagate.
	 */
	public static boolean doPost(String url, List<NameValuePair> map) {
		HttpPost httpRequest = new HttpPost(url);
		String request = "";
		boolean posted = false;
		try {
			httpRequest.setEntity(new UrlEncodedFormEntity(map, HTTP.UTF_8));
			// A null httpClient, when initHttpClient has not run, throws inside the try and is
			// only logged.
			HttpResponse httpResponse = httpClient.execute(httpRequest);

			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				// The body is read only so that it can be logged.
				String strResult = EntityUtils.toString(httpResponse.getEntity());
				request = strResult + "==200";
				posted = true;
			} else {
				request = "Error Response: " + httpResponse.getStatusLine().toString() + "==error";
			}
		} catch (Exception e) {
			LetvLog.v("set", "提交意见反馈相关信息------------->" + e.toString());
		}
		LetvLog.v("set", "request = " + request);
		return posted;
	}

	/**
	 * 初始化HttpClient和HttpParams
	 */
	public static void initHttpClient() {
		// Each call replaces both static fields, so a client built earlier stops being used by
		// doPost.
		httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
		HttpConnectionParams.setSoTimeout(httpParams, 5000);
		HttpConnectionParams.setSocketBufferSize(httpParams, 8192);
		// Redirects are followed automatically, so doPost sees the status of the final response.
		HttpClientParams.setRedirecting(httpParams, true);
		httpClient = new DefaultHttpClient(httpParams);

	}
}

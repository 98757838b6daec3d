package com.letv.android.client.music.net;

import com.letv.android.client.music.event.Resource;

import java.io.InputStream;
import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

/**
 * Base of the protocol connections that ProtocolManager hands out. A subclass opens the request in
 * getConnection; connectionHandle turns the response into the body stream for the tasks.
 */
public abstract class AbstractConnection {

	/**
	 * Value of the response's Content-Type header, set by connectionHandle; null when the response
	 * has none. "application/octet-stream" marks a gzip body.
	 */
	public String contentType;

	/**
	 * The table the subclass passed in, kept as the same object, not a copy.
	 */
	protected Hashtable<String, String> defaultRequestProperties;

	public AbstractConnection(Hashtable<String, String> defaultRequestProperties) {
		this.defaultRequestProperties = defaultRequestProperties;
	}

	/**
	 * Sends the resource's request and returns the answered response, or null when the
	 * connection's mode cannot send it.
	 */
	public abstract HttpResponse getConnection(Resource resource) throws Exception;

	/**
	 * Opens the resource and returns the response body; the caller closes it. The body length goes
	 * to the resource (-1 when unknown) and the Content-Type value to contentType.
	 * 
	 * @throws HandlerException when the connection gives no response
	 */
	public InputStream connectionHandle(Resource resource) throws Exception {
		HttpResponse response = getConnection(resource);
		if (response == null || response.getEntity() == null) {
			throw new HandlerException("No response for " + resource.getUrl());
		}
		HttpEntity entity = response.getEntity();
		resource.setContentLength(entity.getContentLength());
		Header header = entity.getContentType();
		contentType = header == null ? null : header.getValue();
		return entity.getContent();
	}

	/**
	 * "http://host:8080/path?q" gives "host:8080". Parsed as text, so URLs that are not encoded
	 * still work.
	 */
	protected String getHost(String url) {
		String rest = stripScheme(url);
		int end = authorityEnd(rest);
		String host = rest.substring(0, end);
		int at = host.lastIndexOf('@');
		if (at >= 0) {
			host = host.substring(at + 1);
		}
		return host;
	}

	/**
	 * "http://host:8080/path?q" gives "/path?q"; a URL without a path gives "/".
	 */
	protected String getRequestURI(String url) {
		String rest = stripScheme(url);
		String uri = rest.substring(authorityEnd(rest));
		int hash = uri.indexOf('#');
		if (hash >= 0) {
			uri = uri.substring(0, hash);
		}
		if (!uri.startsWith("/")) {
			uri = "/" + uri;
		}
		return uri;
	}

	private static String stripScheme(String url) {
		String rest = url.trim();
		int scheme = rest.indexOf("://");
		if (scheme >= 0) {
			rest = rest.substring(scheme + 3);
		}
		return rest;
	}

	private static int authorityEnd(String rest) {
		int end = rest.length();
		String delimiters = "/?#";
		for (int i = 0; i < delimiters.length(); i++) {
			int index = rest.indexOf(delimiters.charAt(i));
			if (index >= 0 && index < end) {
				end = index;
			}
		}
		return end;
	}
}

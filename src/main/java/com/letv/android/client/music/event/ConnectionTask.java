package com.letv.android.client.music.event;

import com.letv.android.client.music.EventListener;
import com.letv.android.client.music.net.AbstractConnection;
import com.letv.android.client.music.net.ProtocolManager;
import com.letv.android.client.music.parser.LetvJsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

/**
 * 网络数据任务: requests the resource's URL and returns the body parsed by LetvJsonParser for the
 * resource's key. The resource's type is the connection mode (1 GET, 2 form POST). Any failure is
 * thrown, so the listener gets onFailured; the listener may be null.
 */
public class ConnectionTask extends Task {

	public ConnectionTask(EventListener listener, Object obj) {
		super(listener, obj);
	}

	@Override
	public Object handler(Object obj, EventListener listener) throws Exception {
		Resource resource = (Resource) obj;
		AbstractConnection connection = ProtocolManager.getConnection(resource.getRequestProtocol(), resource.getType());
		InputStream is = connection.connectionHandle(resource);
		String content;
		try {
			// A connection reporting octet-stream content is read as gzip, as in WeiboTask.
			if ("application/octet-stream".equals(connection.contentType)) {
				is = new GZIPInputStream(is);
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int len;
			while ((len = is.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			content = out.toString("UTF-8");
		} finally {
			is.close();
		}
		return LetvJsonParser.getInstance().doParser(resource.getKey(), content);
	}
}

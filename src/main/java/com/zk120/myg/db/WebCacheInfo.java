/*
 * Mutable holder for one cached resource row as query builds it: the lookup url and version plus
 * the stored mimetype, encoding and body bytes; toString shows data as the array's identity, not
 * its contents.
 */
package com.zk120.myg.db;

public class WebCacheInfo {
	public String url;
	public String version_code;
	public String mimetype;
	public String encoding;
	public byte[] data;
	public WebCacheInfo(String url, String version_code, String mimetype,
			String encoding, byte[] data) {
		super();
		this.url = url;
		this.version_code = version_code;
		this.mimetype = mimetype;
		this.encoding = encoding;
		this.data = data;
	}
	@Override
	public String toString() {
		return "WebCacheInfo [url=" + url + ", version_code=" + version_code
				+ ", mimetype=" + mimetype + ", encoding=" + encoding
				+ ", data=" + data + "]";
	}
	
}

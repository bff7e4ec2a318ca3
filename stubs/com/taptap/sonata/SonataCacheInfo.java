// No-fill stand-in for the Sonata ad SDK (com.taptap.sonata): cache entry shell, never instantiated.
package com.taptap.sonata;

import java.io.Serializable;

public class SonataCacheInfo implements Serializable {

	public String urlToFile;
	public String id;
	public String path;
	public long bytes;
	public long lastWatchDate;
	public int fileType;
	public boolean inProgress;

	public SonataCacheInfo(String urlToFile, String id, long bytes, long lastWatchDate, int fileType) {
		this.urlToFile = urlToFile;
		this.id = id;
		this.bytes = bytes;
		this.lastWatchDate = lastWatchDate;
		this.fileType = fileType;
		this.path = CacheManager.cacheDir + "/" + id;
	}
}

/*
 * Plain holder of the settings passed to the manager's applyConfig: where records are stored and
 * sent, the upload's values, and the cache limit and upload interval. toString lists every field
 * except secret.
 */
package com.elsavia.tagent;

/**
 * The settings that {@link TagentManager#applyConfig} takes once.
 */
public class ConfigData {
	public String source;//names the stored files
	public String endpoint;//the collector's URL
	public String host;
	public String path;
	public String key;
	public int mode;
	public String secret;
	public int cacheLimit;//events cached before a flush to a file
	public long uploadInterval;//ms between uploads

	@Override
	public String toString() {
		return "ConfigData{source=" + source + ", endpoint=" + endpoint + ", host=" + host + ", path=" + path
				+ ", key=" + key + ", mode=" + mode + ", cacheLimit=" + cacheLimit + ", uploadInterval=" + uploadInterval + "}";
	}
}

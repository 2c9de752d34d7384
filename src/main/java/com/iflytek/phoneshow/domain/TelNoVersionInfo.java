package com.iflytek.phoneshow.domain;

/**
 * Latest number-location database on the server: its version and the 7z archive to fetch.
 */
public class TelNoVersionInfo implements BaseDomain {

	private static final long serialVersionUID = 1L;

	public int version;
	public String zipFile;
}

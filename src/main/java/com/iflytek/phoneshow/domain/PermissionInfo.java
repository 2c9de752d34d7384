package com.iflytek.phoneshow.domain;

import java.io.Serializable;
import java.util.List;

/**
 * Permission guide for one group of phone models: one help text per guide page.
 */
public class PermissionInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String phonemodel;
	public List<HelpItem> help;

	public static class HelpItem implements Serializable {

		private static final long serialVersionUID = 1L;

		public String content;
	}
}

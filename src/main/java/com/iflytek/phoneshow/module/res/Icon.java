package com.iflytek.phoneshow.module.res;

import java.io.Serializable;

/**
 * A tag badge on a show: its label, background colour and text colour (colour strings such as
 * "#ff4800").
 */
public class Icon implements Serializable {

	private static final long serialVersionUID = 1L;

	public String nm;
	public String bg;
	public String fontc;
}

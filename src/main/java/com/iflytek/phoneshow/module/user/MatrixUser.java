package com.iflytek.phoneshow.module.user;

import java.io.Serializable;

/**
 * The logged-in phone-show user as the core module returns it.
 */
public class MatrixUser implements Serializable {

	private static final long serialVersionUID = 1L;

	public String userid;
	public String phone;
}

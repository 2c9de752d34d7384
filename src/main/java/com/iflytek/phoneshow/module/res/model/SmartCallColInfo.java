/*
 * A collection entry as returned by q_cols, holding its id and display name.
 */
package com.iflytek.phoneshow.module.res.model;

import java.io.Serializable;

public class SmartCallColInfo implements Serializable{
	public String id;
	public String name;
}

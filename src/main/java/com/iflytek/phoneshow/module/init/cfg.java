/*
 * One configuration entry from the server, a key k and value v, serializable and printable for
 * logs.
 */
package com.iflytek.phoneshow.module.init;

import java.io.Serializable;

public class cfg implements Serializable{
	public String k;
	public String v;
	@Override
	public String toString() {
		return "cfg{" +
		        "k='" + k + '\'' +
		        ", v='" + v + '\'' +
		        '}';
	}
}

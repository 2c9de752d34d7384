/*
 * A serializable type with no fields of its own and a fixed serialVersionUID, so serialized
 * instances do not depend on a computed version number.
 */
package com.iflytek.cache;

import java.io.Serializable;
/**
 * The works the user has praised, kept so a work is praised only once.
 */
public class PraiseWork implements Serializable {

	private static final long serialVersionUID = 1L;
}

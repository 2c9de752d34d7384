package com.iflytek.phoneshow.domain;

import java.io.Serializable;

/**
 * Marker of the module's domain beans.
 */
public interface BaseDomain extends Serializable {
}

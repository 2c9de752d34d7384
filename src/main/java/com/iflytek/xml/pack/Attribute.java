package com.iflytek.xml.pack;

/**
 * ElementSerializer omits an attribute whose value is null or empty.
 */
public final class Attribute {
    /**
     * 属性值
     */
    private String value;

    /**
     * Gets the value of the value property.
     */
    public final String getValue() {
        return value;
    }

    /**
     * Sets the value of the value property.
     */
    public final void setValue(String value) {
        this.value = value;
    }
}

/*
 * Holds the root Element of an XML tree; the root is fixed when the Document is constructed.
 */
package com.iflytek.xml.pack;

/**
 * An XML document: its root element.
 */
public class Document {
    private final Element root;

    public Document(Element root) {
        this.root = root;
    }

    public Element getRoot() {
        return root;
    }
}

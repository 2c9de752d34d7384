/*
 * Turns a Document's root Element tree into an XML string with no declaration or whitespace,
 * recursing depth-first and appending to one static output buffer. serialize resets that buffer
 * and is synchronized on the class, so concurrent calls don't interleave; the private helpers
 * write into it and are only called from within serialize. Children are emitted group by group in
 * the order of the name map, so children added as a, b, a come out as a, a, b.
 */
package com.iflytek.xml.pack;

import java.util.LinkedHashMap;
import java.util.List;

public class ElementSerializer {
    /**
     * Holds the markup for the call in progress and is shared by every helper.
     */
    private static String output = "";
    private static String equalsSign = "=";
    private static String quote = "\"";
    private static String openTag = "<";
    private static String closeTag = ">";
    private static String space = " ";
    private static String slash = "/";

    public static synchronized String serialize(Document document) {
        if (document == null || document.getRoot() == null) {
            return null;
        }
        // Discards the previous call's result before building a new one.
        output = "";
        Element root = document.getRoot();
        //开始
        output = output + openTag + root.getName();
        serializeAttributes(root.getAttributes());
        // The root always gets a separate closing tag, so an empty root r yields <r></r> rather
        // than a self-closing tag.
        output = output + closeTag;
        //子节点
        serializeChildren(root.getChildren());
        //结束
        output = output + openTag + slash + root.getName() + closeTag;
        return output;
    }

    private static void serializeElement(Element element) {
        output = output + openTag + element.getName();
        serializeAttributes(element.getAttributes());
        String text = element.getText();
        LinkedHashMap<String, List<Element>> children = element.getChildren();
        // Null or empty text with no children self-closes, as <item/>. Otherwise the text comes
        // before all children, as <a>x<b/></a>.
        if ((text == null || text.equals(""))
                && (children == null || children.isEmpty())) {
            output = output + slash + closeTag;
        } else {
            output = output + closeTag;
            appendText(text);
            serializeChildren(children);
            output = output + openTag + slash + element.getName() + closeTag;
        }
    }

    private static void serializeAttributes(LinkedHashMap<String, Attribute> attributes) {
        if (attributes == null || attributes.isEmpty()) {
            return;
        }

        for (String key : attributes.keySet()) {
            // Attributes with a null key, or with a null or empty value, are left out entirely.
            if (key == null
                    || attributes.get(key).getValue() == null
                    || attributes.get(key).getValue()
                    .equals("")) {
                continue;
            }
            output = output + space + key + equalsSign + quote
                    + attributes.get(key).getValue() + quote;
        }
    }

    private static void serializeChildren(LinkedHashMap<String, List<Element>> children) {
        if (children == null || children.isEmpty()) {
            return;
        }
        LinkedHashMap<String, List<Element>> elements = children;
        for (String key : elements.keySet()) {
            List<Element> lst = elements.get(key);
            if (lst == null || lst.isEmpty()) {
                continue;
            }
            for (Element e : lst) {
                serializeElement(e);
            }
        }
    }

    private static void appendText(String text) {
        if (text != null && !text.equals("")) {
            // Ampersands are replaced first so the entities inserted afterwards aren't escaped
            // again; a<b&c becomes a&lt;b&amp;c.
            output = output + text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        }
    }
}

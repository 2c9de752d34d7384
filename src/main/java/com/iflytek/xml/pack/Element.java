/*
 * Mutable XML tree node with a name, optional text, attributes keyed by name, and children grouped
 * by tag name. ElementSerializer reads these maps to produce markup, and callers add attributes
 * through the returned map.
 */
package com.iflytek.xml.pack;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Element {
    private String name;//节点名字
    private String text;
    private LinkedHashMap<String, Attribute> attributes;
    /**
     * Child lists keyed by tag name; each list keeps its children in the order they were added.
     */
    private LinkedHashMap<String, java.util.List<Element>> children;

    public Element(String name) {
        this.attributes = new LinkedHashMap<String, Attribute>();
        this.children = new LinkedHashMap<String, List<Element>>();
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public LinkedHashMap<String, Attribute> getAttributes() {
        return attributes;
    }

    public Element addChild(String name) {
        Element r = new Element(name);
        List<Element> list = children.get(name);
        // The first child of a given name gets a new copy-on-write list; later children of that
        // name are appended to the existing list.
        if (list == null) {
            //线程安全list
            list = new CopyOnWriteArrayList<Element>();
            list.add(r);
        } else {
            list.add(r);
        }
        // Putting an existing key again keeps its position in the LinkedHashMap, so group order
        // follows when each name first appeared.
        children.put(name, (java.util.List<Element>) list);
        return r;
    }

    public LinkedHashMap<String, java.util.List<Element>> getChildren() {
        return children;
    }

}

/*
 * Represents one node of a parsed tree: a name fixed at construction, an optional text value, a
 * type flag, attributes and child nodes, plus a link to the owning document. The attribute table
 * and child list are created on first access through their getters, so those getters never return
 * null. Setting a value switches the type to TYPE_CLOSE, which makes format write that value
 * between the tags instead of the children. format recurses through the children to build indented
 * markup, and getAttributeMap flattens child values and attributes into one map.
 */
package app.xml;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

/**
 * A single XML element.
 */
public final class XmlElement {
    private static final String NEWLINE = "\n";
    public static final int TYPE_CLOSE = 3;
    public static final int TYPE_TEXT = 4;
    public static final String EMPTY_NAME = "";

    private Hashtable attributeMap;
    private Vector children;
    private String value;
    // TYPE_CLOSE once a text value has been set
    private int type = TYPE_TEXT;
    // Set once at construction
    private final String name;
    // Access to document context or null if not part of a document
    private XmlDocument document;

    public XmlElement(String name) {
        this.name = name;
    }
    
    /**
     * The child takes this element's document at the moment it is added; a later setDocument on
     * this element does not reach children already added.
     */
    public void addChild(XmlElement e) {
        getChildren().addElement(e);
        
        e.document = this.document;
    }
    
    public Hashtable getAttributes() {
        if (this.attributeMap == null) {
            attributeMap = new Hashtable();
        }

        return attributeMap;
    }
    
    public Vector getChildren() {
        if (this.children == null) {
            this.children = new Vector();
        }
        
        return this.children;
    }
    
    public String getName() {
        return this.name;
    }
    
    public int getType() {
        return this.type;
    }
    
    public String getValue() {
        return this.value;
    }
    
    public XmlDocument getDocument() {
        return this.document;
    }
    
    /**
     * Keys are lowercased. Children go in first and attributes after, so an attribute overrides a
     * child value under the same key, and among children the later one wins. A text child, whose
     * name is empty, lands under the empty key.
     */
    public Map<String, String> getAttributeMap() {
        Map<String, String> map = new HashMap<String, String>();
        
        if (this.children != null) {
            for (int childIndex = 0; childIndex < this.children.size(); ++ childIndex) {
                XmlElement child = (XmlElement) this.children.get(childIndex);
                
                map.put(child.getName().toLowerCase(), child.getValue());
            }
        }

        if (this.attributeMap != null) {
            for (Object rawKey : this.attributeMap.keySet()) {
                Object rawValue = this.attributeMap.get(rawKey);
                
                map.put(((String) rawKey).toLowerCase(), (String) rawValue);
            }
        }
        
        return map;
    }

    /**
     * Removes all children of this element.
     */
    public void clearChildren() {
        // Resetting the field to null lets getChildren create a fresh empty vector on its next
        // call.
        if (this.children != null) {
            this.children.removeAllElements();
            this.children = null;
        }
    }
    
    public void setAttribute(String name, String value) {
        getAttributes().put(name, value);
    }
    
    public void setType(int type) {
        this.type = type;
    }
    
    public void setValue(String value) {
        type = TYPE_CLOSE;
        this.value = value;
    }
    
    public void setDocument(XmlDocument document) {
        this.document = document;
    }
    
    public String format(String indent) {
        // A text node, with an empty name and TYPE_CLOSE, renders as its bare value without any
        // tags.
        if ((type == TYPE_CLOSE) && (name.equals(EMPTY_NAME))) {
            return value;
        }
        
        StringBuffer buffer = new StringBuffer(256);

        buffer.append("<" + name);

        for (Enumeration e = getAttributes().keys(); e.hasMoreElements();) {
            String attributeName = (String) e.nextElement();

            buffer.append(" " + attributeName + "=\"" + (String) getAttributes().get(attributeName) + "\"");
        }

        // Once a value is set, children are not written. For example, name "a" with value "x"
        // gives "<a>x</a>".
        if (type == TYPE_CLOSE) {
            buffer.append(">" + value + "</" + name + ">");
        }
        else {
            if (getChildren().size() < 1) {
                buffer.append(" />");
            }
            else {
                buffer.append(">" + NEWLINE);
                
                // Each nesting level adds one tab. Every child gets its own line at childIndent,
                // and the closing tag goes back to the caller's indent.
                String childIndent = indent + "\t";

                for (Enumeration e = getChildren().elements(); e.hasMoreElements();) {
                    buffer.append(childIndent + ((XmlElement) e.nextElement()).format(childIndent) + NEWLINE);
                }

                buffer.append(indent + "</" + name + ">");
            }
        }
        
        return buffer.toString();
    }
    
    @Override
    public String toString() {
        return format("");
    }

    /**
     * Parents are not tracked.
     * @return Always <code>null</code>.
     */
    public XmlElement getParent() {
        return null;
    }
}

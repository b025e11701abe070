package app.xml;

import app.util.Logger;
import app.util.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Holds one parsed XML tree. The static helpers search only the direct children of an element,
 * compare names exactly, and take the first match.
 */
public final class XmlDocument {
    private static final Logger.ClassLogger logger = Logger.createLogger(XmlDocument.class, 926364987);
    private XmlElement root;

    /**
     * Returns the first child element with the given name.
     * @param parent The parent element.
     * @param name The name of the child element.
     * @return The child element, or <CODE>null</CODE> if no child element with the given name exists in the supplied
     * parent element.
     */
    public static XmlElement child(XmlElement parent, String name) {
        // getChildren creates an empty vector when there are none, so a leaf returns null here
        // rather than throwing.
        Vector children = parent.getChildren();
        Enumeration e = children.elements();
        
        while (e.hasMoreElements()) {
            XmlElement element = (XmlElement) e.nextElement();
            
            if (element.getName().equals(name)) {
                return element;
            }
        }
        
        return null;
    }

    /**
     * Returns the first matching value from the supplied XML element with the given name.
     * @param parent The parent element.
     * @param name The name of the value.
     * @return The value, or <CODE>null</CODE> if no matching value is found.
     */
    public static String getValue(XmlElement parent, String name) {
        return getValueOrDefault(parent, name, null);
    }

    /**
     * Returns the first matching value from the supplied XML element with the given name, or the default value if no
     * matching value is found.
     * @param parent The parent element.
     * @param name The name of the value.
     * @param defaultValue The default value to return if no value with the given name exists.
     * @return The first value of the supplied XML element.
     */
    public static String getValueOrDefault(XmlElement parent, String name, String defaultValue) {
        // A single name becomes a one-step path, so plain lookups follow the same first-match
        // rules as path lookups.
        return getValueByPathOrDefault(parent, new String[]{name}, defaultValue);
    }

    /**
     * Returns the first value reachable from the source element by the supplied relative path.
     * @param parent The top-most element from which to begin the search.
     * @param pathParts A relative path describing where the value lives in relation to the supplied element. For
     * example, a relative path <CODE>myChild/myOtherChild/myValue</CODE> would be represented in the array
     * <CODE>{"myChild", "myOtherChild", "myValue"}</CODE>.
     * @return The element's value, or <CODE>null</CODE> if no element could be found exactly as described by the
     * supplied {@code pathParts}.
     */
    public static String getValueByPath(XmlElement parent, String[] pathParts) {
        // Only the first child that matches each step is followed. If that child lacks the rest of
        // the path, later siblings with the same name are not tried and the result is null.
        // pathParts must hold at least one name whenever the parent has children.
        Vector children = parent.getChildren();
        Enumeration e = children.elements();
        
        while (e.hasMoreElements()) {
            XmlElement child = (XmlElement) e.nextElement();
            
            if (child.getName().equals(pathParts[0])) {
                if (pathParts.length == 1) {
                    return child.getValue();
                }
                else {
                    // For example, {"a", "b", "c"} becomes {"b", "c"} for the search one level
                    // down.
                    String[] shortenedPath = new String[pathParts.length - 1];
                    
                    System.arraycopy(pathParts, 1, shortenedPath, 0, shortenedPath.length);
                    
                    return getValueByPath(child, shortenedPath);
                }
            }
        }
        
        return null;
    }

    /**
     * Returns the first value reachable from the source element by the supplied relative path, or a default value if
     * no such value could be found.
     * @param parent The top-most element from which to begin the search.
     * @param pathParts A relative path describing where the value lives in relation to the supplied element. For
     * example, a relative path <CODE>myChild/myOtherChild/myValue</CODE> would be represented in the array
     * <CODE>{"myChild", "myOtherChild", "myValue"}</CODE>.
     * @param defaultValue The default value to return if no such value exists.
     * @return The element's value, or the default value if no element could be found exactly as described by the
     * supplied {@code pathParts}.
     */
    public static String getValueByPathOrDefault(XmlElement parent, String[] pathParts, String defaultValue) {
        String value = getValueByPath(parent, pathParts);
        
        // A matching element whose value is null, such as one holding only child elements, also
        // yields the default.
        return (value == null) ? defaultValue : value;
    }

    /**
     * Parses the specified input stream into an XML tree.
     * @param s input stream containing xml data to be parsed
     * @param hintContentLength size of the tokenizer's character buffer
     * @return true if a root element was parsed, false if not
     */
    private boolean parseStream(InputStream s, int hintContentLength) {
        boolean success = false;

        try {
            // The hint is a UTF-8 byte count. Decoding never yields more chars than bytes, so a
            // 10-byte input fits a 10-char buffer.
            XmlTokenizer tkn = new XmlTokenizer(true, true, hintContentLength);
            
            tkn.setReader(new InputStreamReader(s, "UTF-8"));
            
            // Stack of open elements. The top element receives new children and text.
            Vector elements = new Vector();
            XmlElement currentElement = null;
            // Caps the loop at Integer.MAX_VALUE tokens.
            long safety = 0;
            
            while (true) {
                boolean goodToken = true;
                int token = tkn.next(false);
                
                switch (token) {
                    case XmlTokenizer.TOKEN_EOF: {
                        goodToken = false;
                        
                        break;
                    }
                    
                    case XmlTokenizer.TOKEN_TEXT: {
                        // Only &amp; is decoded, and not in a CDATA section. Every other entity
                        // stays as written.
                        String text = tkn.isCdata() ? tkn.getText() : StringUtils.replaceAll(tkn.getText(), "&amp;", "&");
                        // Text is stored as a nameless child. If it ends up the only child,
                        // the matching close tag folds it into its parent's value.
                        XmlElement txt = new XmlElement(XmlElement.EMPTY_NAME);
                        
                        txt.setType(XmlElement.TYPE_CLOSE);
                        txt.setValue(text);
                        
                        // Text before the first opening tag has no element to attach to and is
                        // dropped.
                        if (elements.size() > 0) {
                            currentElement = (XmlElement) elements.lastElement();
                            currentElement.addChild(txt);
                        }
                        
                        break;
                    }
                    
                    case XmlTokenizer.TOKEN_OPEN: {
                        XmlElement newElement = new XmlElement(tkn.getTagName());
                        
                        for (int att = 0; att < tkn.getAttributeCount(); ++ att) {
                            newElement.setAttribute(tkn.getAttributeName(att), tkn.getAttributeValue(att));
                        }
                        
                        XmlElement parent = null;
                        
                        // The first opening tag becomes the document root.
                        if (elements.size() == 0) {
                            setRoot(newElement);
                            elements.addElement(newElement);
                        }
                        else {
                            try {
                                parent = (XmlElement) elements.lastElement();
                            }
                            catch (Exception e) {
                                // Ignore and continue.
                            }
                            
                            if (parent == null) {
                                setRoot(newElement);
                                elements.addElement(newElement);
                            }
                            else {
                                // Pushed after attaching, so tags nested inside attach to this
                                // element until its close tag.
                                parent.addChild(newElement);
                                elements.addElement(newElement);
                            }
                        }
                        
                        break;
                    }
                    
                    case XmlTokenizer.TOKEN_CLOSE: {
                        String closedTag = tkn.getTagName();
                        
                        if (elements.size() > 0) {
                            XmlElement toClose = (XmlElement) elements.lastElement();
                            
                            // A close tag that does not name the top element ends the loop after
                            // this step. The element is still folded and popped, and the tree
                            // built so far is kept.
                            if (!toClose.getName().equals(closedTag)) {
                                goodToken = false;
                            }
                            
                            // Collapses <a>hi</a> into element "a" with value "hi" and no
                            // children. Text mixed with child elements stays as nameless children.
                            if (toClose.getChildren().size() == 1) {
                                XmlElement firstChild = (XmlElement) toClose.getChildren().firstElement();
                                
                                // Reference comparison, matching the text nodes created above with
                                // this constant.
                                if (firstChild.getName() == XmlElement.EMPTY_NAME) {
                                    toClose.setValue(firstChild.getValue());
                                    toClose.setType(XmlElement.TYPE_CLOSE);
                                    toClose.clearChildren();
                                }
                            }
                            
                            // Each element is pushed only once and XmlElement keeps identity
                            // equality, so this removes the top entry.
                            elements.removeElement(elements.lastElement());
                        }
                        
                        break;
                    }
                    
                    // Whitespace-only runs, including the gap after every tag, produce this token.
                    case XmlTokenizer.TOKEN_EMPTY:
                        // Ignore empty tokens
                        break;
                    
                    // TOKEN_ERROR, from an unterminated comment or CDATA section, lands here.
                    // Parsing stops and the partial tree is kept.
                    default: {
                        goodToken = false;
                        break;
                    }
                }
                
                if (!goodToken) {
                    break;
                }

                if (++safety >= Integer.MAX_VALUE) {
                    break;
                }
            }
        }
        catch (Throwable t) {
            Logger.logException(logger, "parse failed", t);

            // A thrown failure discards any partial tree, so getRoot returns null afterwards.
            if (root != null) {
                root.clearChildren();
                root = null;
            }
            
            return false;
        }
        
        // True whenever a root element was opened, even if a mismatched close tag or unterminated
        // comment ended the loop early.
        if (getRoot() != null) {
            success = true;
        }
        
        return success;
    }

    /**
     * Sets the root {@code XmlElement} for this XML tree, or adds it as a child of the existing root.
     * @param root The XML root element to set for this tree.
     */
    public void setRoot(XmlElement root) {
        // A second call adds the new element under the existing root rather than replacing it.
        // Parsing twice into one document nests the second tree inside the first root.
        root.setDocument(this);
        
        if (this.root == null) {
            this.root = root;
        }
        else {
            this.root.addChild(root);
        }
    }
    
    /**
     * Returns the root XML element.
     * @return The root XML element, or <CODE>null</CODE> if no root XML element has been set.
     */
    public XmlElement getRoot() {
        return root;
    }

    /**
     * Parses the supplied string into an XML tree.
     * @param xml The XML string to parse into a tree.
     * @return true if xml was parsed successfully, false if not
     */
    public boolean parseString(String xml) {
        byte[] encoded;

        try {
            encoded = xml.getBytes("UTF-8");
        }
        catch (Throwable error) {
            // Falls back to the platform default encoding. The bytes are still decoded as UTF-8 by
            // parseStream.
            encoded = xml.getBytes();
        }
        
        return parseBytes(encoded);
    }

    /**
     * Parses the specified UTF-8 encoded bytes into an XML tree.
     * @param bytes UTF-8 bytes to parse
     * @return true if xml was parsed successfully, false if not
     */
    public boolean parseBytes(byte[] bytes) {
        // Null or empty input returns false and leaves any existing root untouched.
        if (bytes != null && bytes.length != 0) {
            return parseStream(new ByteArrayInputStream(bytes), bytes.length);
        }
        
        return false;
    }

    /**
     * Returns a text representation of the full XML tree.
     * @return Text representation of the full XML tree
     */
    @Override
    public String toString() {
        if (root != null) {
            return root.toString();
        }
        
        // Empty when nothing has been parsed.
        return "";
    }
}

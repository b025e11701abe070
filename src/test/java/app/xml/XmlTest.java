/*
 * Robolectric tests of the XML layer. XmlDocument builds an XmlElement tree from a string,
 * XmlValues and XmlDocument look values up by name or path and convert them, XmlTokenizer is
 * tested alone for skipping, and format and toString write a tree back out. parse asserts that the
 * parse succeeded, so a test using it fails at once on unparseable input.
 */
package app.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XmlTest {

  private static XmlElement parse(String xml) {
    XmlDocument doc = new XmlDocument();
    assertTrue(xml, doc.parseString(xml));
    return doc.getRoot();
  }

  /**
   * Text children are XmlElements too, nameless and holding a value, so the cast holds for them as
   * well.
   */
  private static XmlElement at(XmlElement parent, int index) {
    return (XmlElement) parent.getChildren().get(index);
  }

  @Test
  public void nestingAttributesAndSelfClosingTags() {
    // The prolog and DOCTYPE are skipped, and whitespace between tags does not become children, so
    // root holds exactly four.
    XmlElement root = parse("<?xml version=\"1.0\"?>\n<!DOCTYPE r>\n<r id=\"7\" Name='a b'>\n"
        + "  <item kind=\"pin\"/><br/><empty />\n  <item><title>T</title><sub><x>deep</x></sub></item>\n</r>");

    assertEquals("7", root.getAttributes().get("id"));
    // Attribute names keep their case in getAttributes.
    assertEquals("a b", root.getAttributes().get("Name"));
    assertEquals(4, root.getChildren().size());
    // Self-closing tags open and close at once: no children, no value, attributes kept.
    XmlElement pin = at(root, 0);
    assertEquals("pin", pin.getAttributes().get("kind"));
    assertEquals(0, pin.getChildren().size());
    assertNull(pin.getValue());
    assertEquals("br", at(root, 1).getName());
    assertEquals("empty", at(root, 2).getName());
    // The nested element lands under the open one, not beside it.
    XmlElement item = at(root, 3);
    assertEquals(2, item.getChildren().size());
    // getValueByPath walks one child name per step, starting from the given element.
    assertEquals("deep", XmlDocument.getValueByPath(item, new String[] {"sub", "x"}));
    // Attributes and children meet in one lowercased map, the attribute winning.
    Map<String, String> map = parse("<p Title=\"attr\"><title>child</title><Id>1</Id></p>").getAttributeMap();
    // The Title attribute beats the title child once both are lowercased to 'title'.
    assertEquals("attr", map.get("title"));
    assertEquals("1", map.get("id"));
    // A quoted value ends at its own quote; a '>' inside it does not end the tag.
    Map<String, String> quoted = parse("<q a=\"it's\" b='x > y' c=\"2\"/>").getAttributeMap();
    assertEquals(Map.of("a", "it's", "b", "x > y", "c", "2"), quoted);
  }

  @Test
  public void commentsAndTextFolding() {
    XmlElement root = parse("<r><!-- a > b <c> --><t>  hi  there </t>\n<u>1 &amp; 2 &lt; 3</u>"
        + "<m>x<c>y</c>z</m><n><!-- note -->text</n><o>before<!-- c --></o></r>");

    // The comment and the newlines between tags leave no children, so only t, u, m, n and o
    // remain.
    assertEquals(5, root.getChildren().size());
    // A lone text child folds into its parent's value: trimmed, only &amp; decoded.
    assertEquals("hi  there", at(root, 0).getValue());
    assertEquals(0, at(root, 0).getChildren().size());
    assertEquals("1 & 2 &lt; 3", XmlValues.getValue(root, "u"));
    // Text mixed with elements stays as nameless children in order.
    XmlElement m = at(root, 2);
    assertNull(m.getValue());
    // The three children are x, c and z, in order.
    assertEquals(3, m.getChildren().size());
    assertEquals("x", at(m, 0).getValue());
    assertEquals("y", XmlValues.getValue(m, "c"));
    assertEquals("z", at(m, 2).getValue());
    // Text right after a comment keeps all of its characters.
    assertEquals("text", XmlValues.getValue(root, "n"));
    assertEquals("before", XmlValues.getValue(root, "o"));
    // A CDATA section is text as written, '<', '>' and entities included.
    assertEquals(" a<b> &amp; ", parse("<d><![CDATA[ a<b> &amp; ]]></d>").getValue());
  }

  @Test
  public void skipElementEndsAtItsOwnCloseTag() throws Exception {
    XmlTokenizer tkn = new XmlTokenizer(true, true, 0);
    // The nested <a/> and <a>in</a> share the outer element's name, so the skip must count depth.
    tkn.setReader(new InputStreamReader(new ByteArrayInputStream("<a><a/><a>in</a>x</a><b>after</b>".getBytes()), "UTF-8"));
    assertEquals(XmlTokenizer.TOKEN_OPEN, tkn.next(false));
    // Reaching the open tag b two tokens later shows that neither nested a ended the skip.
    tkn.skipElement();
    assertEquals(XmlTokenizer.TOKEN_EMPTY, tkn.next(false));
    assertEquals(XmlTokenizer.TOKEN_OPEN, tkn.next(false));
    assertEquals("b", tkn.getTagName());
  }

  @Test
  public void pathsDefaultsAndTypedValues() {
    XmlElement root = parse("<r><a><b>first</b></a><a><b>second</b><c>3</c></a><flag>true</flag><no>TRUE</no>"
        + "<n>12</n><f>12.5</f><big>3000000000</big><s> 1e3 </s><group><k>v</k></group><blank> </blank></r>");

    assertEquals("first", XmlDocument.getValueByPath(root, new String[] {"a", "b"}));
    // Only the first match is followed: the later <a> holding <c> is not tried.
    assertNull(XmlValues.getValueByPath(root, new String[] {"a", "c"}));
    assertEquals("def", XmlValues.getValueByPathOrDefault(root, "a/c", "def"));
    // Leading, trailing and doubled slashes are ignored, so '/a//b/' reads as a then b.
    assertEquals("first", XmlValues.getValueByPathOrDefault(root, "/a//b/", "def"));
    assertEquals("def", XmlDocument.getValueOrDefault(root, "missing", "def"));
    // An element holding only elements has no value, so the default is given.
    assertEquals("def", XmlDocument.getValueOrDefault(root, "group", "def"));
    assertTrue(XmlValues.getBoolean(root, "flag"));
    // Case matters: only 'true' is true, and a missing element also gives false.
    assertFalse(XmlValues.getBoolean(root, "no"));
    assertFalse(XmlValues.getBoolean(root, "missing"));
    assertEquals(12, XmlValues.getInt(root, "n"));
    // '12.5' is not an int, so the default is given.
    assertEquals(-1, XmlValues.getIntOrDefault(root, "f", -1));
    // 3000000000 is beyond int range and gives the default, while getLong reads it.
    assertEquals(-1, XmlValues.getIntOrDefault(root, "big", -1));
    assertEquals(3000000000L, XmlValues.getLong(root, "big"));
    assertEquals(12.5, XmlValues.getDouble(root, "f"), 0);
    // Exponent form is accepted: ' 1e3 ' gives 1000.
    assertEquals(1000.0, XmlValues.getDouble(root, "s"), 0);
    // Entries: children before their parent, blank values skipped, duplicates kept.
    String[][] all = XmlValues.getEntries(root);
    // Row 0 holds names and row 1 holds values. Ten entries have non-blank values: b, b, c, flag,
    // no, n, f, big, s and k. The a, group and r elements hold only elements, and blank holds only
    // whitespace.
    assertEquals("b", all[0][0]);
    assertEquals("second", all[1][1]);
    assertEquals(10, all[0].length);
    // Plain-text lookups find bare tags only, and stop at the first end tag.
    String xml = "<a><id x=\"1\">0</id><id>7</id><v><v>in</v>out</v></a>";
    // The first <id> tag has an attribute, so the bare-tag search passes it and returns 7.
    assertEquals("7", XmlValues.getElementText(xml, "id"));
    // The text runs from the first <v> to the first </v>, nested tag included.
    assertEquals("<v>in", XmlValues.getElementText(xml, "v"));
  }

  @Test
  public void malformedInputKeepsWhatWasParsedOrNothing() {
    // A close tag naming another element ends the parse; the tree so far stays.
    XmlDocument doc = new XmlDocument();
    // A parse that ends early still counts as success.
    assertTrue(doc.parseString("<r><a>1</a><b>2</c><d>4</d></r>"));
    assertEquals("1", XmlValues.getValue(doc.getRoot(), "a"));
    assertEquals("2", XmlValues.getValue(doc.getRoot(), "b"));
    assertNull(XmlValues.child(doc.getRoot(), "d"));
    // An unterminated comment ends it the same way.
    doc = new XmlDocument();
    assertTrue(doc.parseString("<r><a>1</a><!-- open <b>2</b></r>"));
    // Only a survives; the open comment swallows the rest.
    assertEquals(1, doc.getRoot().getChildren().size());
    // An unclosed root still yields the root.
    assertEquals("1", XmlValues.getValue(parse("text before is dropped<r><a>1</a>"), "a"));
    // A missing closing quote throws inside the parser: no tree at all.
    doc = new XmlDocument();
    assertFalse(doc.parseString("<r><a x=\"1>2</a></r>"));
    // After a failed parse the document has no root.
    assertNull(doc.getRoot());
    // No element, no input: false.
    assertFalse(new XmlDocument().parseString("just text"));
    assertFalse(new XmlDocument().parseString(""));
  }

  @Test
  public void formatWritesElementsAsStored() {
    XmlElement root = parse("<root id=\"7\"><a>1 &amp; 2</a><e/><m>t<x/></m></root>");
    // A leaf prints on one line with no indent of its own, whatever indent is passed.
    assertEquals("<a>1 & 2</a>", at(root, 0).format("\t\t"));
    // Children indent one tab per level, empty elements print as <e />, and mixed text gets its
    // own line.
    String formatted = "<root id=\"7\">\n\t<a>1 & 2</a>\n\t<e />\n\t<m>\n\t\tt\n\t\t<x />\n\t</m>\n</root>";
    assertEquals(formatted, root.toString());
    // Output is not escaped: with & written back as &amp; it parses to the same tree.
    assertEquals(formatted, parse(formatted.replace(" & ", " &amp; ")).toString());
    root.clearChildren();
    // After clearChildren the root prints self-closing, with its attribute kept.
    assertEquals("<root id=\"7\" />", root.format(""));
  }
}

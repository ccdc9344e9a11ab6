/*
 * Turns the DOM of a project configuration into a ConfigTreeNode tree for the merge comparison.
 * convertXmlObjectToTree unwraps a Document to its root element and hands it to convert, which
 * recurses over child elements. Each node's value is its name attribute, and its children are
 * sorted into three TreeMap groups, so ours, theirs and base list their keys in the same sorted
 * order. Namespace declarations are skipped throughout, and equality looks only at name and value.
 */
package com.welvitro.readyapi.integrations.vcs.git.merge.comparison.tree.internal;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.xmlbeans.XmlObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * One element or attribute of a project configuration, as the merge compares it. Its children fall
 * into three groups, each keyed by name: simple children (attributes, own text, and elements holding
 * only text and no attributes), single children (elements with a name attribute, keyed by element
 * and name, so one item is matched across versions) and multi children (other elements, compared as
 * ordered lists).
 * Two nodes are equal when their names and their own values match; their children are compared
 * one level down.
 */
public class ConfigTreeNode {
    /**
     * Supplies each node's value and, for single children, the second half of the key.
     */
    private static final String NAME_ATTRIBUTE = "name";

    private final String name;
    private final String value;
    /**
     * Within a key, the list keeps document order, so repeated siblings stay in sequence.
     */
    private final SortedMap<String, List<ConfigTreeNode>> simpleChildren = new TreeMap<>();
    private final SortedMap<String, List<ConfigTreeNode>> singleChildren = new TreeMap<>();
    private final SortedMap<String, List<ConfigTreeNode>> multiChildren = new TreeMap<>();

    private ConfigTreeNode(String name, String value) {
        this.name = name;
        this.value = value;
    }

    /**
     * Builds the tree of the given document or element; the root node gets the name given.
     */
    public static ConfigTreeNode convertXmlObjectToTree(XmlObject xmlObject, int level, String name, ConfigTreeNode parent) {
        Node node = xmlObject.getDomNode();
        // The XmlObject must wrap a Document or an Element; any other node fails the cast.
        Element element = node instanceof Document ? ((Document) node).getDocumentElement() : (Element) node;
        return convert(element, name);
    }

    private static ConfigTreeNode convert(Element element, String name) {
        // DOM's getAttribute returns "" when the attribute is absent, so elements without a name
        // get an empty value, and toString then shows only the name.
        ConfigTreeNode treeNode = new ConfigTreeNode(name, element.getAttribute(NAME_ATTRIBUTE));
        NamedNodeMap attributes = element.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            Node attribute = attributes.item(i);
            // The xmlns prefix covers both xmlns and xmlns:p declarations; a prefixed attribute
            // p:id is keyed as "@id".
            if (!attribute.getNodeName().startsWith("xmlns")) {
                treeNode.add(treeNode.simpleChildren, "@" + localName(attribute),
                        new ConfigTreeNode("@" + localName(attribute), attribute.getNodeValue()));
            }
        }
        // Only leaf elements keep their own text: in <a>x<b/></a>, the "x" is dropped.
        if (!hasChildElements(element) && !text(element).isEmpty()) {
            treeNode.add(treeNode.simpleChildren, "#text", new ConfigTreeNode("#text", text(element)));
        }
        for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (!(child instanceof Element)) {
                continue;
            }
            Element childElement = (Element) child;
            String childName = localName(childElement);
            // A leaf with no attributes becomes a simple child valued by its text, e.g.
            // <timeout>30</timeout> gives key "timeout" and value "30"; a leaf with only namespace
            // declarations counts as having no attributes.
            if (!hasChildElements(childElement) && !hasOwnAttributes(childElement)) {
                treeNode.add(treeNode.simpleChildren, childName,
                        new ConfigTreeNode(childName, text(childElement)));
            } else if (childElement.hasAttribute(NAME_ATTRIBUTE)) {
                // <testCase name="Login"> is keyed "testCase[Login]"; two siblings with the same
                // element and name share one list, and an empty name gives "testCase[]".
                treeNode.add(treeNode.singleChildren, childName + "[" + childElement.getAttribute(NAME_ATTRIBUTE) + "]",
                        convert(childElement, childName));
            } else {
                treeNode.add(treeNode.multiChildren, childName, convert(childElement, childName));
            }
        }
        return treeNode;
    }

    private static String localName(Node node) {
        // The local name is null for nodes parsed without namespace awareness, so the qualified
        // name is used instead.
        return node.getLocalName() != null ? node.getLocalName() : node.getNodeName();
    }

    private static String text(Element element) {
        StringBuilder text = new StringBuilder();
        for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            // Only direct text and CDATA children count; comments and nested text are left out.
            // Nothing is trimmed, so <a> </a> has the text " " and gets a #text child.
            if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE) {
                text.append(child.getNodeValue());
            }
        }
        return text.toString();
    }

    private static boolean hasOwnAttributes(Element element) {
        NamedNodeMap attributes = element.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            if (!attributes.item(i).getNodeName().startsWith("xmlns")) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasChildElements(Element element) {
        for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element) {
                return true;
            }
        }
        return false;
    }

    private void add(SortedMap<String, List<ConfigTreeNode>> group, String key, ConfigTreeNode child) {
        // The list for a key is created on its first child.
        group.computeIfAbsent(key, k -> new ArrayList<>()).add(child);
    }

    public SortedMap<String, List<ConfigTreeNode>> getSimpleChildren() {
        return simpleChildren;
    }

    public SortedMap<String, List<ConfigTreeNode>> getSingleChildren() {
        return singleChildren;
    }

    public SortedMap<String, List<ConfigTreeNode>> getMultiChildren() {
        return multiChildren;
    }

    @Override
    public boolean equals(Object other) {
        // Children are not compared, so nodes with equal name and value but different subtrees are
        // equal; hashCode uses the same two fields.
        return other instanceof ConfigTreeNode && name.equals(((ConfigTreeNode) other).name)
                && Objects.equals(value, ((ConfigTreeNode) other).value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, value);
    }

    @Override
    public String toString() {
        // For example, "@id = 7", or just "testCase" when the value is empty.
        return value == null || value.isEmpty() ? name : name + " = " + value;
    }
}

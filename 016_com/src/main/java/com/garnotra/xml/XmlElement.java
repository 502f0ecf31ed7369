/*
 * Root of a two-level XML tree. It keeps its XmlNode children in a doubly linked list through
 * their next and previous fields. The add, remove and insert methods keep firstChild, lastChild
 * and count in step with that list. getChild and findChild walk the list from the front. toBytes
 * writes each child in order between the element's own start and end tags.
 */
package com.garnotra.xml;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class XmlElement {
    public String name;

    public XmlNode firstChild = null;

    public XmlNode lastChild = null;

    public int count = 0;

    public XmlElement(String name) {
        this.name = name;
    }

    public void addChild(XmlNode xmlNode) {
        // next is cleared so the appended node ends the list.
        xmlNode.next = null;
        if (firstChild == null) {
            lastChild = xmlNode;
            firstChild = xmlNode;
        }
        else {
            lastChild.next = xmlNode;
            xmlNode.previous = lastChild;
            lastChild = xmlNode;
        }
        count++;
    }

    public void removeChild(XmlNode xmlNode) {
        // The node must be a child of this element. Its neighbours are relinked around it, but its
        // own next and previous keep their old values.
        if (xmlNode == firstChild) {
            firstChild = xmlNode.next;
        }
        if (xmlNode == lastChild) {
            lastChild = xmlNode.previous;
        }
        if (xmlNode.previous != null) {
            xmlNode.previous.next = xmlNode.next;
        }
        if (xmlNode.next != null) {
            xmlNode.next.previous = xmlNode.previous;
        }
        count--;
    }

    public void insertBefore(XmlNode xmlNode_ref, XmlNode xmlNode) {
        // xmlNode_ref must already be a child. When it is the first child, the new node becomes
        // firstChild.
        XmlNode previous = xmlNode_ref.previous;
        xmlNode.previous = previous;
        if (previous != null) {
            previous.next = xmlNode;
        }
        else {
            firstChild = xmlNode;
        }
        xmlNode.next = xmlNode_ref;
        xmlNode_ref.previous = xmlNode;
        count++;
    }

    public void insertAfter(XmlNode xmlNode_ref, XmlNode xmlNode) {
        // When xmlNode_ref is the last child, the new node becomes lastChild.
        XmlNode next = xmlNode_ref.next;
        xmlNode.next = next;
        if (next != null) {
            next.previous = xmlNode;
        }
        else {
            lastChild = xmlNode;
        }
        xmlNode.previous = xmlNode_ref;
        xmlNode_ref.next = xmlNode;
        count++;
    }

    public XmlNode getChild(int pos) {
        XmlNode xmlNode = firstChild;
        int i = 0;
        // Positions are zero-based. A pos at or past count gives null, and a pos of 0 or less
        // gives the first child.
        while (xmlNode != null && i < pos) {
            xmlNode = xmlNode.next;
            i++;
        }
        return xmlNode;
    }

    public XmlNode findChild(String name) {
        XmlNode xmlNode = firstChild;
        while (xmlNode != null) {
            // Returns the first child whose name matches exactly.
            if (xmlNode.name.equals(name)) {
                return xmlNode;
            }
            xmlNode = xmlNode.next;
        }
        return null;
    }

    public byte[] toBytes() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream(1024);
        byte[] result = null;

        try {
            // Tag names are written as stored, in the platform default encoding. Child bytes go
            // between the tags unchanged.
            bos.write(new StringBuffer().append("<").append(name).append(">")
                .toString().getBytes());

            XmlNode xmlNode = this.firstChild;
            while (xmlNode != null) {
                bos.write(xmlNode.toBytes());
                xmlNode = xmlNode.next;
            }

            bos.write(new StringBuffer().append("</").append(name).append(">")
                .toString().getBytes());

            result = bos.toByteArray();
        } catch (IOException e) {

        } finally {
            try {
                if (bos != null) bos.close();
            } catch (IOException e) {

            }
        }
        // result is still null if any write failed.
        return result;
    }
}

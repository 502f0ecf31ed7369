/*
 * Leaf element holding a name and its content as escaped UTF-8 bytes; XmlElement links siblings
 * through next and previous. XmlUtil converts the text in both directions, and toBytes wraps the
 * stored bytes in tags.
 */
package com.garnotra.xml;

public class XmlNode {
    public String name;

    public XmlNode next = null;

    public XmlNode previous = null;

    public byte[] content;

    public XmlNode(String name) {
        this.name = name;
        this.content = null;
    }

    public XmlNode(String name, String content) {
        this.name = name;
        setText(content);
    }

    /**
     * Copies ilen bytes starting at ibegin. A length of zero or less leaves content null.
     */
    public XmlNode(String name, byte[] buffer, int ibegin, int ilen) {
        this.name = name;
        if (ilen > 0) {
            content = new byte[ilen];
            System.arraycopy(buffer, ibegin, content, 0, ilen);
        }
        else {
            content = null;
        }
    }

    public String getText() {
        String text = content == null ? "" : XmlUtil.decodeUtf8(content, 0,
            content.length);
        // Content that cannot be decoded also reads as an empty string.
        return text == null ? "" : text;
    }

    public void setText(String text) {
        content = null == text ? null : XmlUtil.encodeUtf8(text);
    }

    public byte[] toBytes() {
        byte[] head = new StringBuffer().append("<").append(name).append(">")
            .toString().getBytes();
        // The end tag is one byte longer than the start tag. For name "a" and two content bytes, l
        // = 2 + 3*2 + 1 = 9.
        int l = (content != null ? content.length : 0) + head.length * 2 + 1;
        byte[] result = new byte[l];
        System.arraycopy(head, 0, result, 0, head.length);
        if (null != content) {
            System.arraycopy(content, 0, result, head.length, content.length);
        }
        System.arraycopy(new StringBuffer().append("</").append(name)
            .append(">").toString().getBytes(), 0, result, l - head.length - 1,
            head.length + 1);
        return result;
    }
}

/*
 * Generic contract shared by the parsers of each reply: parse reads one XML string, and serialize
 * writes a list.
 */
package com.privirio.floatingcloudsdk.bean.xmlParseInter;

import java.util.List;

/**
 * Turns an XML reply into a bean (and back).
 */
public interface IXmlParse<T> {
    T parse(String xml) throws Exception;

    String serialize(List<T> list) throws Exception;
}

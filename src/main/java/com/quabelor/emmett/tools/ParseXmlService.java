/*
 * Parses an XML stream with the standard DOM parser into a flat map from each direct child element
 * of the root to its trimmed text.
 */
package com.quabelor.emmett.tools;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads the update XML, e.g.
 * &lt;update&gt;&lt;version&gt;2&lt;/version&gt;&lt;name&gt;..&lt;/name&gt;&lt;url&gt;..&lt;/url&gt;&lt;/update&gt;
 */
public class ParseXmlService {

	/**
	 * Each child element of the root becomes an entry: its name maps to its text ("version",
	 * "name", "url").
	 */
	public HashMap<String, String> parseXml(InputStream inStream) throws Exception {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = factory.newDocumentBuilder();
		Document document = builder.parse(inStream);
		Element root = document.getDocumentElement();
		NodeList childNodes = root.getChildNodes();
		// Only the root's direct children are visited: whitespace text and comments between them
		// fail the element check, and a nested element gets no entry of its own, though its text
		// folds into its parent's getTextContent.
		for (int j = 0; j < childNodes.getLength(); j++) {
			Node childNode = childNodes.item(j);
			if (childNode.getNodeType() == Node.ELEMENT_NODE) {
				Element childElement = (Element) childNode;
				// A repeated element name overwrites the earlier value, so the last one wins.
				hashMap.put(childElement.getNodeName(), childElement
						.getTextContent().trim());
			}
		}
		return hashMap;
	}
}

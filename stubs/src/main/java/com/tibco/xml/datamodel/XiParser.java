/* Stand-in for the designer host's XML library, which cannot be had: only the members this project calls. */
package com.tibco.xml.datamodel;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.nodes.Element;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Deque;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads a document into a tree of XiNodes. Text that is only whitespace is not kept.
 */
public class XiParser {

	public XiNode parse(InputSource source) throws SAXException, IOException {
		final XiNode document = XiNode.newDocument();
		final Deque<XiNode> open = new ArrayDeque<XiNode>();
		open.push(document);
		DefaultHandler handler = new DefaultHandler() {
			private final StringBuilder text = new StringBuilder();

			public void startElement(String uri, String localName, String qName, Attributes atts) {
				flushText();
				XiNode element = new Element(ExpandedName.makeName(uri, localName));
				for (int i = 0; i < atts.getLength(); i++) {
					element.setAttributeStringValue(ExpandedName.makeName(atts.getURI(i), atts.getLocalName(i)),
							atts.getValue(i));
				}
				open.peek().appendChild(element);
				open.push(element);
			}

			public void endElement(String uri, String localName, String qName) {
				flushText();
				open.pop();
			}

			public void characters(char[] ch, int start, int length) {
				text.append(ch, start, length);
			}

			private void flushText() {
				if (text.toString().trim().length() > 0) {
					open.peek().appendChild(XiNode.newText(text.toString()));
				}
				text.setLength(0);
			}
		};
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			factory.newSAXParser().parse(source, handler);
		} catch (ParserConfigurationException e) {
			throw new SAXException(e);
		}
		return document;
	}
}

/*
 * A SAX handler that fills a PaymentResult from a login reply. startDocument creates a fresh
 * result, and startElement records the element name and empties the text buffer. characters
 * appends text and copies the trimmed text so far into the field mapped to the current element,
 * and endElement clears the name so that later text is dropped. getResult holds a value only after
 * a document has started parsing.
 */
package com.peltarel.iap.helper;

import com.peltarel.iap.bean.PaymentResult;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public final class LoginResponseHandler extends DefaultHandler {
    private PaymentResult result;
    private String currentElement;
    // the text of the current element so far, which the parser may hand on in several pieces
    private final StringBuilder text = new StringBuilder();

    public final PaymentResult getResult() {
        return result;
    }

    @Override
    public final void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
        // Each call rewrites the field with all the text gathered so far, so the last call leaves
        // the whole value: pieces "12" and "34" yield "1234".
        String value = text.append(ch, start, length).toString().trim();
        // Element names map to fields, for example isreg to activated, sadesc to statusDetail and
        // cspuid to extraInfo. Names not listed are ignored.
        if (currentElement.equals("returnCode")) {
            this.result.returnCode = value;
        } else if (currentElement.equals("description")) {
            this.result.description = value;
        } else if (currentElement.equals("isreg")) {
            this.result.activated = value;
        } else if (currentElement.equals("sadesc")) {
            this.result.statusDetail = value;
        } else if (currentElement.equals("txid")) {
            this.result.transactionId = value;
        } else if (currentElement.equals("cspuid")) {
            this.result.extraInfo = value;
        } else if (currentElement.equals("approveCode")) {
            this.result.approvedCode = value;
        }
    }

    @Override
    public final void startDocument() throws SAXException {
        super.startDocument();
        System.out.println("startDocument");
        // A new result for each document keeps values from a previous parse with the same handler
        // out of this one.
        this.result = new PaymentResult();
    }

    @Override
    public final void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        // A parser that isn't namespace-aware may leave localName empty, and in that case the
        // qualified name is used.
        this.currentElement = (localName == null || localName.isEmpty()) ? qName : localName;
        // Emptying the buffer keeps the previous element's text from being prefixed to this one.
        text.setLength(0);
    }

    @Override
    public final void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
        // the whitespace between elements belongs to none of them
        this.currentElement = "";
    }
}

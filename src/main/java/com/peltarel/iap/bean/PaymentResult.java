/*
 * Holds the fields of one login or payment reply and builds them from the reply's XML text with a
 * SAX parse driven by LoginResponseHandler.
 */
package com.peltarel.iap.bean;

import android.text.TextUtils;

import com.peltarel.iap.helper.LoginResponseHandler;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.xmlpull.v1.XmlPullParserFactory;

public final class PaymentResult {
	public String returnCode;
	public String description;
	public String activated;
	public String approvedCode;
	public String transactionId;
	public String statusDetail;
	public String extraInfo;

	/**
	 * Returns null for null or empty input, and also when parsing throws, since every exception is
	 * caught; otherwise it returns whatever the handler built. The text is turned into bytes with
	 * the platform default charset.
	 */
	public static PaymentResult parseResponse(String paramString) {
		PaymentResult localRequestResult = null;
		if (!TextUtils.isEmpty(paramString))
			try {
				XmlPullParserFactory localXmlPullParserFactory = XmlPullParserFactory
						.newInstance();
				localXmlPullParserFactory.setNamespaceAware(true);
				localXmlPullParserFactory.newPullParser().setInput(
						new StringReader(paramString));
				InputStream localInputStream = new ByteArrayInputStream(
						paramString.getBytes());
				LoginResponseHandler localRequestResponseHandler = new LoginResponseHandler();
				SAXParserFactory.newInstance().newSAXParser()
						.parse(localInputStream, localRequestResponseHandler);
				localRequestResult = localRequestResponseHandler.getResult();
				localInputStream.close();
			} catch (Exception localException) {
				localException.getMessage();
			}
		return localRequestResult;
	}

	@Override
	public final String toString() {
		StringBuilder builder = new StringBuilder("returnCode=");
		builder.append(this.returnCode);
		builder.append(" description=");
		builder.append(this.description);
		return builder.toString();
	}
}

/*
 * Fills a RegistBean from a reply during SAX parsing: each start tag clears the buffer, text
 * events fill it, and a closing result or error tag stores the trimmed text, so " ok " becomes
 * "ok"; getProduct returns null if neither tag closes.
 */
package com.syrelio.customer.utils;

import com.syrelio.customer.model.RegistBean;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

// 解析用户服务的应答：<result>…</result> 或 <error>…</error>
public class SAXParseXML extends DefaultHandler {
	private RegistBean bean;
	private StringBuilder text = new StringBuilder();

	public RegistBean getProduct() {
		return bean;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		text.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		// A parser that is not namespace-aware reports an empty localName, so the qualified name
		// is used instead.
		String name = localName == null || localName.length() == 0 ? qName : localName;
		if ("result".equals(name) || "error".equals(name)) {
			if (bean == null) {
				bean = new RegistBean();
			}
			if ("result".equals(name)) {
				bean.setResult(text.toString().trim());
			} else {
				bean.setError(text.toString().trim());
			}
		}
	}
}

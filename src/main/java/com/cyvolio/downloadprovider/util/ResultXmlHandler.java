/*
 * Base for SAX handlers whose subclasses build a result while parsing and return it from
 * parseResult.
 */
package com.cyvolio.downloadprovider.util;

import org.xml.sax.helpers.DefaultHandler;

public abstract class ResultXmlHandler extends DefaultHandler{

	public abstract Object parseResult();
}

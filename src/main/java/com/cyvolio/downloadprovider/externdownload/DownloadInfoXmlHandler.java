/*
 * SAX handler that builds one DownloadInfo from XML: a DownloadInfo element creates the object,
 * and the text of each ApkId, FileName or FileUrl element is gathered in a buffer and copied into
 * the matching field when that element closes. Text outside those three elements is dropped
 * because no buffer exists then. Elements are matched by qName, so a namespace prefix stops a
 * match.
 */
package com.cyvolio.downloadprovider.externdownload;

import com.cyvolio.downloadprovider.util.LogUtil;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class DownloadInfoXmlHandler extends DefaultHandler {
	/**
	 * Non-null only between the start and end of an ApkId, FileName or FileUrl element.
	 */
	private StringBuilder textBuffer;
	private DownloadInfo downloadInfo;

	public DownloadInfo getDownloadInfo() {
		// Null when the document had no DownloadInfo element.
		return downloadInfo;
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		LogUtil.log("ExternDownloadInfoHandler", "characters--------start = "
				+ start + " length = " + length);
		// SAX may deliver one element's text in several calls, so the pieces are appended rather
		// than assigned.
		String tempString = new String(ch, start, length);
		if (textBuffer != null) {
			textBuffer.append(tempString);
		}
		super.characters(ch, start, length);
	}

	@Override
	public void endDocument() throws SAXException {
		LogUtil.log("ExternDownloadInfoHandler", "endDocument--------");
		super.endDocument();
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		LogUtil.log("ExternDownloadInfoHandler", "endElement--------localName = "
				+ localName + " qName = " + qName);
		// These fields must sit inside a DownloadInfo element, since downloadInfo stays null until
		// one starts.
		if (qName.equals("ApkId")) {
			downloadInfo.apkId = textBuffer.toString();
		} else if (qName.equals("FileName")) {
			downloadInfo.fileName = textBuffer.toString();
			// An empty FileName becomes null, while an empty ApkId or FileUrl stays an empty
			// string.
			if (downloadInfo.fileName.length() == 0) {
				downloadInfo.fileName = null;
			}
		} else if (qName.equals("FileUrl")) {
			downloadInfo.fileUrl = textBuffer.toString();
		}
		textBuffer = null;
		super.endElement(uri, localName, qName);
	}

	@Override
	public void startDocument() throws SAXException {
		LogUtil.log("ExternDownloadInfoHandler", "startDocument--------");
		super.startDocument();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		LogUtil.log("ExternDownloadInfoHandler", "startElement--------localName = "
				+ localName + " qName = " + qName);
		if (qName.equals("DownloadInfo")) {
			// A second DownloadInfo element replaces the first, so only the last one is returned.
			downloadInfo = new DownloadInfo();
		}
		if (qName.equals("ApkId") 
				|| qName.equals("FileName")
				|| qName.equals("FileUrl")) {
			textBuffer = new StringBuilder();
		}
		super.startElement(uri, localName, qName, attributes);
	}
}

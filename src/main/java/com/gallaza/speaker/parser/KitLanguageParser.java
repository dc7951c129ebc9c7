/*
 * Fills a given Language with Sentence objects read from a sentences document, one per item
 * element, each built only from attributes.
 */
package com.gallaza.speaker.parser;

import com.gallaza.speaker.model.lang.Language;
import com.gallaza.speaker.model.lang.Sentence;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class KitLanguageParser extends BasicParser{
	
	private static final String TEXT = "text";
	private static final String RESPONSE = "response";
	private static final String ITEM = "item";
	private static final String SENTENCES = "sentences";
	private static final String AUDIO = "audio";
	private static final String ID = "id";


	/**
	 * Reads item children of the sentences root as sentences, in document order, and skips any
	 * other child element. Failures are rethrown as ParserException naming the language id.
	 */
	public static Language parse(InputStream in, Language lang) throws ParserException{
		
		try {
			XmlPullParser parser = initializeParser(in);

			parser.require(XmlPullParser.START_TAG, ns, SENTENCES);

			// The loop ends on the sentences end tag; skip leaves the parser on an unknown
			// element's end tag, so nextTag goes on with its next sibling.
			while (parser.nextTag() != XmlPullParser.END_TAG) {
				
				String name = parser.getName();
				if (ITEM.equals(name)) {
					//This is a sentence
					lang.addSentence(readSentence(parser));
				} else {
					skip(parser);
				}
			}
			
		
		} catch (Exception e) {
			manageParserError("Error parsing kits " + lang.getId(), e);
		}

		return lang;
	}

	private static Sentence readSentence(XmlPullParser parser) throws XmlPullParserException, IOException {
		parser.require(XmlPullParser.START_TAG, ns, ITEM);

		// Attributes have to be read while the parser is on the start tag, and a missing one gives
		// null.
		String id = parser.getAttributeValue(ns, ID);
		String text = parser.getAttributeValue(ns, TEXT);
		String audio = parser.getAttributeValue(ns, AUDIO);
		String response = parser.getAttributeValue(ns, RESPONSE);
		
		// Items must be empty, so the next tag is their own end tag, which the caller's nextTag
		// then steps past.
		parser.nextTag();

		parser.require(XmlPullParser.END_TAG, ns, ITEM);
		
		return new Sentence(id, text, audio, response);
	}

}

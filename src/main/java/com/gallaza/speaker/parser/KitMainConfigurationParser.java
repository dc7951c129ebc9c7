/*
 * Adds a Language to a given Kit for each language element in a squema document. parse expects a
 * fixed shape: the root, then an empty global element, then languages, whose language children go
 * to readLanguage one at a time. readLanguage reads only attributes, so parse steps to each
 * language end tag itself.
 */
package com.gallaza.speaker.parser;

import com.gallaza.speaker.model.kit.Kit;
import com.gallaza.speaker.model.lang.Language;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class KitMainConfigurationParser extends BasicParser{
	
	private static final String SQUEMA = "squema";
	private static final String GLOBAL = "global";
	private static final String LANGUAGES = "languages";
	private static final String LANGUAGE = "language";
	private static final String TITLE = "title";
	private static final String TEXT_AUTO = "textAuto";
	private static final String AUDIO_AUTO = "audioAuto";
	private static final String ID = "id";


	public static Kit parse(InputStream in, Kit kit) throws ParserException{
		
		try {
			XmlPullParser parser = initializeParser(in);

			parser.require(XmlPullParser.START_TAG, ns, SQUEMA);
			// global must come first and have no child elements.
			parser.nextTag();
			parser.require(XmlPullParser.START_TAG, ns, GLOBAL);
			parser.nextTag();
			parser.require(XmlPullParser.END_TAG, ns, GLOBAL);
			parser.nextTag();
			
			parser.require(XmlPullParser.START_TAG, ns, LANGUAGES);


			// Stops on the first event that is not a language start tag, and that event must then
			// be the languages end tag; nothing after it is read.
			while (parser.nextTag() == XmlPullParser.START_TAG && LANGUAGE.equals(parser.getName())) {
				parser.require(XmlPullParser.START_TAG, ns, LANGUAGE);

				kit.addLanguage(readLanguage(parser));
				
				// move to the language end tag
				parser.nextTag();
				
				// Each language must be empty, so the single nextTag above has to reach its own
				// end tag.
				parser.require(XmlPullParser.END_TAG, ns, LANGUAGE);
			}
			
			parser.require(XmlPullParser.END_TAG, ns, LANGUAGES);
		
		} catch (Exception e) {
			manageParserError("Error parsing kits", e);
			kit = null;
		}

		return kit;
	}

	private static Language readLanguage(XmlPullParser parser) throws XmlPullParserException, IOException {
		parser.require(XmlPullParser.START_TAG, ns, LANGUAGE);

		String id = parser.getAttributeValue(ns, ID);
		String title = parser.getAttributeValue(ns, TITLE);
		String textAuto = parser.getAttributeValue(ns, TEXT_AUTO);
		String audioAuto = parser.getAttributeValue(ns, AUDIO_AUTO);
		
		return new Language(id, title, textAuto, audioAuto);
	}

}

/*
 * Reads an answers XML document into a given Language, adding one Question for each udpnet_app
 * element found under the answers root. parse walks every event to the end of the document and
 * hands each udpnet_app start tag to readQuestion. readQuestion reads up to that element's end
 * tag, collecting the title text and one AnswerOption per udpnet_app_item. parseAnswerOption reads
 * the caption and five dictionary fields in a fixed order through getAttributeText, and options
 * whose dicc ref ends in "_pi" are left out. Any failure is logged and rethrown as ParserException
 * by manageParserError.
 */
package com.gallaza.speaker.parser;

import com.gallaza.speaker.model.answer.AnswerOption;
import com.gallaza.speaker.model.answer.Question;
import com.gallaza.speaker.model.lang.Language;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AnswersParser extends BasicParser {
   
   private static final String TITLE = "title";
   private static final String UDPNET_APP_ITEM = "udpnet_app_item";
   private static final String ANSWERS = "answers";
   private static final String UDPNET_APP = "udpnet_app";
   private static final String ID = "id";
   private static final String CAPTION_TEXT = "caption_text";
   private static final String ITEM_INDEX = "i";
   private static final String PI_SUFFIX = "_pi";

   private static final String DICC_REF = "dicc_ref";
   private static final String DICC_TEXT_REF = "dicc_text_ref";
   private static final String DICC_AUDIO_FILE_REF = "dicc_audio_file_ref";
   private static final String DICC_TEXT_TRANS = "dicc_text_trans";
   private static final String DICC_AUDIO_FILE_TRANS = "dicc_audio_file_trans";
   
	public static Language parse(InputStream in, Language lang) throws ParserException{
		
		try {
			XmlPullParser parser = initializeParser(in);

			// The root must be answers; initializeParser has already moved to the first start tag.
			parser.require(XmlPullParser.START_TAG, ns, ANSWERS);
			int currentType = parser.getEventType();

			// Every event is visited, not only direct children, so a udpnet_app at any depth is
			// read; readQuestion leaves the parser on that element's end tag, and the next call
			// here moves past it.
			while (currentType != XmlPullParser.END_DOCUMENT) {
				String tagName = parser.getName();
				switch (currentType) {
					case XmlPullParser.START_TAG:
		
						if (UDPNET_APP.equals(tagName)) {
							// this is a question
							lang.addQuestion(readQuestion(parser));
						} 
						break;
				}
				
				currentType = parser.next();
			}
		} catch (Exception e) {
			manageParserError("Error parsing answers " + lang.getId(), e);
		}

		return lang;
	}

	private static Question readQuestion(XmlPullParser parser) throws XmlPullParserException, IOException {

		String tagName = null;
		String id = "";
		String title = "";
		String text = "";
		
		Question question = new Question();
		
		int eventType = parser.getEventType();
		if ( eventType == XmlPullParser.START_TAG){
			tagName = parser.getName();
			if (UDPNET_APP.compareTo(tagName) == 0) {
				id = parser.getAttributeValue(ns, ID);
				eventType = parser.next();
				// Stops on the udpnet_app end tag; END_DOCUMENT is also checked so the loop cannot
				// run past the input.
				while (!( eventType == XmlPullParser.END_TAG && UDPNET_APP.compareTo(parser.getName()) ==0 ) && eventType != XmlPullParser.END_DOCUMENT){
					
					if (eventType == XmlPullParser.START_TAG){
						tagName = parser.getName();
						if (UDPNET_APP_ITEM.compareTo(tagName) == 0) {
							// parse answer option
							AnswerOption answerOption = parseAnswerOption(question, parser);
							
							// Ignore answers whose dicc ref ends with "_pi"
							if (!answerOption.getDiccRef().endsWith(PI_SUFFIX)) {
							   question.getAnswerOptions().add(answerOption);
							}
						} 
					} else if (eventType == XmlPullParser.TEXT) {
                  // Keeps the latest text event, so when the title end tag arrives the title is
                  // the text just before it; e.g. <title>Pain?</title> gives the title "Pain?".
                  text = parser.getText();
            } else if (eventType == XmlPullParser.END_TAG
                  && parser.getName().equals(TITLE)) {
               title = text;
            }
					eventType = parser.next();
				}
			}
		}
		
		// If the parser was not on a udpnet_app start tag, the question comes back with an empty
		// id and title and no options.
		question.setId(id);
		question.setTitle(title);
		
		return question;
	}

	private static AnswerOption parseAnswerOption(Question question, XmlPullParser parser) throws XmlPullParserException, IOException {
		AnswerOption answerOption = new AnswerOption();
		
		// Fields are read by position, so the option must hold caption_text first, then dicc_ref,
		// dicc_text_ref, dicc_audio_file_ref, dicc_text_trans and dicc_audio_file_trans, in that
		// order.
		parser.require(XmlPullParser.START_TAG, ns, UDPNET_APP_ITEM);
		answerOption.setId(parser.getAttributeValue(ns, ITEM_INDEX));
		parser.nextTag();
		
		parser.require(XmlPullParser.START_TAG, ns, CAPTION_TEXT);
		// next rather than nextTag, so the parser stops on the caption's text event.
		parser.next();
		answerOption.setCaptionText(parser.getText());
		
		answerOption.setDiccRef(getAttributeText(parser, DICC_REF));
		answerOption.setDiccTextRef(getAttributeText(parser, DICC_TEXT_REF));
		answerOption.setDiccAudioFileRef(getAttributeText(parser, DICC_AUDIO_FILE_REF));
		answerOption.setDiccTextTrans(getAttributeText(parser, DICC_TEXT_TRANS));
		answerOption.setDiccAudioFileTrans(getAttributeText(parser, DICC_AUDIO_FILE_TRANS));
		
		return answerOption;
	}

	private static String getAttributeText(XmlPullParser parser, String attribute)
			throws XmlPullParserException, IOException {
		// Starting on the previous element's text, the first nextTag reaches that element's end
		// tag, the second reaches the next element's start tag, and next reaches its text; e.g.
		// after caption_text's text this lands on dicc_ref's text. Which element is read depends
		// on position alone.
		parser.nextTag();
		parser.nextTag();
		parser.next();
		return parser.getText();
	}

}

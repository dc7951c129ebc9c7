/*
 * Shared helpers for the pull parsers in this package. initializeParser opens a stream and stops
 * on its root start tag, parseReferences reads a list of ref ids, skip passes over a whole
 * element, and getText reads the text of one element. manageParserError logs a failure and
 * rethrows it as ParserException.
 */
package com.gallaza.speaker.parser;

import android.util.Log;
import android.util.Xml;

import com.gallaza.speaker.model.reference.Reference;
import com.gallaza.speaker.model.reference.References;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class BasicParser {

   private static final String REF = "ref";
   private static final String ID = "id";
   // We don't use namespaces
   protected static final String ns = null;
   protected static final String TAG = "BasicParser";

   /**
    * Always throws, so code after a call to this in a catch block does not run.
    */
   protected static void manageParserError(final String message, final Exception e) throws ParserException {
      Log.e(TAG, message, e);
      throw new ParserException(message, e);
   }

   protected static XmlPullParser initializeParser(InputStream in) throws XmlPullParserException, IOException {
      XmlPullParser parser = Xml.newPullParser();
      parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
      parser.setInput(in, null);
      // Leaves the parser on the root start tag, past any leading whitespace, which every parse
      // method then checks with require.
      parser.nextTag();
      return parser;
   }

   protected static References parseReferences(XmlPullParser parser, String tag) throws XmlPullParserException,
         IOException {

      parser.require(XmlPullParser.START_TAG, ns, tag);
      References results = new References();

      // Each child must be an empty ref element, and the loop ends on the first end tag, which
      // must be the parent's; e.g. <sizes><ref id="a"/><ref id="b"/></sizes> gives ids a and b and
      // leaves the parser on </sizes>.
      while (parser.nextTag() != XmlPullParser.END_TAG) {
         parser.require(XmlPullParser.START_TAG, ns, REF);

         results.add(new Reference(parser.getAttributeValue(ns, ID)));
         parser.nextTag();
         parser.require(XmlPullParser.END_TAG, ns, REF);
      }

      parser.require(XmlPullParser.END_TAG, ns, tag);
      return results;
   }

   protected static void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
      if (parser.getEventType() != XmlPullParser.START_TAG) {
         throw new IllegalStateException("Not expected: " + parser.getName() + " event type " + parser.getEventType());
      }
      // Counts nesting from the current start tag; for <a><b/></a> depth goes 1, 2, 1, 0 and the
      // parser stops on </a>.
      int depth = 1;
      while (depth != 0) {
         switch (parser.next()) {
         case XmlPullParser.END_TAG:
            depth--;
            break;
         case XmlPullParser.START_TAG:
            depth++;
            break;
         }
      }
   }

   protected static String getText(XmlPullParser parser) throws XmlPullParserException, IOException {
      // Expects the start tag of a text-only element; returns its text and leaves the parser on
      // that element's end tag.
      parser.next();
      String result = parser.getText();

      parser.nextTag();

      return result;
   }
}

/*
 * Reads a kits catalogue into a Kits list; for each kit child of the squema root, readKit builds a
 * Kit from its id, textColor, title and fileName attributes. Each kit must be empty. The loop ends
 * at the first event that is not a kit start tag, and that event must be the root's end tag.
 */
package com.gallaza.speaker.parser;

import com.gallaza.speaker.model.kit.Kit;
import com.gallaza.speaker.model.kit.Kits;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class KitsParser extends BasicParser {
   private static final String ID = "id";
   private static final String TITLE = "title";
   private static final String FILE_NAME = "fileName";
   private static final String KIT = "kit";
   private static final String SQUEMA = "squema";
   private static final String TEXT_COLOR = "textColor";

   public static Kits parse(InputStream in) throws ParserException {

      Kits results = null;
      try {
         XmlPullParser parser = initializeParser(in);
         results = new Kits();

         parser.require(XmlPullParser.START_TAG, ns, SQUEMA);

         while ((parser.nextTag() == XmlPullParser.START_TAG) && KIT.equals(parser.getName())) {
            parser.require(XmlPullParser.START_TAG, ns, KIT);
            results.add(readKit(parser));
            // Steps from the kit start tag to its end tag; any child element there fails the
            // require below.
            parser.nextTag();

            parser.require(XmlPullParser.END_TAG, ns, KIT);
         }

         parser.require(XmlPullParser.END_TAG, ns, SQUEMA);

      } catch (Exception e) {
         manageParserError("Error parsing kits", e);
         results = null;
      }

      return results;
   }

   private static Kit readKit(XmlPullParser parser) throws XmlPullParserException, IOException {
      parser.require(XmlPullParser.START_TAG, ns, KIT);

      String id = parser.getAttributeValue(ns, ID);
      // Attributes have to be read while the parser is on the start tag, and missing ones give
      // null.
      String textColor = parser.getAttributeValue(ns, TEXT_COLOR);
      String title = parser.getAttributeValue(ns, TITLE);

      String fileName = parser.getAttributeValue(ns, FILE_NAME);

      return new Kit(id, textColor, title, fileName);
   }
}

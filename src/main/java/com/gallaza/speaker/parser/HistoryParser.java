/*
 * Reads a history XML document into a History that holds a Precedents list of menus and a
 * BloodTypes list. parse accepts precedents and blood children of the history root in any order
 * and fails on any other tag. parsePrecedents builds one PrecedentMenu per menu from its id and
 * the ref ids under it, using parseReferences, while parseBloodTypes builds one BloodType per
 * empty item. Each helper starts on its section's start tag and returns on that section's end tag,
 * and parse's loop relies on this to find the next section.
 */
package com.gallaza.speaker.parser;

import com.gallaza.speaker.model.history.BloodType;
import com.gallaza.speaker.model.history.BloodTypes;
import com.gallaza.speaker.model.history.History;
import com.gallaza.speaker.model.history.PrecedentMenu;
import com.gallaza.speaker.model.history.Precedents;
import com.gallaza.speaker.model.reference.References;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class HistoryParser extends BasicParser {

   private static final String ID = "id";
   private static final String HISTORY = "history";
   private static final String PRECEDENTS = "precedents";
   private static final String MENU = "menu";
   private static final String BLOOD = "blood";
   private static final String ITEM = "item";

   public static History parse(InputStream in) throws ParserException {
      History history = null;

      XmlPullParser parser;

      try {
    	  history= new History();
         parser = initializeParser(in);

         parser.require(XmlPullParser.START_TAG, ns, HISTORY);
         // nextTag stops on the history end tag once all sections are read; a repeated section
         // calls its setter again with a new list.
         while (parser.nextTag() != XmlPullParser.END_TAG) {
            String name = parser.getName();
            if (PRECEDENTS.equals(name)) {
               parsePrecedents(history ,parser);
            } else if (BLOOD.equals(name)) {
               parseBloodTypes(history, parser);
            } else {
               throw new Exception("Unexpected start tag " + name);
            }
         }

         parser.require(XmlPullParser.END_TAG, ns, HISTORY);

      } catch (Exception e) {
         manageParserError("Error parsing history", e);
      }

      return history;
   }

   private static void parsePrecedents(History history, XmlPullParser parser) throws XmlPullParserException,
         IOException {

      parser.require(XmlPullParser.START_TAG, ns, PRECEDENTS);

      Precedents precedents = new Precedents();
      while (parser.nextTag() != XmlPullParser.END_TAG) {
         parser.require(XmlPullParser.START_TAG, ns, MENU);
         String id = parser.getAttributeValue(ns, ID);
         // parseReferences consumes the menu's ref children and returns on </menu>, so the id has
         // to be read first, while the parser is still on the start tag.
         References menuItems = parseReferences(parser, MENU);
         parser.require(XmlPullParser.END_TAG, ns, MENU);
         precedents.add(new PrecedentMenu(id, menuItems));
      }

      parser.require(XmlPullParser.END_TAG, ns, PRECEDENTS);
      history.setPrecedents(precedents );
   }

   private static void parseBloodTypes(History history, XmlPullParser parser) throws XmlPullParserException,
         IOException {
      parser.require(XmlPullParser.START_TAG, ns, BLOOD);

      BloodTypes bloodTypes = new BloodTypes();
      while (parser.nextTag() != XmlPullParser.END_TAG) {
         parser.require(XmlPullParser.START_TAG, ns, ITEM);
         bloodTypes.add(new BloodType(parser.getAttributeValue(ns, ID)));

         // Each item must be empty, because the next tag has to be its own end tag.
         parser.nextTag();
         parser.require(XmlPullParser.END_TAG, ns, ITEM);
      }

      parser.require(XmlPullParser.END_TAG, ns, BLOOD);
      history.setBloodTypes(bloodTypes);
   }
}

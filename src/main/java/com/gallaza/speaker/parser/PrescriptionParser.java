/*
 * Reads a prescription document into a Prescription with seven option lists: products, sizes,
 * quantities, units, vias, frequencies and durations. Each list is a References list of ids. parse
 * checks the root and hands off to parsePrescription, which sends each child section to a helper
 * chosen by tag name. Every helper passes its tag to parseReferences and stores the result through
 * the matching setter. Sections may come in any order, absent ones are never set, and an unknown
 * tag ends parsing with an exception that manageParserError turns into a ParserException.
 */
package com.gallaza.speaker.parser;

import com.gallaza.speaker.model.prescription.Prescription;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PrescriptionParser extends BasicParser {

   private static final String PRODUCTS = "products";
   private static final String SIZES = "sizes";
   private static final String QUANTITIES = "quantities";
   private static final String DURATIONS = "durations";
   private static final String FREQUENCIES = "frequencies";
   private static final String VIAS = "vias";
   private static final String PRESCRIPTION = "prescription";
   private static final String UNITS = "units";

   public static Prescription parse(InputStream in) throws ParserException {
      Prescription prescription = null;

      try {
         XmlPullParser parser = initializeParser(in);

         parser.require(XmlPullParser.START_TAG, ns, PRESCRIPTION);

         prescription = parsePrescription(parser);

      } catch (Exception e) {
         manageParserError("Error parsing prescription", e);
      }

      return prescription;
   }

   private static Prescription parsePrescription(XmlPullParser parser) throws Exception {
      parser.require(XmlPullParser.START_TAG, ns, PRESCRIPTION);

      Prescription prescription = new Prescription();
      // Each helper leaves the parser on its section's end tag, so nextTag here moves to the next
      // section or to </prescription>; a repeated section calls its setter again.
      while (parser.nextTag() != XmlPullParser.END_TAG) {
         String name = parser.getName();
         if (PRODUCTS.equals(name)) {
            parseProducts(prescription, parser);
         } else if (SIZES.equals(name)) {
            parseSizes(prescription, parser);
         } else if (QUANTITIES.equals(name)) {
            parseQuantities(prescription, parser);
         } else if (UNITS.equals(name)) {
            parseUnits(prescription, parser);
         } else if (VIAS.equals(name)) {
            parseVias(prescription, parser);
         } else if (FREQUENCIES.equals(name)) {
            parseFrequencies(prescription, parser);
         } else if (DURATIONS.equals(name)) {
            parseDurations(prescription, parser);
         } else {
            // Thrown as a plain Exception, which parse catches, logs and rethrows as
            // ParserException.
            throw new Exception("Unexpected start tag " + name);
         }
      }

      parser.require(XmlPullParser.END_TAG, ns, PRESCRIPTION);

      return prescription;
   }

   private static void parseProducts(Prescription prescription, XmlPullParser parser) throws XmlPullParserException,
         IOException {

      // parseReferences needs the parser on the <products> start tag and returns on </products>;
      // each ref child adds its id, so two refs give a list of two.
      prescription.setProducts(parseReferences(parser, PRODUCTS));
   }

   private static void parseSizes(Prescription prescription, XmlPullParser parser) throws XmlPullParserException,
         IOException {
      prescription.setSizes(parseReferences(parser, SIZES));
   }

   private static void parseQuantities(Prescription prescription, XmlPullParser parser) throws XmlPullParserException,
         IOException {
      prescription.setQuantities(parseReferences(parser, QUANTITIES));
   }

   private static void parseDurations(Prescription prescription, XmlPullParser parser) throws XmlPullParserException,
         IOException {
      prescription.setDurations(parseReferences(parser, DURATIONS));
   }

   private static void parseFrequencies(Prescription prescription, XmlPullParser parser) throws XmlPullParserException,
         IOException {
      prescription.setFrequencies(parseReferences(parser, FREQUENCIES));
   }

   private static void parseVias(Prescription prescription, XmlPullParser parser) throws XmlPullParserException,
         IOException {
      prescription.setVias(parseReferences(parser, VIAS));
   }

   private static void parseUnits(Prescription prescription, XmlPullParser parser) throws XmlPullParserException,
         IOException {
      prescription.setUnits(parseReferences(parser, UNITS));
   }
}

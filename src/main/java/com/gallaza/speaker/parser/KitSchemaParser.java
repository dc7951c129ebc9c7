/*
 * Builds the navigation Scheme of a Kit as a tree of SchemeElement nodes read from a squema
 * document. parse creates a RootSchemeElement, hands each top-level tag to readSchemeElement, and
 * stores the tree with the two root ids given by the caller. readSchemeElement adds each element
 * under the given parent; for list and grid it recurses through readList or readGrid with that
 * element as the new parent. readCommonData copies the id, alternateId and icon attributes. End
 * tags that reach readSchemeElement are ignored, which lets item end tags and nested closing tags
 * pass through the loops.
 */
package com.gallaza.speaker.parser;

import android.util.Log;

import com.gallaza.speaker.model.kit.Kit;
import com.gallaza.speaker.model.scheme.RootSchemeElement;
import com.gallaza.speaker.model.scheme.Scheme;
import com.gallaza.speaker.model.scheme.SchemeElement;
import com.gallaza.speaker.model.scheme.Tree;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class KitSchemaParser extends BasicParser {

   private static final String ITEM = "item";
   private static final String LIST = "list";
   private static final String GRID = "grid";
   private static final String SQUEMA = "squema";
   private static final String ID = "id";
   private static final String TAG = "KitSchemaParser";
   private static final String ALTERNATE_ID = "alternateId";
   private static final String ICON = "icon";
   /**
    * Icon value that readCommonData turns into null.
    */
   private static final String NULL_ICON = "(null)";

   public static Kit parse(InputStream in, Kit kit, String doctorRoot, String patientRoot) throws ParserException {

      try {
         Scheme scheme = new Scheme();
         XmlPullParser parser = initializeParser(in);

         parser.require(XmlPullParser.START_TAG, ns, SQUEMA);

         SchemeElement rootElement = new RootSchemeElement();
         Tree<SchemeElement> root = new Tree<SchemeElement>(rootElement);

         // Runs until </squema>; end tags of nested elements also reach readSchemeElement, which
         // does nothing with them.
         while (!(parser.nextTag() == XmlPullParser.END_TAG && SQUEMA.equals(parser.getName()))) {

            readSchemeElement(parser, root, rootElement);

         }

         scheme.setRoot(root, doctorRoot, patientRoot);

         kit.setScheme(scheme);

      } catch (Exception e) {
         manageParserError("Error parsing kit scheme", e);
         kit = null;
      }

      return kit;
   }

   public static void readSchemeElement(XmlPullParser parser, Tree<SchemeElement> tree, SchemeElement rootElement)
         throws XmlPullParserException, IOException {
      if (parser.getEventType() == XmlPullParser.START_TAG) {
         // Each element is added as a leaf of the given parent

         String elementName = parser.getName();

         // The tag name picks the element type; the switch below compares getType() with the list,
         // grid and item tag names.
         SchemeElement schemeElement = SchemeElement.Factory.newInstance(elementName);

         // The element is added before its children are read, so they can name it as their parent.
         tree.addLeaf(rootElement, schemeElement);

         switch (schemeElement.getType()) {
         case LIST:
            readCommonData(parser, schemeElement);
            readList(parser, tree, schemeElement);
            break;
         case GRID:
            readCommonData(parser, schemeElement);
            readGrid(parser, tree, schemeElement);
            break;
         // An item reads only attributes and stays on its start tag, and the caller's next nextTag
         // lands on </item>, which readSchemeElement ignores. E.g. for <list><item/></list>, the
         // list is added, the item is added under it, </item> is ignored and </list> ends
         // readList.
         case ITEM:
            parser.require(XmlPullParser.START_TAG, ns, ITEM);
            readCommonData(parser, schemeElement);
            break;
         default:
            // The element has already been added to the tree, and its children are not consumed
            // here.
            Log.e(TAG, "Found invalid node " + elementName);
            break;
         }
      }
   }

   private static void readGrid(XmlPullParser parser, Tree<SchemeElement> schemeTree, SchemeElement root)
         throws XmlPullParserException, IOException {
      parser.require(XmlPullParser.START_TAG, ns, GRID);

      // Each pass reads one child, or lets a child's end tag through, until </grid>; the same
      // holds for </list> in readList.
      while (!(parser.nextTag() == XmlPullParser.END_TAG && GRID.equals(parser.getName()))) {
         readSchemeElement(parser, schemeTree, root);
      }
   }

   private static void readList(XmlPullParser parser, Tree<SchemeElement> schemeTree, SchemeElement root)
         throws XmlPullParserException, IOException {
      parser.require(XmlPullParser.START_TAG, ns, LIST);
      while (!(parser.nextTag() == XmlPullParser.END_TAG && LIST.equals(parser.getName()))) {

         readSchemeElement(parser, schemeTree, root);
      }
   }

   private static void readCommonData(XmlPullParser parser, SchemeElement schemeElement) {
      schemeElement.setId(parser.getAttributeValue(ns, ID));

      schemeElement.setAlternateId(parser.getAttributeValue(ns, ALTERNATE_ID));

      String iconAttribute = parser.getAttributeValue(ns, ICON);
      if (NULL_ICON.equals(iconAttribute)) {
         iconAttribute = null;
      }

      schemeElement.setIcon(iconAttribute);

   }
}

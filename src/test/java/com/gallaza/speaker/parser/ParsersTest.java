/*
 * Feeds small XML strings built in each test to the static content parsers and checks both what
 * they build and which inputs they refuse. Each test parses a valid sample, asserts on the
 * resulting model objects, and then passes malformed or unexpected markup through assertRejected.
 * Kits, a kit's main configuration, its scheme tree, a language's sentences, the history lists and
 * the prescription lists are covered. The scheme test also checks that an id used under both role
 * roots resolves within the chosen role's subtree.
 */
package com.gallaza.speaker.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.gallaza.speaker.model.Role;
import com.gallaza.speaker.model.history.History;
import com.gallaza.speaker.model.kit.Kit;
import com.gallaza.speaker.model.kit.Kits;
import com.gallaza.speaker.model.lang.Language;
import com.gallaza.speaker.model.prescription.Prescription;
import com.gallaza.speaker.model.scheme.Scheme;
import com.gallaza.speaker.model.scheme.SchemeElement;
import com.gallaza.speaker.model.scheme.Tree;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The content parsers' rules, on small XML made here.
 */
@RunWith(RobolectricTestRunner.class)
public class ParsersTest {

    /**
     * Encodes the text as UTF-8, which keeps non-ASCII text in the samples byte-exact for the
     * parsers.
     */
    private static InputStream xml(String text) {
        return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * A Runnable-like shape whose run may throw the checked ParserException, so a lambda that
     * calls a parser can be passed to assertRejected.
     */
    private interface Parse {
        void run() throws ParserException;
    }

    /**
     * Passes only when run throws ParserException. fail throws an AssertionError, which this catch
     * does not intercept, so a parse that succeeds fails the test.
     */
    private static void assertRejected(Parse parse) {
        try {
            parse.run();
            fail("ParserException expected");
        } catch (ParserException expected) {
        }
    }

    /**
     * Lists only the head ids of the direct subtrees, in insertion order. Deeper levels are
     * checked by looking up each subtree and calling this again.
     */
    private static List<String> ids(Tree<SchemeElement> tree) {
        List<String> ids = new ArrayList<String>();
        for (Tree<SchemeElement> subTree : tree.getSubTrees()) {
            ids.add(subTree.getHead().getId());
        }
        return ids;
    }

    @Test
    public void kitsAreReadByIdAndKitsMustBeEmpty() throws Exception {
        // The second kit has no title attribute, so its getTitle must come back null.
        Kits kits = KitsParser.parse(xml("<squema><kit id='base' title='Base' fileName='base-file' textColor='#000'/>"
                + "<kit id='other' fileName='o'/></squema>"));

        assertEquals(2, kits.size());
        assertEquals("base-file", kits.get("base").getFileName());
        assertEquals("Base", kits.get("base").getTitle());
        assertNull(kits.get("other").getTitle());

        // A kit element with a child element is refused.
        assertRejected(() -> KitsParser.parse(xml("<squema><kit id='a'><x/></kit></squema>")));
        // A root element other than squema is refused, even when its kit children are well formed.
        assertRejected(() -> KitsParser.parse(xml("<kits><kit id='a'/></kits>")));
    }

    @Test
    public void kitMainAddsLanguagesInOrderAfterAnEmptyGlobal() throws Exception {
        // Starts from a kit with no languages; parse adds to this instance instead of returning a
        // new one.
        Kit kit = new Kit("base", null, null, "base");
        KitMainConfigurationParser.parse(xml("<squema><global/><languages>"
                + "<language id='es_ES' title='Spanish'/><language id='en_GB' title='English'/>"
                + "</languages></squema>"), kit);

        assertEquals(2, kit.getLanguages().size());
        // Languages keep document order, so es_ES is first even though en_GB sorts before it.
        assertEquals("es_ES", kit.getLanguages().get(0).getId());
        assertEquals("English", kit.getLanguage("en_GB").getTitle());

        // A languages block without the global element before it is refused.
        assertRejected(() -> KitMainConfigurationParser.parse(xml("<squema><languages/></squema>"), new Kit()));
        // Inside languages, any element other than language is refused.
        assertRejected(() -> KitMainConfigurationParser.parse(
                xml("<squema><global/><languages><other/></languages></squema>"), new Kit()));
    }

    @Test
    public void schemeNestsGridsAndListsAndFindsBothRoots() throws Exception {
        // The last two arguments name the grids that become the doctor and patient roots. Both
        // roots hold an item with id i4, which the role lookups below depend on.
        Kit kit = KitSchemaParser.parse(xml("<squema>"
                + "<grid id='doc' alternateId='doctor' icon='(null)'>"
                + "  <grid id='g1' alternateId='alt_g1' icon='questions'>"
                + "    <list id='l1' alternateId='alt_l1' icon='greetings'><item id='i1' icon='(null)'/><item id='i2'/></list>"
                + "    <grid id='g2' alternateId='alt_g2' icon='symptoms'><list id='l2' alternateId='alt_l2'><item id='i3'/></list></grid>"
                + "  </grid>"
                + "  <list id='l3' alternateId='alt_l3'><item id='i4'/></list>"
                + "</grid>"
                + "<grid id='pat' alternateId='patient'><list id='l4' alternateId='alt_l4'><item id='i4'/></list></grid>"
                + "</squema>"), new Kit(), "doc", "pat");
        Scheme scheme = kit.getScheme();

        assertEquals(SchemeElement.SchemeElementType.ROOT, scheme.getRoot().getHead().getType());
        // The doc and pat grids hang directly under a synthetic ROOT head, in document order.
        assertEquals(List.of("doc", "pat"), ids(scheme.getRoot()));
        Tree<SchemeElement> doctor = scheme.findSubTree("doc");
        assertEquals(List.of("g1", "l3"), ids(doctor));
        // Grids and lists nested inside a grid stay in document order: list l1 first, then grid
        // g2.
        assertEquals(List.of("l1", "g2"), ids(scheme.findSubTree("g1")));
        assertEquals(List.of("i1", "i2"), ids(scheme.findSubTree("l1")));
        // Lookup by alternate id reaches the same kind of subtree as lookup by id, here g2 with
        // its one list.
        assertEquals(List.of("l2"), ids(scheme.findSubTreeByAlternateId("alt_g2")));

        SchemeElement g1 = scheme.findSubTree("g1").getHead();
        assertEquals(SchemeElement.SchemeElementType.GRID, g1.getType());
        assertEquals("questions", g1.getIcon());
        // The literal icon value (null) is read as no icon, while a real name such as questions is
        // kept.
        assertNull(doctor.getHead().getIcon());
        assertEquals(SchemeElement.SchemeElementType.ITEM, scheme.findSubTree("i3").getHead().getType());

        // The same id under each role's root is found in that role's subtree only.
        assertSame(scheme.findSubTree("l3").getSubTrees().iterator().next(), scheme.findSubTree(Role.DOCTOR, "i4"));
        assertSame(scheme.findSubTree("l4").getSubTrees().iterator().next(), scheme.findSubTree(Role.PATIENT, "i4"));

        // The grid element is never closed, so this input is not well-formed XML and parse must
        // throw.
        assertRejected(() -> KitSchemaParser.parse(xml("<squema><grid id='a'><item id='b'/></squema>"),
                new Kit(), "a", "b"));
    }

    @Test
    public void languageSentencesCarryTextAndAudio() throws Exception {
        // Sentences are added to this language, which starts empty.
        Language lang = new Language("en_GB");
        KitLanguageParser.parse(xml("<sentences><item id='hello' text='Hello' audio='hello.wav'/>"
                + "<item id='title' text='Questions'/></sentences>"), lang);

        assertEquals("Hello", lang.getSentence("hello").getText());
        assertEquals("hello.wav", lang.getSentence("hello").getAudio());
        // An item with no audio attribute gives a sentence whose audio is null.
        assertNull(lang.getSentence("title").getAudio());
        // The prefix hel finds only the hello sentence; the title sentence, with text Questions,
        // is not returned.
        assertEquals(List.of("hello"), lang.search("hel"));

        // An item with a child element is refused.
        assertRejected(() -> KitLanguageParser.parse(
                xml("<sentences><item id='a' text='A'><b/></item></sentences>"), new Language("x")));
    }

    @Test
    public void historyReadsPrecedentMenusAndBloodTypes() throws Exception {
        // Each menu under precedents becomes a list of refs under the menu's id, and the items
        // under blood become the blood types.
        History history = HistoryParser.parse(xml("<history><precedents>"
                + "<menu id='allergies'><ref id='penicillin'/><ref id='pollen'/></menu>"
                + "<menu id='illnesses'><ref id='asthma'/></menu>"
                + "</precedents><blood><item id='blood_a_pos'/><item id='blood_0_neg'/></blood></history>"));

        assertEquals(2, history.getPrecedents().size());
        // Refs keep document order within a menu, so pollen sits at index 1 under allergies.
        assertEquals("pollen", history.getPrecedents().get("allergies").get(1).getId());
        assertEquals(1, history.getPrecedents().get("illnesses").size());
        // getItemPosition gives an item's index in the blood list, here 1 for the second item, and
        // -1 for an id not present.
        assertEquals(1, history.getBloodTypes().getItemPosition("blood_0_neg"));
        assertEquals(-1, history.getBloodTypes().getItemPosition("blood_b_pos"));

        // A child of history other than precedents or blood is refused.
        assertRejected(() -> HistoryParser.parse(xml("<history><other/></history>")));
    }

    @Test
    public void prescriptionReadsTheSevenListsInAnyOrder() throws Exception {
        // The seven lists appear here in an order different from the getters' order, which shows
        // that each element is read by its name, not its position.
        Prescription prescription = PrescriptionParser.parse(xml("<prescription>"
                + "<durations><ref id='dur-3d'/></durations><products><ref id='prod-a'/><ref id='prod-b'/></products>"
                + "<sizes><ref id='s'/></sizes><quantities><ref id='q'/></quantities><units><ref id='u'/></units>"
                + "<vias><ref id='v'/></vias><frequencies><ref id='f'/></frequencies></prescription>"));

        assertEquals("prod-b", prescription.getProducts().get(1).getId());
        assertEquals("dur-3d", prescription.getDurations().get(0).getId());
        assertEquals("s", prescription.getSizes().get(0).getId());
        assertEquals("q", prescription.getQuantities().get(0).getId());
        assertEquals("u", prescription.getUnits().get(0).getId());
        assertEquals("v", prescription.getVias().get(0).getId());
        assertEquals("f", prescription.getFrequencies().get(0).getId());

        // An element that is not one of the seven list names is refused.
        assertRejected(() -> PrescriptionParser.parse(xml("<prescription><doses/></prescription>")));
        // Inside a known list, only ref children are accepted; an item child makes parse throw.
        assertRejected(() -> PrescriptionParser.parse(xml("<prescription><products><item id='x'/></products></prescription>")));
    }
}

/*
 * Boots the app through its first screen so the shipped data is loaded, then exercises the answers
 * and the related-question walk on that data. One test loads answers and checks each role
 * language's questions and answer options. The others drive the RelatedsManager: they set a
 * starting node for a role, step into children by id, step back, and read the current node's
 * children as a comma-joined id string. The last test also replaces the relateds data with an
 * inline XML stream before walking it.
 */
package com.talsarel.drspeaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.gallaza.speaker.BasicApplication;
import com.gallaza.speaker.manager.RelatedsManager;
import com.gallaza.speaker.model.Role;
import com.gallaza.speaker.model.answer.AnswerOption;
import com.gallaza.speaker.model.answer.Question;
import com.talsarel.drspeaker.activity.phone.RoleSelectionActivity_;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The core library's answers and related questions, on the shipped data after the app's start.
 */
@RunWith(RobolectricTestRunner.class)
public class AnswersAndRelatedsTest {

    /**
     * Launcher starts the role selection screen, and that start loads the application's kit data,
     * which every test here reads.
     */
    private static BasicApplication start() throws Exception {
        return Launcher.start(RoleSelectionActivity_.class).getBasicApplication();
    }

    @Test
    public void languagesGetTheirQuestionsWithoutThePiOptions() throws Exception {
        BasicApplication app = start();
        // Answers are filled in by this call, not by start, so it must run before any getQuestion.
        app.loadAnswers();

        Question pain = app.getPatientLanguage().getQuestion("q-pain");
        assertEquals("Where is the pain?", pain.getTitle());
        List<String> refs = new ArrayList<String>();
        for (AnswerOption option : pain.getAnswerOptions()) {
            refs.add(option.getDiccRef());
        }
        // q-pain carries exactly these two options, in this order.
        assertEquals(List.of("ans-pain-head", "ans-pain-stomach"), refs);
        assertEquals("Head", pain.getAnswerOptions().get(0).getCaptionText());
        // The doctor language here is Spanish, so the same kind of question has a Spanish title.
        assertEquals("¿Tiene fiebre?", app.getDoctorLanguage().getQuestion("q-fever").getTitle());
        assertEquals(2, app.getDoctorLanguage().getQuestion("q-fever").getAnswerOptions().size());
    }

    @Test
    public void relatedQuestionsAreWalkedForwardAndBack() throws Exception {
        RelatedsManager relateds = start().getKitManager().getRelatedsManager();

        // A starting node is required before any other call; its children become the current
        // relateds.
        relateds.initializeCurrentNode("mla_vend_me", Role.DOCTOR);
        // The children's ids are joined by commas with no spaces, in data order.
        assertEquals("q-pain,q-fever,q-temp", relateds.getCurrentNodeRelateds());
        // At the starting node there is no earlier node to go back to.
        assertFalse(relateds.canGoBack());
        relateds.goToNextChildNode("q-pain");
        assertEquals("ans-pain-head,ans-pain-stomach", relateds.getCurrentNodeRelateds());
        // Two steps down from the start: from a question to its answers, then from an answer to
        // its follow-up questions.
        relateds.goToNextChildNode("ans-pain-stomach");
        assertEquals("q-eat,q-vomit", relateds.getCurrentNodeRelateds());
        // One step back returns to q-pain's answers, and one level still remains above them, so
        // canGoBack stays true.
        relateds.onBackPressed();
        assertTrue(relateds.canGoBack());
        assertEquals("ans-pain-head,ans-pain-stomach", relateds.getCurrentNodeRelateds());

        // initializeCurrentNode can be called again at any point to restart the walk from another
        // node, here for the patient role.
        relateds.initializeCurrentNode("p-medicine", Role.PATIENT);
        assertEquals("pans-medicine-yes,pans-medicine-no", relateds.getCurrentNodeRelateds());
        relateds.initializeCurrentNode("q-fever", Role.PATIENT);
        assertEquals("p-serious,p-medicine", relateds.getCurrentNodeRelateds());
    }

    @Test
    public void anErrorAnswerIsSkippedToTheAnswersThatItNames() throws Exception {
        RelatedsManager relateds = start().getKitManager().getRelatedsManager();

        relateds.initializeCurrentNode("q-temp", Role.DOCTOR);

        assertEquals("ans-fever-yes,ans-fever-no", relateds.getCurrentNodeRelateds());
        relateds.goToNextChildNode("ans-fever-yes");
        assertEquals("q-fever-days", relateds.getCurrentNodeRelateds());

        // Replaces the relateds data with one starting item whose only child question, q-x, has
        // answers_app holding just an error element.
        relateds.initialize(new ByteArrayInputStream(("<relateds><udpnet_app_item><dicc_ref>mla_vend_me</dicc_ref>"
                + "<udpnet_app><udpnet_app_item><dicc_ref>q-x</dicc_ref><answers_app_id>ans-none</answers_app_id>"
                + "<answers_app><error>No answer</error></answers_app></udpnet_app_item></udpnet_app>"
                + "</udpnet_app_item></relateds>").getBytes("UTF-8")));
        relateds.initializeCurrentNode("q-x", Role.DOCTOR);
        // With only an error under q-x's answers, the current relateds are the empty string.
        assertEquals("", relateds.getCurrentNodeRelateds());
    }
}

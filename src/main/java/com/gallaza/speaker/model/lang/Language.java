/*
 * Represents one language: a title, two auto settings kept as plain strings, a keyed set of
 * sentences and a set of questions. Sentence lookup, text search and clearing all delegate to the
 * Sentences collection, while questions go to Questions.
 */
package com.gallaza.speaker.model.lang;

import com.gallaza.speaker.model.BasicModel;
import com.gallaza.speaker.model.answer.Question;
import com.gallaza.speaker.model.answer.Questions;

import java.util.List;

public class Language extends BasicModel {

    private static final long serialVersionUID = 1L;

    private Sentences sentences = new Sentences();

    private Questions questions = new Questions();

    private String title;

    private String textAuto;

    private String audioAuto;

    public Language(){}

    public Language(String id){
        this();
        setId(id);
    }

    public Language(String id, String title, String textAuto, String audioAuto){
        this(id);
        this.title = title;
        this.textAuto = textAuto;
        this.audioAuto = audioAuto;
    }

    /**
     * Returns ids, not sentences, for every sentence whose text contains the query regardless of
     * case; see Sentences.search.
     */
    public List<String> search(String query){
        return sentences.search(query);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTextAuto() {
        return textAuto;
    }

    public void setTextAuto(String textAuto) {
        this.textAuto = textAuto;
    }

    public String getAudioAuto() {
        return audioAuto;
    }

    public void setAudioAuto(String audioAuto) {
        this.audioAuto = audioAuto;
    }

    public Sentences getSentences() {
        return sentences;
    }

    public Sentence getSentence(String id) {
        return sentences.get(id);
    }

    public void addSentence(Sentence sentence) {
        sentences.add(sentence);
    }

    /**
     * Empties only the sentences; questions, title and the auto settings keep their values.
     */
    public void clear() {
        sentences.clear();
    }

    /**
     * Questions are kept apart from sentences, so search never looks at them.
     */
    public void addQuestion(Question question) {
        questions.add(question);
    }

    public Question getQuestion(String id) {
        return questions.get(id);
    }
}

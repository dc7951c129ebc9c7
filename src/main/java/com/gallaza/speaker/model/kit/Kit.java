/*
 * Holds one kit: its text color, title, file name, an optional scheme and an ordered set of
 * languages, each owning its own sentences. Sentence lookups go from kit to language by id, then
 * to the sentence by id.
 */
package com.gallaza.speaker.model.kit;

import com.gallaza.speaker.model.BasicModel;
import com.gallaza.speaker.model.lang.Language;
import com.gallaza.speaker.model.lang.Languages;
import com.gallaza.speaker.model.lang.Sentence;
import com.gallaza.speaker.model.scheme.Scheme;

public class Kit extends BasicModel {

    private static final long serialVersionUID = 1L;

    /**
     * Created with the kit, so getLanguages and addLanguage never see null; a language added twice
     * under one id stays twice, and lookups return the first.
     */
    private Languages languages = new Languages();

    private Scheme scheme;

    private String textColor;

    private String title;

    private String fileName;

    public Kit() {}

    public Kit(String id, String textColor, String title, String fileName) {
        this();
        setId(id);
        this.textColor = textColor;
        this.title = title;
        this.fileName = fileName;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public Languages getLanguages() {
        return languages;
    }

    public void addLanguage(Language language){
        languages.add(language);
    }

    public Scheme getScheme() {
        return scheme;
    }

    public void setScheme(Scheme scheme) {
        this.scheme = scheme;
    }

    /**
     * Returns null both when no language has languageId and when that language lacks sentenceId,
     * so callers cannot tell which lookup failed.
     */
    public Sentence getSentence(String languageId, String sentenceId) {
        Language lang = getLanguage(languageId);
        return lang != null ? lang.getSentence(sentenceId) : null;
    }

    public Language getLanguage(String id){
        return languages.get(id);
    }
}

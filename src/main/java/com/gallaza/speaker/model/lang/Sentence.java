package com.gallaza.speaker.model.lang;

import com.gallaza.speaker.model.BasicModel;

/**
 * One text of a language, with the name of its audio file (null when it has none).
 */
public class Sentence extends BasicModel {

    private static final long serialVersionUID = 1L;

    private String text;

    private String audio;

    private String response;

    public Sentence(String id, String text, String audio, String response) {
        setId(id);
        this.text = text;
        this.audio = audio;
        this.response = response;
    }

    public String getText() {
        return text;
    }

    public String getAudio() {
        return audio;
    }
}

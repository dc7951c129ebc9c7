package com.gallaza.speaker.model.answer;

import com.gallaza.speaker.model.BasicModel;

import java.util.ArrayList;
import java.util.List;

/**
 * A question with its title and its answer options, in document order.
 */
public class Question extends BasicModel {

    private static final long serialVersionUID = 1L;

    private String title;

    private List<AnswerOption> answerOptions = new ArrayList<AnswerOption>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<AnswerOption> getAnswerOptions() {
        return answerOptions;
    }
}

package com.gallaza.speaker.model.answer;

import java.util.HashMap;
import java.util.Map;

/**
 * Keyed by getId(). A second question with the same id replaces the first.
 */
public class Questions {
	
	private Map<String, Question> answers;
	
	public Questions() {
		answers = new HashMap<String, Question>();
	}
	
	public void add(Question answer) {
		answers.put(answer.getId(), answer);
	}
	
	public Question get(String answerId) {
		return answers.get(answerId);
	}
	
	public int size() {
		return answers.size();
	}
	
	public void clear() {
		answers.clear();
	}
}

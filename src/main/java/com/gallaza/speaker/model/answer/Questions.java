/*
 * Indexes questions by id in a hash map, so lookups go by id only and insertion order is lost.
 */
package com.gallaza.speaker.model.answer;

import java.util.HashMap;
import java.util.Map;

public class Questions {
	
	private Map<String, Question> questions;
	
	public Questions() {
		questions = new HashMap<String, Question>();
	}
	
	/**
	 * A question whose id is already present replaces the earlier one.
	 */
	public void add(Question question) {
		questions.put(question.getId(), question);
	}
	
	public Question get(String questionId) {
		return questions.get(questionId);
	}
	
	public int size() {
		return questions.size();
	}
	
	public void clear() {
		questions.clear();
	}
}

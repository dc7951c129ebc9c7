/*
 * Stores sentences in a hash map keyed by id, so adding a sentence with an existing id replaces
 * the earlier one.
 */
package com.gallaza.speaker.model.lang;

import android.annotation.SuppressLint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Sentences {

    private Map<String, Sentence> sentences = new HashMap<String, Sentence>();

    public void add(Sentence sentence){
        sentences.put(sentence.getId(), sentence);
    }

    public Sentence get(String id){

        return sentences.get(id);
    }

    public int size() {
        return sentences.size();
    }

    public void clear() {
        sentences.clear();
    }



    /**
     * Upper-cases both text and query in the default locale, so MORN matches Good morning; an
     * empty query matches every sentence, and ids come in hash map order, not insertion order.
     */
    @SuppressLint("DefaultLocale")
    public List<String> search(String query) {
        List<String> ids = new ArrayList<String>();
        String id;
        for(Iterator<String> sentenceIterator = sentences.keySet().iterator();
            sentenceIterator.hasNext();){
            id = sentenceIterator.next();
            if(sentences.get(id).getText().toUpperCase().contains(query.toUpperCase())){
                ids.add(id);
           }
        }

        return ids;
    }
}

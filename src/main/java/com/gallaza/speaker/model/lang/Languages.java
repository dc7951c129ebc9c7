/*
 * Keeps languages in an ordered list addressed both by id, through linear scans, and by position;
 * sort reorders the list in place by title, which changes positions.
 */
package com.gallaza.speaker.model.lang;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Languages {

    private List<Language> languages = new ArrayList<Language>();

    public int size(){

        return languages.size();
    }

    public void add(Language language) {

        languages.add(language);
    }

    public boolean contains(String id) {

        return get(id) != null;
    }

    /**
     * Returns the first language whose id equals the argument, or null when none does; contains
     * relies on this null.
     */
    public Language get(String id) {
        Language language = null;
        for (Language lang : languages) {
            if (lang.getId().equals(id)) {
                language = lang;

                break;
            }
        }

        return language;
    }

    public Language get(int position){

        return languages.get(position);
    }

    /**
     * Returns the index of the first matching language; an id that is not present also yields 0,
     * the same as the first entry, so the result cannot show absence.
     */
    public int getItemPosition(String languageId) {
        int position = 0;
        for(int i =0; i<languages.size(); i++) {
                Language lang = languages.get(i);
                if (lang.getId().equals(languageId)) {
                    position = i;

                    break;
                }
        }
       return position;
    }

    public void sort() {
        Collections.sort(languages, new LanguageComparator());
    }


    /**
     * Compares titles after NFD decomposition, which splits an accented letter into base letter
     * plus combining mark, so Élan sorts before French, while a raw É would sort after every ASCII
     * letter. Case still matters.
     */
    class LanguageComparator implements Comparator<Language>{

        @Override
        public int compare(Language l1, Language l2) {
            String l1Title = Normalizer.normalize(l1.getTitle(), Normalizer.Form.NFD);
            String l2Title = Normalizer.normalize(l2.getTitle(), Normalizer.Form.NFD);

            return l1Title.compareTo(l2Title);
        }
    }

}

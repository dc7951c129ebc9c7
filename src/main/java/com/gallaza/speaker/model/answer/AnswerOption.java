/*
 * Carries the data of one answer option as six independent strings, so callers can fill and read
 * them in any order; none of them is derived from another.
 */
package com.gallaza.speaker.model.answer;

import com.gallaza.speaker.model.BasicModel;

/**
 * Plain holder for one answer option's dicc reference, texts and audio file fields. Every field
 * starts null and is set only through its setter, with no checks.
 */
public class AnswerOption extends BasicModel {

    private static final long serialVersionUID = 1L;

    private String diccRef;
    private String diccTextRef;
    private String diccTextTrans;
    private String diccAudioFileRef;
    private String diccAudioFileTrans;
    /**
     * Nothing here fills the caption from the dicc text fields, so callers must set it themselves.
     */
    private String captionText;

    public String getCaptionText() {
		return captionText;
	}

	public void setCaptionText(String captionText) {
		this.captionText = captionText;
	}

	public String getDiccRef() {
        return diccRef;
    }

    public void setDiccRef(String diccRef) {
        this.diccRef = diccRef;
    }

    public String getDiccTextRef() {
        return diccTextRef;
    }

    public void setDiccTextRef(String diccTextRef) {
        this.diccTextRef = diccTextRef;
    }

	public String getDiccAudioFileRef() {
		return diccAudioFileRef;
	}

	public void setDiccAudioFileRef(String diccAudioFileRef) {
		this.diccAudioFileRef = diccAudioFileRef;
	}

	public String getDiccTextTrans() {
		return diccTextTrans;
	}

	public void setDiccTextTrans(String diccTextTrans) {
		this.diccTextTrans = diccTextTrans;
	}

	public String getDiccAudioFileTrans() {
		return diccAudioFileTrans;
	}

	public void setDiccAudioFileTrans(String diccAudioFileTrans) {
		this.diccAudioFileTrans = diccAudioFileTrans;
	}

}

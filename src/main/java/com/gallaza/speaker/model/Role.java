package com.gallaza.speaker.model;

/**
 * Each defined ROLE represents the speaker. This information gives relevant
 * info like the default node parent id.
 *
 */
public enum Role {
    /**
     * Each constant carries the id that getDefaultParentId returns.
     */
    PATIENT("patient_parent_id"),
    DOCTOR("uc-68375");

    private String parentId;

    Role(String parent) {
        this.parentId = parent;
    }

    /**
     * Returns the default parent id for the given role
     *
     * @return the default parent id for the given role
     */
    public String getDefaultParentId() {
        return parentId;
    }

}

/*
 * Describes one language with its code, name, icon and flags, and maps its code string to a
 * LanguageCode.
 */
package model;

import enums.LanguageCode;

/**
 * Language entry. Matching between entries goes through LanguageCode rather than the ID.
 */
public class Language {

    private Long LanguageID;

    private String Name;

    private String Code;

    private String Description;

    private String IconUrl;

    private Integer Resource;

    private Boolean Dafault;

    private Boolean Deleted;

    /**
     * This side passes the raw Code to LanguageCode.GetLanguageCode, while the other side goes
     * through getLanguageCode, which upper-cases the code and falls back to EN; a null argument
     * gives false.
     */
    public boolean equals(Language language) {

        if (language == null)
            return false;

        return LanguageCode.compare(LanguageCode.GetLanguageCode(getCode()), language.getLanguageCode());
    }

    public String getCode() {
        return Code;
    }

    public Boolean getDeleted() {
        return Deleted;
    }

    public String getDescription() {
        return Description;
    }

    public String getIconUrl() {
        return IconUrl;
    }

    /**
     * A null Code yields EN; otherwise the code is upper-cased before lookup, so en and EN resolve
     * alike.
     */
    public LanguageCode getLanguageCode() {

        String code = null;

        if (Code != null)
            code = Code.toUpperCase();

        if (code == null)
            return LanguageCode.EN;

        return LanguageCode.GetLanguageCode(code);
    }

    public Long getLanguageID() {
        return LanguageID;
    }

    public String getName() {
        return Name;
    }

    public Integer getResource() {
        return Resource;
    }

    /**
     * Returns the boxed value, which is null when never set; unboxing it into a boolean would then
     * throw.
     */
    public Boolean isDafault() {
        return Dafault;
    }

    public void setCode(String code) {
        Code = code;
    }

    public void setDafault(Boolean dafault) {
        Dafault = dafault;
    }

    public void setDeleted(Boolean deleted) {
        Deleted = deleted;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public void setIconUrl(String iconUrl) {
        IconUrl = iconUrl;
    }

    public void setLanguageID(Long languageID) {
        LanguageID = languageID;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setResource(Integer resource) {
        Resource = resource;
    }

    /**
     * Prints Name and Code joined by " | ", with an unset value printing as null.
     */
    @Override
    public String toString() {
        return Name + " | " + Code;
    }
}

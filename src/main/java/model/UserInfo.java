package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;

/**
 * Classe che rappresenta le informazioni dell'utente
 */
public final class UserInfo implements Serializable {
    /**
     * name, surName, email, givenName and params have no getters, so they only pass through
     * serialization.
     */
    @Expose
    @SerializedName("name")
    private String name;

    /**
     * The JSON key is "surName" with a capital N. Other models here use "surname".
     */
    @Expose
    @SerializedName("surName")
    private String surName;

    @Expose
    @SerializedName("email")
    private String email;

    @Expose
    @SerializedName("givenName")
    private String givenName;

    @Expose
    @SerializedName("registered")
    private Boolean registered;

    /**
     * The element type is left open, so the entries' concrete types depend on how Gson decodes
     * them.
     */
    @Expose
    @SerializedName("params")
    private List<? extends Object> params;

    /**
     * Returns a boxed Boolean that is null when "registered" is absent. Unboxing it without a
     * check throws.
     */
    public final Boolean getRegistered() {
        return registered;
    }

    public UserInfo() {
    }
}

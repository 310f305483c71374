/*
 * Holds a stored card summary with an id, the last four digits, a holder, an address and a default
 * flag. It does not implement Serializable, unlike most models here.
 */
package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class CreditCard {

    public CreditCard() {
    }

    @Expose
    @SerializedName("id")
    private Integer id = null;
    @Expose
    @SerializedName("lastFourDigit")
    private String lastFourDigit = null;

    /**
     * address and defaultCC have no accessors in this class, so they only pass through
     * serialization.
     */
    @Expose
    @SerializedName("address")
    private String address = null;

    @Expose
    @SerializedName("cardHolder")
    private String cardHolder = null;

    /**
     * The holder is the only field that can be both read and written.
     */
    public final String getCardHolder() {
        return this.cardHolder;
    }

    public final void setCardHolder(String cardHolder) {
        this.cardHolder = cardHolder;
    }

    @Expose
    @SerializedName("defaultCC")
    private Boolean defaultCC = null;


    public final Integer getId() {
        return this.id;
    }

    public final String getLastFourDigit() {
        return this.lastFourDigit;
    }
}

/*
 * Pairs a BigDecimal VAT with an Integer value, both Gson-mapped and readable. The no-argument and
 * masked constructors delegate to the two-argument one.
 */
package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.math.BigDecimal;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class VatInfo extends BaseRequest {

    @Expose
    @SerializedName("vat")
    private BigDecimal vat = null;

    @Expose
    @SerializedName("value")
    private Integer value = null;

    public final Integer getValue() {
        return this.value;
    }

    public final BigDecimal getVat() {
        return this.vat;
    }

    public VatInfo() {
        // Mask 3 sets both bits, so vat and value start null.
        this(null, null, 3, null);
    }

    public VatInfo(BigDecimal vat, Integer value) {
        this.vat = vat;
        this.value = value;
    }

    // Default-arguments constructor: each set bit of mask leaves the matching argument null.
    public VatInfo(BigDecimal vat, Integer value, int mask, DefaultConstructorMarker marker) {
        // Bit 1 nulls vat and bit 2 nulls value. For example, mask 1 keeps only value.
        this((mask & 1) != 0 ? null : vat, (mask & 2) != 0 ? null : value);
    }
}

/*
 * A Gson-mapped data holder for a plugin name, a validity flag, an expiry date, a machine string
 * and a paid key, each read and written under the JSON key in its @SerializedName. Lombok's @Data
 * only adds members that are not already written by hand, so the explicit accessors, equals,
 * hashCode and toString here are the ones in use.
 */
package com.lorveno.codegenerator.request;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.Objects;

import lombok.Data;
import org.jetbrains.annotations.NotNull;

@Data
public class CheckValidRequest {

    @SerializedName("userPluginName")
    @NotNull
    private String userPluginName;

    /**
     * This is a primitive, so a JSON body without "valid" leaves it false, never null.
     */
    @SerializedName("valid")
    private boolean valid;

    @SerializedName("returnExpireDate")
    private Date returnExpireDate;

    @SerializedName("userMac")
    private String userMac;

    @SerializedName("paidKey")
    private String paidKey;

    public String getPaidKey() {
        return paidKey;
    }

    public void setPaidKey(String paidKey) {
        this.paidKey = paidKey;
    }

    public String getUserPluginName() {
        return userPluginName;
    }

    public boolean getValid() {
        return valid;
    }

    public Date getReturnExpireDate() {
        return returnExpireDate;
    }

    public String getUserMac() {
        return userMac;
    }

    public void setUserPluginName(String userPluginName) {
        this.userPluginName = userPluginName;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public void setReturnExpireDate(Date returnExpireDate) {
        this.returnExpireDate = returnExpireDate;
    }

    public void setUserMac(String userMac) {
        this.userMac = userMac;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The check matches exact runtime classes, so a subclass instance is never equal to a
        // CheckValidRequest, and canEqual plays no part in this equals.
        if (o == null || getClass() != o.getClass()) return false;
        CheckValidRequest that = (CheckValidRequest) o;
        // This object's userPluginName must be non-null, as its @NotNull mark states, because its
        // equals is called directly and a null throws NullPointerException. The other reference
        // fields go through Objects.equals, which accepts nulls.
        return valid == that.valid && userPluginName.equals(that.userPluginName) && Objects.equals(returnExpireDate, that.returnExpireDate) && Objects.equals(userMac, that.userMac) && Objects.equals(paidKey, that.paidKey);
    }

    @Override
    public int hashCode() {
        // The hash covers the same five fields that equals compares, so equal objects hash alike.
        // The primitive valid is boxed to Boolean before it is passed to Objects.hash.
        return Objects.hash(userPluginName, valid, returnExpireDate, userMac, paidKey);
    }

    protected boolean canEqual(final Object other) {
        return other instanceof CheckValidRequest;
    }

    public String toString() {
        return "CheckValidRequest(userPluginName=" + this.getUserPluginName() + ", valid=" + this.getValid() + ", returnExpireDate=" + this.getReturnExpireDate() + ", userMac=" + this.getUserMac() + ")";
    }
}

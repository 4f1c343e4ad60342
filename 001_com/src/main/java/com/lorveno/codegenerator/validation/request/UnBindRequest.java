/*
 * Gson-mapped body for unbinding that holds identifying fields (plugin name, userCode, a
 * UserProxy) together with outcome fields (success flag, error message and error title). equals
 * pairs with canEqual, and hashCode mixes the same six fields in the same order, so equal
 * instances always hash alike.
 */
package com.lorveno.codegenerator.validation.request;

import com.lorveno.codegenerator.validation2.UserProxy;
import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.NotNull;

public class UnBindRequest {
    @SerializedName("userPluginName")
    @NotNull
    private String userPluginName;
    @SerializedName("userCode")
    private String userCode;
    /**
     * Nested object mapped by Gson from the "proxy" key through UserProxy's own fields.
     * UserProxy's equals and hashCode decide how this field compares.
     */
    @SerializedName("proxy")
    private UserProxy proxy;
    /**
     * Boxed, so null is possible when the key is absent, apart from true and false.
     */
    @SerializedName("success")
    private Boolean success;
    @SerializedName("errorMsg")
    private String errorMsg;
    @SerializedName("errorTitle")
    private String errorTitle;

    public String getUserPluginName() {
        return this.userPluginName;
    }

    public String getUserCode() {
        return this.userCode;
    }

    public UserProxy getProxy() {
        return this.proxy;
    }

    public Boolean getSuccess() {
        return this.success;
    }

    public String getErrorMsg() {
        return this.errorMsg;
    }

    public String getErrorTitle() {
        return this.errorTitle;
    }

    public void setUserPluginName(String userPluginName) {
        this.userPluginName = userPluginName;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public void setProxy(UserProxy proxy) {
        this.proxy = proxy;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setErrorTitle(String errorTitle) {
        this.errorTitle = errorTitle;
    }

    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof UnBindRequest)) return false;
        final UnBindRequest other = (UnBindRequest) o;
        // Asks the other side as well: if other is a subclass whose canEqual rejects this class,
        // the result is false, so a.equals(b) and b.equals(a) agree.
        if (!other.canEqual((Object) this)) return false;
        final Object this$userPluginName = this.getUserPluginName();
        final Object other$userPluginName = other.getUserPluginName();
        if (this$userPluginName == null ? other$userPluginName != null : !this$userPluginName.equals(other$userPluginName))
            return false;
        final Object this$userCode = this.getUserCode();
        final Object other$userCode = other.getUserCode();
        if (this$userCode == null ? other$userCode != null : !this$userCode.equals(other$userCode)) return false;
        final Object this$proxy = this.getProxy();
        final Object other$proxy = other.getProxy();
        // proxy is compared by UserProxy.equals. If that class keeps Object's identity equality,
        // two requests holding separately built proxies differ here.
        if (this$proxy == null ? other$proxy != null : !this$proxy.equals(other$proxy)) return false;
        final Object this$success = this.getSuccess();
        final Object other$success = other.getSuccess();
        if (this$success == null ? other$success != null : !this$success.equals(other$success)) return false;
        final Object this$errorMsg = this.getErrorMsg();
        final Object other$errorMsg = other.getErrorMsg();
        if (this$errorMsg == null ? other$errorMsg != null : !this$errorMsg.equals(other$errorMsg)) return false;
        final Object this$errorTitle = this.getErrorTitle();
        final Object other$errorTitle = other.getErrorTitle();
        if (this$errorTitle == null ? other$errorTitle != null : !this$errorTitle.equals(other$errorTitle))
            return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof UnBindRequest;
    }

    public int hashCode() {
        // Same 59/43 mixing as equals' field order. Swapping the order of two fields would change
        // the hash even for identical values, so this sequence and the one in equals are kept as
        // they are.
        final int PRIME = 59;
        int result = 1;
        final Object $userPluginName = this.getUserPluginName();
        result = result * PRIME + ($userPluginName == null ? 43 : $userPluginName.hashCode());
        final Object $userCode = this.getUserCode();
        result = result * PRIME + ($userCode == null ? 43 : $userCode.hashCode());
        final Object $proxy = this.getProxy();
        result = result * PRIME + ($proxy == null ? 43 : $proxy.hashCode());
        final Object $success = this.getSuccess();
        result = result * PRIME + ($success == null ? 43 : $success.hashCode());
        final Object $errorMsg = this.getErrorMsg();
        result = result * PRIME + ($errorMsg == null ? 43 : $errorMsg.hashCode());
        final Object $errorTitle = this.getErrorTitle();
        result = result * PRIME + ($errorTitle == null ? 43 : $errorTitle.hashCode());
        return result;
    }

    public String toString() {
        // The proxy appears through UserProxy's toString, so that class controls how it is
        // printed.
        return "UnBindRequest(userPluginName=" + this.getUserPluginName() + ", userCode=" + this.getUserCode() + ", proxy=" + this.getProxy() + ", success=" + this.getSuccess() + ", errorMsg=" + this.getErrorMsg() + ", errorTitle=" + this.getErrorTitle() + ")";
    }
}

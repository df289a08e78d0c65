/*
 * Serializable pair of recommendation flags: whether personalization is allowed and whether to ask
 * for personal consent.
 */
package com.meldalio.tv.api.model.response;

import java.io.Serializable;

public class RecoSetting implements Serializable {
    /**
     * Primitive booleans, so both getters return false when unset.
     */
    private boolean canPersonalize;
    private boolean askForPersonalConsent;


    public boolean isCanPersonalize() {
        return canPersonalize;
    }

    public boolean isAskForPersonalConsent() {
        return askForPersonalConsent;
    }

    @Override
    public String toString() {
        return "RecoSetting{" +
                "canPersonalize=" + canPersonalize +
                ", askForPersonalConsent=" + askForPersonalConsent +
                '}';
    }
}

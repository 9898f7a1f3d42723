// Stand-in for Play Billing's ConsumeParams (not the real library).
package com.android.billingclient.api;

public class ConsumeParams {
    private final String token;

    private ConsumeParams(String token) {
        this.token = token;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getPurchaseToken() {
        return token;
    }

    public static final class Builder {
        private String token;

        public Builder setPurchaseToken(String purchaseToken) {
            token = purchaseToken;
            return this;
        }

        public ConsumeParams build() {
            // Accepts a missing token; Play Billing's build throws instead.
            return new ConsumeParams(token);
        }
    }
}

/*
 * Builds the form fields of a password change: each builder method writes its value straight into
 * the request's map under email, password or mdm_auth_key, and toForm hands out that same map.
 */
package com.pelrinex.print.models;

import java.util.HashMap;
import java.util.Map;

/**
 * A new password for the user with this e-mail, authorised by the MDM auth key.
 */
public class PasswordChangeRequest {

    private final Map<String, String> form = new HashMap<>();

    private PasswordChangeRequest() {
    }

    public Map<String, String> toForm() {
        return form;
    }

    public static class PasswordChangeRequestBuilder {

        /**
         * Each builder has exactly one request: build returns this same instance, so setters
         * called after build still change it, and a field that is never set is absent from the
         * form.
         */
        private final PasswordChangeRequest request = new PasswordChangeRequest();

        public PasswordChangeRequestBuilder email(String email) {
            request.form.put("email", email);
            return this;
        }

        public PasswordChangeRequestBuilder password(String password) {
            request.form.put("password", password);
            return this;
        }

        public PasswordChangeRequestBuilder mdmAuthKey(String mdmAuthKey) {
            request.form.put("mdm_auth_key", mdmAuthKey);
            return this;
        }

        public PasswordChangeRequest build() {
            return request;
        }
    }
}

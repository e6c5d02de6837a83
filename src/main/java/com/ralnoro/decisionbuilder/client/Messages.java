/*
 * Resolves a message key to text through a resource bundle for the locale held by LocaleHolder,
 * formatting it with arguments when given. One shared instance is created on first request and
 * reused.
 */
package com.ralnoro.decisionbuilder.client;

import com.ralnoro.framework.commons.holders.LocaleHolder;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 *
 * This class is used to fetch messages for the given message keys.
 */
public class Messages {
	
    /**
     * Singleton instance.
     */
    private static Messages instance;

    /**
     * The message properties resource bundle.
     */
    private static final String BUNDLE_NAME = "com.ralnoro.decisionbuilder.client.PropertyBundle";

    public static Messages getInstance() {
        if (instance == null) {
            instance = new Messages();
        }
        return instance;
    }

    /**
     * The bundle is fetched on every call, so a change in the held locale takes effect on the next
     * message. For example, a pattern "{0} is invalid" with argument "id" gives "id is invalid";
     * with no arguments the pattern is returned untouched, braces and quotes included.
     */
    public String getMessage(String messageKey, Object... arguments) {
        ResourceBundle resourceBundle = ResourceBundle.getBundle(BUNDLE_NAME, LocaleHolder.get());
        String message = resourceBundle.getString(messageKey);
        if (arguments != null && arguments.length > 0) {
            return MessageFormat.format(message, arguments);
        }
        return message;
    }

}

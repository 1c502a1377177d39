/*
 * Checked exception that the MQTT client throws for misuse and for failures. Each constructor
 * passes its arguments straight to the matching Exception constructor, covering message, cause and
 * suppression options.
 */
package com.prilania.cy.mqtt.exception;

import android.annotation.TargetApi;
import android.os.Build;

public class EjuMqttException extends Exception {

    public EjuMqttException() {
        super();
    }

    public EjuMqttException(String message) {
        super(message);
    }

    public EjuMqttException(String message, Throwable cause) {
        super(message, cause);
    }

    public EjuMqttException(Throwable cause) {
        super(cause);
    }

    /**
     * TargetApi only quiets the lint API-level check for this constructor; it adds no check at
     * runtime.
     */
    @TargetApi(Build.VERSION_CODES.N)
    public EjuMqttException(String message, Throwable cause, boolean enableSuppression,
                            boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}

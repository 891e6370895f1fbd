/*
 * Callback that Equation invokes with each message it receives.
 */
package io.pelvilin.equation.message;

import io.pelvilin.equation.model.MessageRecord;

public interface MessagingClient {
    void gotMessage(MessageRecord message);
}

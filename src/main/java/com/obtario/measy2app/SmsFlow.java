package com.obtario.measy2app;

/**
 * Phone-number activation by an outgoing SMS: the SMS carries the token the server gave, and
 * state is the activity's payment state (1 prompt, 6 sent, 5 done).
 */
final class SmsFlow {
    final String moToken;
    final String smsBody;
    int state;

    SmsFlow(String moToken) {
        this.moToken = moToken;
        // The SMS body is the token itself, with nothing added.
        this.smsBody = moToken;
    }
}

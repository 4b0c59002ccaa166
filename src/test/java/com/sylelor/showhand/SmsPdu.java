package com.sylelor.showhand;

import android.content.Intent;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

/** An incoming SMS as the radio delivers it: the SMS_RECEIVED broadcast with a GSM (3gpp) PDU. */
final class SmsPdu {

    /**
     * from must hold digits only, because each digit is read as its char minus '0'.
     */
    static Intent received(String from, String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00);                                  // no SMSC
        pdu.write(0x04);                                  // SMS-DELIVER
        // The address length counts digits, not bytes.
        pdu.write(from.length());
        pdu.write(0x81);                                  // national number
        // Digits are packed two per byte, low nibble first: "0911000111" starts 0x90, 0x11. An odd
        // count fills the last high nibble with 0xF.
        for (int i = 0; i < from.length(); i += 2) {
            int low = from.charAt(i) - '0';
            int high = i + 1 < from.length() ? from.charAt(i + 1) - '0' : 0x0f;
            pdu.write(high << 4 | low);
        }
        pdu.write(0x00);                                  // protocol
        pdu.write(0x08);                                  // UCS-2
        byte[] time = { 0x62, 0x21, 0x21, 0x21, 0x00, 0x00, 0x23 };
        pdu.write(time, 0, time.length);
        byte[] body = text.getBytes(Charset.forName("UTF-16BE"));
        // The length byte counts octets and keeps only the low 8 bits, so the text must stay
        // within 127 UTF-16 units. A GSM message holds at most 140 octets, which is 70 characters
        // here.
        pdu.write(body.length);
        pdu.write(body, 0, body.length);
        // The pdus array and the "3gpp" format are the extras an SMS_RECEIVED receiver reads the
        // message from.
        return new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[] { pdu.toByteArray() })
                .putExtra("format", "3gpp");
    }

    private SmsPdu() {
    }
}

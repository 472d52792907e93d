// Stand-in for the SMS provider behind the app's backend (OTP and welcome messages).
// It is not a real gateway and not the real server: every message is printed to System.out
// and kept in an in-memory outbox so tests and people can read the codes.
package villageportal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SmsGateway {
    private static final int OUTBOX_LIMIT = 500;
    private static final List<String> OUTBOX = new ArrayList<>();
    private static final Map<String, String> LAST_CODES = new HashMap<>();

    private SmsGateway() {
    }

    /** Sends (prints) one message and keeps it in the outbox. */
    public static synchronized void send(String mobile, String text) {
        String line = "SMS to " + mobile + ": " + text;
        System.out.println(line);
        System.out.flush();
        OUTBOX.add(line);
        if (OUTBOX.size() > OUTBOX_LIMIT) {
            OUTBOX.remove(0);
        }
    }

    /** Sends a one-time code and remembers it as the last code for that mobile. */
    static synchronized void sendOtp(String mobile, String code) {
        LAST_CODES.put(mobile, code);
        send(mobile, "Your Village Portal OTP is " + code);
    }

    /** The last OTP code sent to that mobile, or null. */
    public static synchronized String lastCodeSentTo(String mobile) {
        return mobile == null ? null : LAST_CODES.get(mobile.trim());
    }

    /** A copy of the messages sent so far (oldest first, at most the last 500). */
    public static synchronized List<String> outbox() {
        return new ArrayList<>(OUTBOX);
    }
}

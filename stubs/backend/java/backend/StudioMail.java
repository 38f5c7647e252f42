// Part of the backend stand-in (see Backend): the studio mail. Each multipart form sent by a known
// app is stored with its text fields and its optional attachment (the part "file"); a form without
// name, e-mail, or a message or file is refused with 400.
package backend;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StudioMail {

    /** One mail as it was received. */
    public static final class Mail {
        public final String appId;
        public final Map<String, String> fields = new LinkedHashMap<>();
        public String fileName;
        public String fileType;
        public byte[] file;

        Mail(String appId) {
            this.appId = appId;
        }
    }

    private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    private final Backend backend;
    private final List<Mail> mails = new ArrayList<>();

    StudioMail(Backend backend) {
        this.backend = backend;
    }

    void install() {
        backend.route("POST", "v2/feedback/studiomail", request -> {
            String appId = request.query("appId");
            String type = request.header("Content-Type");
            int at = type == null ? -1 : type.indexOf("boundary=");
            if (!backend.registration.isKnown(appId) || at < 0) return Backend.Reply.status(400);
            Mail mail = new Mail(appId);
            for (byte[] part : split(request.body, ("\r\n--" + type.substring(at + 9)).getBytes(StandardCharsets.ISO_8859_1))) {
                int end = indexOf(part, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
                if (end < 0) continue;
                String headers = new String(part, 0, end, StandardCharsets.UTF_8);
                byte[] content = Arrays.copyOfRange(part, end + 4, part.length);
                Matcher name = NAME.matcher(headers);
                if (!name.find()) continue;
                Matcher fileName = FILENAME.matcher(headers);
                if (fileName.find()) {
                    mail.fileName = fileName.group(1);
                    Matcher contentType = Pattern.compile("(?i)content-type:\\s*(\\S+)").matcher(headers);
                    mail.fileType = contentType.find() ? contentType.group(1) : null;
                    mail.file = content;
                } else {
                    mail.fields.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            String message = mail.fields.get("message");
            if (isEmpty(mail.fields.get("name")) || isEmpty(mail.fields.get("email")) || (isEmpty(message) && mail.file == null)) {
                return Backend.Reply.status(400);
            }
            int id;
            synchronized (mails) {
                mails.add(mail);
                id = mails.size();
            }
            return Backend.Reply.json(Map.of("data", Map.of("id", id)));
        });
    }

    /** The mails received, in order. */
    public List<Mail> mails() {
        synchronized (mails) {
            return new ArrayList<>(mails);
        }
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    /** The parts between the delimiters; the body starts with a delimiter without its line break. */
    private static List<byte[]> split(byte[] body, byte[] delimiter) {
        List<byte[]> parts = new ArrayList<>();
        byte[] padded = new byte[body.length + 2];
        padded[0] = '\r';
        padded[1] = '\n';
        System.arraycopy(body, 0, padded, 2, body.length);
        int start = indexOf(padded, delimiter, 0);
        while (start >= 0) {
            int from = start + delimiter.length;
            int next = indexOf(padded, delimiter, from);
            if (next < 0) break;
            // Each part begins after the line break that ends its delimiter line.
            parts.add(Arrays.copyOfRange(padded, from + 2, next));
            start = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}

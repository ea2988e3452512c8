// Part of the mall server stand-in: reads a multipart/form-data body into a MallServer.Request.
package mallserver;

import java.nio.charset.StandardCharsets;

class Multipart {

    /** Parts with a filename go to files, the others to params. */
    static void parse(byte[] body, String boundary, MallServer.Request request) {
        byte[] delimiter = ("--" + boundary.replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headers = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, headers);
            if (next < 0) {
                break;
            }
            int content = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headers) + 4;
            String head = new String(body, headers, content - headers, StandardCharsets.UTF_8);
            byte[] value = new byte[next - 2 - content];
            System.arraycopy(body, content, value, 0, value.length);
            if (head.contains("filename=")) {
                request.files.add(value);
            } else {
                String name = head.substring(head.indexOf("name=\"") + 6);
                request.params.put(name.substring(0, name.indexOf('"')), new String(value, StandardCharsets.UTF_8));
            }
            start = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}

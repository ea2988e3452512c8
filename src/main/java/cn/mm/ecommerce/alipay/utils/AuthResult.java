/*
 * Parses a sign-in result map into three strings: resultStatus is taken directly, while
 * result_code and user_id are pulled from the "&"-joined "result" string. Any value not found
 * stays null.
 */
package cn.mm.ecommerce.alipay.utils;

import java.util.Map;

/**
 * Reads the map of an Alipay sign-in: resultStatus, and result_code and user_id from the
 * "key=value&key=value" result string.
 */
public class AuthResult {

    private String resultStatus;
    private String resultCode;
    private String userId;

    /**
     * With removeBrackets, values written as "\"value\"" lose their quotes.
     */
    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        // A null map, or a map without "result", returns early, leaving the fields not yet read as
        // null.
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        String result = rawResult.get("result");
        if (result == null) {
            return;
        }
        // Example with removeBrackets true: "result_code=200&user_id=\"2088\"" splits into two
        // pairs, giving resultCode "200" and userId "2088".
        for (String pair : result.split("&")) {
            // Only the first '=' splits a pair, so a value may itself contain '='; a pair with no
            // '=' is skipped.
            int eq = pair.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String key = pair.substring(0, eq);
            String value = pair.substring(eq + 1);
            // The length check stops a lone quote character, which both starts and ends with a
            // quote, from reaching substring(1, 0) and throwing.
            if (removeBrackets && value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                value = value.substring(1, value.length() - 1);
            }
            // Keys other than these two are ignored; if a key repeats, the later pair overwrites
            // the earlier one.
            if ("result_code".equals(key)) {
                resultCode = value;
            } else if ("user_id".equals(key)) {
                userId = value;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getUserId() {
        return userId;
    }
}

/*
 * Copies resultStatus and the raw result string out of a payment result map. Both stay null when
 * the map is null or lacks the key.
 */
package cn.mm.ecommerce.alipay.utils;

import java.util.Map;

/**
 * Reads the map PayTask.payV2 returns: resultStatus "9000" means paid.
 */
public class PayResult {

    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}

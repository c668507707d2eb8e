package com.norriro.saas.entities.db;

/**
 * Alipay result text such as "resultStatus={9000};memo={};result={...}", posted on the bus after a
 * payment. "9000" means paid, "8000" means the payment is still being processed.
 */
public class AliPayResult {
    private String resultStatus;

    public AliPayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        String prefix = "resultStatus={";
        for (String resultParam : rawResult.split(";")) {
            int end = resultParam.lastIndexOf("}");
            if (resultParam.startsWith(prefix) && end >= prefix.length()) {
                resultStatus = resultParam.substring(prefix.length(), end);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}

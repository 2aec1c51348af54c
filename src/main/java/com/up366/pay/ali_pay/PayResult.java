package com.up366.pay.ali_pay;

/**
 * The result string of an Alipay payment, "resultStatus={9000};memo={...};result={...}".
 * resultStatus 9000 is paid, 8000 still being confirmed, anything else failed.
 */
public class PayResult {
    private String resultStatus;

    public PayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        // Split only before a known key, as memo and result may hold ';' themselves
        for (String part : rawResult.split(";(?=(resultStatus|memo|result)=\\{)")) {
            int start = part.indexOf("={");
            int end = part.lastIndexOf('}');
            if (start > 0 && end >= start + 2 && "resultStatus".equals(part.substring(0, start))) {
                resultStatus = part.substring(start + 2, end);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}

// Stands in for the Alipay SDK's com.alipay.sdk.app.PayTask (payV2), which no registry serves.
// No Alipay client exists here, so a payment answers unpaid (resultStatus 6001, the user left
// the cashier). Only a test's own call to payNextOrder() makes the next payment paid: then, as
// Alipay does, the stand-in sends the trade notice to the order's notify_url (the merchant's
// server marks the order paid) and answers 9000.
package com.alipay.sdk.app;

import android.app.Activity;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static boolean payNext;

    public PayTask(Activity activity) {
    }

    /** Test hook: the next payment is paid (the person in the cashier pays). */
    public static synchronized void payNextOrder() {
        payNext = true;
    }

    private static synchronized boolean takePayNext() {
        boolean pay = payNext;
        payNext = false;
        return pay;
    }

    /** Runs the payment for the signed order string and answers with Alipay's result map. */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<String, String>();
        Map<String, String> order = new HashMap<String, String>();
        for (String pair : orderInfo == null ? new String[0] : orderInfo.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) order.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        if (order.get("out_trade_no") == null || order.get("notify_url") == null) {
            result.put("resultStatus", "4000");
            result.put("memo", "订单参数错误");
        } else if (takePayNext() && notifyPaid(order)) {
            result.put("resultStatus", "9000");
            result.put("memo", "");
        } else {
            result.put("resultStatus", "6001");
            result.put("memo", "用户中途取消");
        }
        result.put("result", "");
        return result;
    }

    /** Alipay's asynchronous notice of a paid trade; true when the merchant's server answers with code 0. */
    private static boolean notifyPaid(Map<String, String> order) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(order.get("notify_url")).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            String form = "trade_status=TRADE_SUCCESS&out_trade_no=" + URLEncoder.encode(order.get("out_trade_no"), StandardCharsets.UTF_8)
                    + "&total_amount=" + URLEncoder.encode(String.valueOf(order.get("total_amount")), StandardCharsets.UTF_8);
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8).startsWith("{\"code\":0");
            }
        } catch (IOException e) {
            return false;
        }
    }
}

/*
 * Fetches message-box data from REST endpoints: an unread count and a page of messages, both for
 * one sub-organization. Both methods follow one pattern: build a GET URL from a JXEntityFactory
 * URI and the session's user name, send the session token as X-Token, and try at most twice,
 * refreshing the token through TokenManager after a first 401. A 200 reply must also carry code
 * 200 in its JSON body, and every failure leaves as JXException with code 9999. Fetched rows
 * become received customer-service JXMessage objects.
 */
package app.chatroom;

import android.text.TextUtils;

import com.quavenia.im.chat.common.config.JXUri;
import com.quavenia.im.chat.common.factory.JXEntityFactory;
import com.quavenia.im.chat.common.http.JXHttpClientManager;
import com.quavenia.im.chat.common.http.JXResponseEntity;
import com.quavenia.im.chat.common.message.JXMessage;
import com.quavenia.im.chat.common.message.JXMessageUtil;
import com.quavenia.im.chat.manager.JXConfigManager;
import com.quavenia.im.chat.manager.TokenManager;
import com.quavenia.im.exception.JXException;
import com.quavenia.im.util.DateUtil;
import com.quavenia.im.util.log.JXLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class MessageBoxClient {

    /**
     * The instance is created when InstanceHolder is first loaded, not when MessageBoxClient is;
     * both fetch methods are static and do not use it.
     */
    public static final class InstanceHolder {
        public static final MessageBoxClient instance = new MessageBoxClient();
    }

    public MessageBoxClient() {

    }

    /**
     * 获取消息盒子未读数
     */
    public static int getMessageBoxUnreadCount(String subOrgId) throws JXException {
        // Query values are appended as given: the session's current XMPP user name and the
        // caller's subOrgId, so a null subOrgId becomes the text null.
        String uri = JXEntityFactory.getInstance().getUri().getMessageBoxUnreadCountUri();
        try {
            String urlWithSuborg = JXConfigManager.getInstance().getRequestUrl(uri);
            StringBuilder urlBuilder = (new StringBuilder(urlWithSuborg));
            urlBuilder.append("?username=");
            String username = JXEntityFactory.getInstance().getSession().getCurrentXmppUsername();
            urlBuilder.append(username);
            urlBuilder.append("&suborgId=");
            urlBuilder.append(subOrgId);
            boolean finish = false;
            int retryCount = 1;
            int unreadCount = 0;

            // At most two attempts. Example: the first reply is 401 with retryCount 1, so the
            // count becomes 2 and the token is refreshed; a second 401 sees retryCount 2 and
            // throws. Any status other than 200 or 401 throws on the first try.
            while(retryCount <= 2 && !finish) {
                Map headers = new HashMap();
                headers.put("jxtimeout", "30000");
                // The token is read again on each pass, so the retry sends the value obtained by
                // the refresh after the 401.
                headers.put("X-Token", JXEntityFactory.getInstance().getSession().getToken());
                JXResponseEntity responseEntity = JXHttpClientManager.execute(urlBuilder.toString(), headers, null, "GET");
                if (responseEntity != null && responseEntity.getCode() == 200) {
                    String content = responseEntity.getContent();
                    if (TextUtils.isEmpty(content)) {
                        throw new JXException(9999, "get message box unread count , response content is empty.");
                    }

                    // The body must be JSON whose code field is 200 and that holds a receipt
                    // object with an int unreadCount; a missing code or unreadCount makes org.json
                    // throw, which the outer catch turns into a generic 9999.
                    JSONObject respObj = new JSONObject(content);
                    int responseCode = respObj.getInt("code");
                    String message = null;
                    if (respObj.has("message")) {
                        message = respObj.getString("message");
                    }

                    if (responseCode != 200) {
                        throw new JXException(9999, "get message box unread count , response code =" + responseCode + ", message=" + message);
                    }

                    if (!respObj.has("receipt")) {
                        throw new JXException(9999, "get message box unread count , receipt not found.");
                    }

                    JSONObject receiptObj = respObj.getJSONObject("receipt");
                    unreadCount = receiptObj.getInt("unreadCount");
                    finish = true;
                } else {
                    if (responseEntity == null) {
                        throw new JXException(9999, "get message box unread count , response is empty.");
                    }

                    if (responseEntity.getCode() != 401 || retryCount > 1) {
                        throw new JXException(9999, "get message box unread count , response status code =" + responseEntity.getCode());
                    }

                    ++retryCount;
                    JXLog.i(JXLog.Module.mcs, "JXImRestManager", "get message box unread count ", "request rest interface 401, now refresh token...");
                    TokenManager.getInstance().refreshToken();
                }
            }

            // Only reached once finish is set, since every other way out of the loop throws.
            return unreadCount;
        } catch (Exception e) {
            JXLog.e(JXLog.Module.mcs, "JXImRestManager", "getMessageBoxUnReadCount", "get message box unread count occur exception.", e);
            // A JXException raised inside the try keeps its specific message; anything else, such
            // as a JSON parse error, becomes a generic 9999 JXException.
            if (e instanceof JXException) {
                throw (JXException) e;
            } else {
                throw new JXException(9999, "get message box unread count , occur exception.");
            }
        }
    }

    /**
     * 获取消息盒子消息
     */
    public static List<JXMessage> getMessagesInBox(int start, int limit, String subOrgId) throws JXException {
        try {
            String uri = JXEntityFactory.getInstance().getUri().getMessageBoxMessagesUri();
            String urlStr = JXConfigManager.getInstance().getRequestUrl(uri);
            // This endpoint takes the session's plain current user name, not the XMPP user name
            // the unread-count query sends; start and limit are passed through as given for
            // paging.
            urlStr = urlStr + "?start=" + start + "&limit=" + limit + "&username=" + JXEntityFactory.getInstance().getSession().getCurrentUsername();
            urlStr = urlStr + "&suborgId=" + subOrgId;
            List messages = new ArrayList();
            boolean finish = false;
            int retryCount = 1;

            while(retryCount <= 2 && !finish) {
                Map headers = new HashMap();
                headers.put("jxtimeout", "30000");
                headers.put("X-Token", JXEntityFactory.getInstance().getSession().getToken());
                JXResponseEntity responseEntity = JXHttpClientManager.execute(urlStr, headers, null, "GET");
                if (responseEntity != null && responseEntity.getCode() == 200) {
                    String content = responseEntity.getContent();
                    if (TextUtils.isEmpty(content)) {
                        throw new JXException(9999, "get messages in box , response content is empty.");
                    }

                    JSONObject respObj = new JSONObject(content);
                    int responseCode = respObj.getInt("code");
                    String message = null;
                    if (respObj.has("message")) {
                        message = respObj.getString("message");
                    }

                    if (responseCode != 200) {
                        throw new JXException(9999, "get messages in box , response code = " + responseCode + ",message=" + message);
                    }

                    // getJSONArray throws when list is missing, which ends as a generic 9999; an
                    // empty array yields an empty result list.
                    JSONArray listObj = respObj.getJSONArray("list");
                    if (listObj != null) {
                        for(int i = 0; i < listObj.length(); ++i) {
                            JSONObject result = listObj.getJSONObject(i);
                            // Each row needs workgroupJID, agentName, content and creationTime; a
                            // missing key throws and discards the rows already parsed.
                            String workGroupJid = result.getString("workgroupJID");
                            String agentName = result.getString("agentName");
                            String msgContent = result.getString("content");
                            // Everything up to and including the first underscore is cut off:
                            // "abc_def" becomes "def" and "a_b_c" becomes "b_c"; with no
                            // underscore the value is kept whole.
                            int n = workGroupJid.indexOf("_");
                            String creationTime = result.getString("creationTime");
                            if (n >= 0) {
                                workGroupJid = workGroupJid.substring(n + 1, workGroupJid.length());
                            }

                            JXMessage.ChatType chatType = JXMessage.ChatType.CUSTOMER_SERVICE;
                            // Built with the send-text helper, then marked as received and
                            // attributed to the agent, so it reads as an incoming customer-service
                            // message from that workgroup.
                            JXMessage msg = JXMessageUtil.createSendTextMessage(chatType, workGroupJid, msgContent);
                            // Only a non-empty time is parsed, with pattern yyyy-MM-dd HH:mm:ss;
                            // otherwise the message keeps whatever date the helper gave it.
                            if (!TextUtils.isEmpty(creationTime)) {
                                msg.setDate(DateUtil.getFormattedTimeStamp(creationTime, "yyyy-MM-dd HH:mm:ss"));
                            }

                            msg.setFrom(agentName);
                            msg.setDirect(JXMessage.Direction.RECEIVE);
                            messages.add(msg);
                        }
                    }

                    finish = true;
                } else {
                    if (responseEntity == null) {
                        throw new JXException(9999, "get messages in box , response is empty.");
                    }

                    // Same two-attempt rule as the unread count: only a 401 on the first attempt
                    // refreshes the token and loops again.
                    if (responseEntity.getCode() != 401 || retryCount > 1) {
                        throw new JXException(9999, "get messages in box , response status code =" + responseEntity.getCode());
                    }

                    ++retryCount;
                    JXLog.i(JXLog.Module.mcs, "JXImRestManager", "get messages in box ", "request rest interface 401, now refresh token...");
                    TokenManager.getInstance().refreshToken();
                }
            }

            return messages;
        } catch (Exception e) {
            JXLog.e(JXLog.Module.mcs, "JXImRestManager", "getMessagesInBox", "get messages in box occur exception.", e);
            if (e instanceof JXException) {
                throw (JXException) e;
            } else {
                throw new JXException(9999, "get message box unread count , occur exception.");
            }
        }
    }
}

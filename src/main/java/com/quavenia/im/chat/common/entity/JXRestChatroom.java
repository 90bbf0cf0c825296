package com.quavenia.im.chat.common.entity;

import java.util.List;

/**
 * The chat room search answer of the REST interface.
 */
public class JXRestChatroom {
    public int code;
    public int numResults;
    public int startIndex;
    public long timestamp;
    public String orgName;
    public String appName;
    public String message;
    public List<SearchChatroomResult> chatrooms;

    public static class SearchChatroomResult {
        public String chatroomId;
        public String chatroomName;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setNumResults(int numResults) {
        this.numResults = numResults;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<SearchChatroomResult> getChatrooms() {
        return chatrooms;
    }

    public void setChatrooms(List<SearchChatroomResult> chatrooms) {
        this.chatrooms = chatrooms;
    }
}

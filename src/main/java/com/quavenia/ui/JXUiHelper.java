package com.quavenia.ui;

import java.util.Locale;

/**
 * State shared by the SDK's screens: which page is showing, the queue position, the message box
 * and the title bar colours the app chose (-1 keeps the layout's own).
 */
public final class JXUiHelper {

    public interface OnConversationListener {
        void onConversationChanged();
    }

    public static JXUiHelper instance;

    public boolean notifyEndMsg;
    public boolean chatPage;
    public boolean conversationPage;
    public String suborgId = "";
    public boolean msgBoxEnable;
    public int messageBoxUnreadCount;
    public int currentPosition = -1;
    public String ququeMsg;
    public Locale languge = Locale.getDefault();
    public OnConversationListener conversationListListener;
    public int mTitleBgColorId = -1;
    public int mTitleTextColorResId = -1;
    public int mTitleLeftImgResId = -1;

    public static synchronized JXUiHelper getInstance() {
        if (instance == null) {
            instance = new JXUiHelper();
        }
        return instance;
    }

    public boolean isNotifyEndMsg() {
        return notifyEndMsg;
    }

    public boolean isChatPage() {
        return chatPage;
    }

    public boolean isConversationPage() {
        return conversationPage;
    }

    public void setConversationPage(boolean conversationPage) {
        this.conversationPage = conversationPage;
    }

    public String getSuborgId() {
        return suborgId;
    }

    public void setSuborgId(String suborgId) {
        this.suborgId = suborgId == null ? "" : suborgId;
    }

    public boolean msgBoxEnable() {
        return msgBoxEnable;
    }

    public int getMessageBoxUnreadCount() {
        return messageBoxUnreadCount;
    }

    public void setMessageBoxUnreadCount(int messageBoxUnreadCount) {
        this.messageBoxUnreadCount = messageBoxUnreadCount;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public void setQuqueMsg(String ququeMsg) {
        this.ququeMsg = ququeMsg;
    }

    public Locale getLanguge() {
        return languge;
    }

    public void setConversationListListener(OnConversationListener listener) {
        this.conversationListListener = listener;
    }

    public int getmTitleBgColorId() {
        return mTitleBgColorId;
    }

    public int getmTitleTextColorResId() {
        return mTitleTextColorResId;
    }

    public int getmTitleLeftImgResId() {
        return mTitleLeftImgResId;
    }
}

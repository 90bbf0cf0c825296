// Stands in for RongCloud IMKit 2.x (io.rong.imkit.model), UIConversation: a conversation as the
// conversation list shows it; title and summary come from the kit's registered providers.
package io.rong.imkit.model;

import android.text.Spannable;
import android.text.SpannableString;

import io.rong.imkit.RongContext;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

public class UIConversation {
    private final Conversation conversation;
    private final String title;
    private final Spannable content;

    private UIConversation(Conversation conversation, String title, Spannable content) {
        this.conversation = conversation;
        this.title = title;
        this.content = content;
    }

    @SuppressWarnings("unchecked")
    public static UIConversation obtain(Conversation conversation) {
        IContainerItemProvider.ConversationProvider<UIConversation> provider =
                RongContext.getInstance().getConversationTemplate(conversation.getConversationType().getName());
        String title = provider.getTitle(conversation.getTargetId());
        Message latest = conversation.getLatestMessage();
        Spannable content = null;
        if (latest != null && latest.getContent() != null) {
            IContainerItemProvider.MessageProvider<MessageContent> messageProvider =
                    RongContext.getInstance().getMessageTemplate(latest.getContent().getClass());
            content = messageProvider != null ? messageProvider.getContentSummary(latest.getContent())
                    : new SpannableString(latest.getObjectName() == null ? "" : "[" + latest.getObjectName() + "]");
        }
        return new UIConversation(conversation, title, content);
    }

    public Conversation.ConversationType getConversationType() {
        return conversation.getConversationType();
    }

    public String getUIConversationTitle() {
        return title;
    }

    public String getConversationTargetId() {
        return conversation.getTargetId();
    }

    public String getConversationSenderId() {
        Message latest = conversation.getLatestMessage();
        return latest == null ? null : latest.getSenderUserId();
    }

    public long getUIConversationTime() {
        Message latest = conversation.getLatestMessage();
        return latest == null ? 0 : latest.getSentTime();
    }

    public String getDraft() {
        return null;
    }

    public boolean getMentionedFlag() {
        return false;
    }

    public MessageContent getMessageContent() {
        Message latest = conversation.getLatestMessage();
        return latest == null ? null : latest.getContent();
    }

    public Message.SentStatus getSentStatus() {
        Message latest = conversation.getLatestMessage();
        return latest == null ? null : latest.getSentStatus();
    }

    public Conversation.ConversationNotificationStatus getNotificationStatus() {
        return conversation.getNotificationStatus();
    }

    public Spannable getConversationContent() {
        return content;
    }
}

// Stands in for RongCloud IMKit 2.x (io.rong.imkit.RongContext): the kit's context, made by
// RongIM.init. It holds the kit's event bus, the registered message and conversation providers
// (the kit's own for text, image and location messages first), and the conversation screens that are open.
package io.rong.imkit;

import android.content.Context;
import android.content.ContextWrapper;
import android.net.Uri;

import io.rong.eventbus.EventBus;
import io.rong.imkit.model.ConversationInfo;
import io.rong.imkit.model.ConversationProviderTag;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imkit.widget.provider.ImageMessageItemProvider;
import io.rong.imkit.widget.provider.LocationMessageItemProvider;
import io.rong.imkit.widget.provider.PrivateConversationProvider;
import io.rong.imkit.widget.provider.TextMessageItemProvider;
import io.rong.imlib.model.MessageContent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class RongContext extends ContextWrapper {
    private static RongContext instance;

    private final EventBus eventBus = new EventBus();
    private final Map<Class<? extends MessageContent>, IContainerItemProvider.MessageProvider<?>> messageTemplates =
            new HashMap<Class<? extends MessageContent>, IContainerItemProvider.MessageProvider<?>>();
    private final Map<String, IContainerItemProvider.ConversationProvider<?>> conversationTemplates =
            new HashMap<String, IContainerItemProvider.ConversationProvider<?>>();
    private final List<ConversationInfo> currentConversations = new CopyOnWriteArrayList<ConversationInfo>();
    private Uri notificationSound;

    private RongContext(Context base) {
        super(base);
        registerMessageTemplate(new TextMessageItemProvider());
        registerMessageTemplate(new ImageMessageItemProvider());
        registerMessageTemplate(new LocationMessageItemProvider());
        registerConversationTemplate(new PrivateConversationProvider());
    }

    /** One kit context per application: a new application (a new process, as in each test) gets a fresh one. */
    static void init(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.getBaseContext() != app) {
            instance = new RongContext(app);
        }
    }

    public static RongContext getInstance() {
        return instance;
    }

    public EventBus getEventBus() {
        return eventBus;
    }

    void registerMessageTemplate(IContainerItemProvider.MessageProvider<?> provider) {
        ProviderTag tag = provider.getClass().getAnnotation(ProviderTag.class);
        if (tag == null) {
            throw new IllegalArgumentException(provider.getClass().getName() + " has no ProviderTag");
        }
        messageTemplates.put(tag.messageContent(), provider);
    }

    void registerConversationTemplate(IContainerItemProvider.ConversationProvider<?> provider) {
        ConversationProviderTag tag = provider.getClass().getAnnotation(ConversationProviderTag.class);
        if (tag == null) {
            throw new IllegalArgumentException(provider.getClass().getName() + " has no ConversationProviderTag");
        }
        conversationTemplates.put(tag.conversationType(), provider);
    }

    @SuppressWarnings("unchecked")
    public <T extends MessageContent> IContainerItemProvider.MessageProvider<T> getMessageTemplate(Class<? extends MessageContent> type) {
        return (IContainerItemProvider.MessageProvider<T>) messageTemplates.get(type);
    }

    @SuppressWarnings("unchecked")
    public IContainerItemProvider.ConversationProvider<UIConversation> getConversationTemplate(String conversationType) {
        IContainerItemProvider.ConversationProvider<?> provider = conversationTemplates.get(conversationType);
        return (IContainerItemProvider.ConversationProvider<UIConversation>) (provider != null ? provider : conversationTemplates.get("private"));
    }

    public ProviderTag getMessageProviderTag(Class<? extends MessageContent> type) {
        IContainerItemProvider.MessageProvider<?> provider = messageTemplates.get(type);
        return provider == null ? null : provider.getClass().getAnnotation(ProviderTag.class);
    }

    public List<ConversationInfo> getCurrentConversationList() {
        return currentConversations;
    }

    public Uri getNotificationSound() {
        return notificationSound;
    }
}

/*
 * Renders each row of the private-conversation list. newView inflates the base conversation layout
 * and stores its child views in a ViewHolder set as the view's tag, and bindView reads that holder
 * back to fill the title, time, content text, send-status icon and do-not-disturb icon from a
 * UIConversation. The content line goes through one of three helpers: the mention helper when the
 * mention flag is set, otherwise the draft helper when a draft exists, otherwise the common
 * helper. Each helper ellipsizes text to the content view's width minus 60 px. When the view is
 * not yet wider than 60 px, the helper posts the work to run after layout. Title and portrait come
 * from RongUserInfoManager, keyed by target id.
 */
package com.garbenor.secret.rong.provider;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import io.rong.callkit.R;
import io.rong.common.RLog;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.emoticon.AndroidEmoji;
import io.rong.imkit.model.ConversationProviderTag;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.utils.RongDateUtils;
import io.rong.imkit.widget.provider.PrivateConversationProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

@ConversationProviderTag(
        conversationType = "private",
        portraitPosition = 1
)
public class MaskPrivateConversationProvider extends PrivateConversationProvider {
    public static final String TAG = "PrivateConversationProvider";

    public MaskPrivateConversationProvider() {
    }

    /**
     * Returns null for every conversation; bindView fills the content line itself through the
     * handle*Content helpers.
     */
    @Override
    public Spannable getSummary(UIConversation data) {
        return null;
    }

    /**
     * Returns null when RongUserInfoManager has no entry for the id, so callers must handle a
     * missing portrait.
     */
    @Override
    public Uri getPortraitUri(String targetId) {
        UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(targetId);
        return userInfo == null ? null : userInfo.getPortraitUri();
    }

    /**
     * Falls back to the raw target id when no user info is found, so the title is never null for a
     * non-null id.
     */
    @Override
    public String getTitle(String targetId) {
        UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(targetId);
        return userInfo != null ? userInfo.getName() : targetId;
    }

    /**
     * Inflates with a null root, so layout params on the XML root are not applied. The holder set
     * as the tag is what bindView casts back, so every view given to bindView must come from this
     * method.
     */
    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.rc_item_base_conversation, null);
        MaskPrivateConversationProvider.ViewHolder holder = new MaskPrivateConversationProvider.ViewHolder();
        holder.title = (TextView) view.findViewById(R.id.rc_conversation_title);
        holder.time = (TextView) view.findViewById(R.id.rc_conversation_time);
        holder.content = (TextView) view.findViewById(R.id.rc_conversation_content);

        holder.notificationBlockImage = (ImageView) view.findViewById(R.id.rc_conversation_msg_block);
        holder.readStatus = (ImageView) view.findViewById(R.id.rc_conversation_status);

        // findViewById returns null for ids missing from the layout; of these three views,
        // bindView touches only textVIP.
        holder.textLabel = (TextView) view.findViewById(R.id.tv_label);
        holder.textPeople = (TextView) view.findViewById(R.id.tv_people);
        holder.textVIP = (TextView) view.findViewById(R.id.tv_vip);

        view.setTag(holder);
        return view;
    }


    @Override
    public void bindView(View v, int position, UIConversation data) {
        // The cast holds only for views built by newView.
        MaskPrivateConversationProvider.ViewHolder holder = (MaskPrivateConversationProvider.ViewHolder) v.getTag();
        // Clearing the three texts stops a recycled row from showing the previous conversation;
        // the icons keep their previous state.
        if (data == null) {
            holder.title.setText(null);
            holder.time.setText(null);
            holder.content.setText(null);
        } else {
            holder.title.setText(data.getUIConversationTitle());

            // UserInfoProvider's refresh callback writes the extra as
            // authType,isGoddess,isMineVip,sex. For example, 2,false,true,1 splits into four
            // fields.
            UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(data.getConversationTargetId());
            if (userInfo != null && userInfo.getExtra() != null) {
                String[] info = userInfo.getExtra().split(",");
                // The VIP label is hidden whenever extra info is present.
                holder.textVIP.setVisibility(View.GONE);
                holder.textVIP.setVisibility(View.GONE);
                holder.textVIP.setVisibility(View.GONE);

                if (info.length > 3) {
                    if (!info[2].equals("true")) {
                        info[0].equals("2");
                    }
                }
            }

            // Turns the conversation timestamp into the kit's list-style date string, using the
            // view's context.
            String time = RongDateUtils.getConversationListFormatDate(data.getUIConversationTime(), v.getContext());
            holder.time.setText(time);
            // The read-status icon ends up hidden on every path through this method.
            holder.readStatus.setVisibility(View.GONE);
            // A mention takes priority over a draft: a conversation with both shows the mention
            // line.
            if (!TextUtils.isEmpty(data.getDraft()) || data.getMentionedFlag()) {
                if (data.getMentionedFlag()) {
                    this.handleMentionedContent(holder, v, data);
                } else {
                    this.handleDraftContent(holder, v, data);
                }

                holder.readStatus.setVisibility(View.GONE);
            } else {
                // A missing rc_read_receipt bool is only logged, and binding continues to the
                // common content.
                try {
                    v.getResources().getBoolean(R.bool.rc_read_receipt);
                } catch (Resources.NotFoundException e) {
                    RLog.e("PrivateConversationProvider", "rc_read_receipt not configure in rc_config.xml");
                    e.printStackTrace();
                }

                this.handleCommonContent(holder, data);
            }

            // tag stays null when RongContext is unavailable or the conversation has no message
            // content, and that keeps the warning icon off.
            ProviderTag tag = null;
            if (RongContext.getInstance() != null && data.getMessageContent() != null) {
                tag = RongContext.getInstance().getMessageProviderTag(data.getMessageContent().getClass());
            }

            // The status icon is considered only for a FAILED or SENDING last message sent by the
            // current user, whose message type's provider tag enables showWarning.
            if (data.getSentStatus() != null && (data.getSentStatus().equals(Message.SentStatus.FAILED) || data.getSentStatus().equals(Message.SentStatus.SENDING)) && tag != null && tag.showWarning() && data.getConversationSenderId() != null && data.getConversationSenderId().equals(RongIM.getInstance().getCurrentUserId())) {
                // The failure bitmap is decoded only for its width, which becomes both sides of
                // the icon bounds. For example, a width of 40 gives bounds 0,0,40,40 for either
                // icon.
                int bitmapSize = BitmapFactory.decodeResource(v.getResources(), R.drawable.rc_conversation_list_msg_send_failure).getWidth();
                Drawable drawable = null;
                // With a non-empty draft, neither icon is chosen and drawable stays null.
                if (data.getSentStatus().equals(Message.SentStatus.FAILED) && TextUtils.isEmpty(data.getDraft())) {
                    drawable = v.getContext().getResources().getDrawable(R.drawable.rc_conversation_list_msg_send_failure);
                } else if (data.getSentStatus().equals(Message.SentStatus.SENDING) && TextUtils.isEmpty(data.getDraft())) {
                    drawable = v.getContext().getResources().getDrawable(R.drawable.rc_conversation_list_msg_sending);
                }

                if (drawable != null) {
                    drawable.setBounds(0, 0, bitmapSize, bitmapSize);
                    // 10 px gap between the icon and the text.
                    holder.content.setCompoundDrawablePadding(10);
                    holder.content.setCompoundDrawables(drawable, null, null, null);
                }
            } else {
                // Removes any icon left on a recycled row.
                holder.content.setCompoundDrawables(null, null, null, null);
            }

            // Only DO_NOT_DISTURB shows the block icon; a null status or any other status hides
            // it.
            Conversation.ConversationNotificationStatus status = data.getNotificationStatus();
            if (status != null && status.equals(Conversation.ConversationNotificationStatus.DO_NOT_DISTURB)) {
                holder.notificationBlockImage.setVisibility(View.VISIBLE);
            } else {
                holder.notificationBlockImage.setVisibility(View.GONE);
            }

        }
    }

    /**
     * With a content view 300 px wide, the text is ellipsized at the end to fit 240 px. Before
     * layout the width is 0, so the text is captured now and retried in a posted runnable. If the
     * view is still 60 px or narrower when the runnable runs, it gets the full text.
     */
    private void handleCommonContent(MaskPrivateConversationProvider.ViewHolder holder, UIConversation data) {
        if (holder.content.getWidth() > 60 && data.getConversationContent() != null) {
            CharSequence text = TextUtils.ellipsize(data.getConversationContent(), holder.content.getPaint(), (float) (holder.content.getWidth() - 60), TextUtils.TruncateAt.END);
            holder.content.setText(text, TextView.BufferType.SPANNABLE);
        } else {
            CharSequence content = data.getConversationContent();
            holder.content.post(new Runnable() {
                public void run() {
                    if (holder.content.getWidth() > 60 && content != null) {
                        CharSequence text = TextUtils.ellipsize(content, holder.content.getPaint(), (float) (holder.content.getWidth() - 60), TextUtils.TruncateAt.END);
                        holder.content.setText(text, TextView.BufferType.SPANNABLE);
                    } else {
                        holder.content.setText(content);
                    }

                }
            });
        }

    }

    /**
     * Builds a colored draft prefix, a space and the draft text, then ellipsizes the whole string
     * to width minus 60 px. The color span runs from 0 to the prefix length, capped at the
     * ellipsized length so it never passes the end of the text. For example, a 4-character prefix
     * with 3 characters left after ellipsizing gives end 3.
     */
    private void handleDraftContent(final MaskPrivateConversationProvider.ViewHolder holder, final View v, final UIConversation data) {
        final SpannableStringBuilder spannable = new SpannableStringBuilder();
        final String draft = v.getContext().getString(R.string.rc_message_content_draft);
        CharSequence draftSpannedString;
        if (holder.content.getWidth() > 60) {
            CharSequence draftString = TextUtils.ellipsize(draft + " " + data.getDraft(), holder.content.getPaint(), (float) (holder.content.getWidth() - 60), TextUtils.TruncateAt.END);
            draftSpannedString = new SpannableString(draftString);
            // Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE.
            int end = draft.length() > draftString.length() ? draftString.length() : draft.length();
            ((SpannableString) draftSpannedString).setSpan(new ForegroundColorSpan(v.getContext().getResources().getColor(R.color.rc_draft_color)), 0, end, 33);
            spannable.append((CharSequence) draftSpannedString);
            // Applies the kit's emoji handling to the built text before it is shown.
            AndroidEmoji.ensure(spannable);
            holder.content.setText(spannable, TextView.BufferType.SPANNABLE);
        } else {
            holder.content.post(new Runnable() {
                public void run() {
                    CharSequence draftSpannedString;
                    if (holder.content.getWidth() > 60) {
                        CharSequence draftString = TextUtils.ellipsize(draft + " " + data.getDraft(), holder.content.getPaint(), (float) (holder.content.getWidth() - 60), TextUtils.TruncateAt.END);
                        draftSpannedString = new SpannableString(draftString);
                        int end = draft.length() > draftString.length() ? draftString.length() : draft.length();
                        ((SpannableString) draftSpannedString).setSpan(new ForegroundColorSpan(v.getContext().getResources().getColor(R.color.rc_draft_color)), 0, end, 33);
                        spannable.append((CharSequence) draftSpannedString);
                    } else {
                        // Still not wider than 60 px after layout, so the full draft string is
                        // shown and the span covers the whole prefix.
                        String draftString = draft + " " + data.getDraft();
                        draftSpannedString = new SpannableString(draftString);
                        ((SpannableString) draftSpannedString).setSpan(new ForegroundColorSpan(v.getContext().getResources().getColor(R.color.rc_draft_color)), 0, draft.length(), 33);
                        spannable.append(draftSpannedString);
                    }

                    AndroidEmoji.ensure(spannable);
                    holder.content.setText(spannable, TextView.BufferType.SPANNABLE);
                }
            });
        }

    }

    /**
     * Mirrors handleDraftContent, but uses the mention prefix, the mention color and the
     * conversation's last content instead of the draft.
     */
    private void handleMentionedContent(final MaskPrivateConversationProvider.ViewHolder holder, final View v, final UIConversation data) {
        final SpannableStringBuilder spannable = new SpannableStringBuilder();
        final String mentioned = v.getContext().getString(R.string.rc_message_content_mentioned);
        CharSequence content;
        if (holder.content.getWidth() > 60) {
            CharSequence mentionedString = TextUtils.ellipsize(mentioned + " " + data.getConversationContent(), holder.content.getPaint(), (float) (holder.content.getWidth() - 60), TextUtils.TruncateAt.END);
            content = new SpannableString(mentionedString);
            int end = mentioned.length() > mentionedString.length() ? mentionedString.length() : mentioned.length();
            ((SpannableString) content).setSpan(new ForegroundColorSpan(v.getContext().getResources().getColor(R.color.rc_mentioned_color)), 0, end, 33);
            spannable.append(content);
            AndroidEmoji.ensure(spannable);
            holder.content.setText(spannable, TextView.BufferType.SPANNABLE);
        } else {
            holder.content.post(new Runnable() {
                public void run() {
                    CharSequence content;
                    if (holder.content.getWidth() > 60) {
                        CharSequence mentionedString = TextUtils.ellipsize(mentioned + " " + data.getConversationContent(), holder.content.getPaint(), (float) (holder.content.getWidth() - 40), TextUtils.TruncateAt.END);
                        content = new SpannableString(mentionedString);
                        int end = mentioned.length() > mentionedString.length() ? mentionedString.length() : mentioned.length();
                        ((SpannableString) content).setSpan(new ForegroundColorSpan(v.getContext().getResources().getColor(R.color.rc_mentioned_color)), 0, end, 33);
                        spannable.append(content);
                    } else {
                        // Fallback without ellipsizing when the view is still 60 px or narrower;
                        // the span covers the whole prefix.
                        String mentionedString = mentioned + " " + data.getConversationContent();
                        content = new SpannableString(mentionedString);
                        ((SpannableString) content).setSpan(new ForegroundColorSpan(v.getContext().getResources().getColor(R.color.rc_mentioned_color)), 0, mentioned.length(), 33);
                        spannable.append(content);
                    }

                    AndroidEmoji.ensure(spannable);
                    holder.content.setText(spannable, TextView.BufferType.SPANNABLE);
                }
            });
        }

    }

    /**
     * Inner class holding the views that newView looks up. It is filled once per inflated row and
     * reused on each bind.
     */
    public class ViewHolder {
        public TextView title;
        public TextView time;
        public TextView content;
        public ImageView readStatus;
        public ImageView notificationBlockImage;

        public TextView textPeople;
        public TextView textVIP;
        public TextView textLabel;

        public ViewHolder() {
        }
    }
}

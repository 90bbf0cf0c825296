/*
 * Binds text-message bubbles in a chat. After the stock binding, it recolors the text and swaps
 * the bubble background by message direction. When the message extra contains "pictureVoList", the
 * message is shown as a gift: the extra is parsed with Gson into GiftExtra, a count badge is
 * shown, the first picture is loaded into iv_face, and the text becomes a fixed prefix followed by
 * the gift name. Otherwise the badge and image are hidden and the plain text is shown.
 */
package com.garbenor.secret.rong.provider;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garbenor.secret.R;
import com.garbenor.secret.rong.GiftExtra;

import app.ui.image.ImageLoader;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.TextMessageItemProvider;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/*
 * 短消息显示模板
 */
@ProviderTag(messageContent = TextMessage.class, showReadState = true)
public class PrivateTextMessageItemProvider extends TextMessageItemProvider {

    /**
     * Needs a layout with tv_corner, ll_content_bg and iv_face. super runs first, so the settings
     * below override its text and colors.
     */
    @Override
    public void bindView(View v, int position, TextMessage content, UIMessage message) {

        super.bindView(v, position, content, message);

        TextView countView = v.findViewById(R.id.tv_corner);
        TextView textView = v.findViewById(android.R.id.text1);
        // A transparent text background lets the bubble drawable on ll_content_bg show through.
        textView.setBackgroundColor(Color.TRANSPARENT);

        if (message.getMessageDirection() == Message.MessageDirection.SEND) {//消息方向，自己发送的
            countView.setTextColor(Color.parseColor("#FFFFFFFF"));
            textView.setTextColor(Color.parseColor("#FFFFFFFF"));
            v.findViewById(R.id.ll_content_bg).setBackgroundResource(R.drawable.layer_pao_bubble_selft);
        } else {
            countView.setTextColor(Color.parseColor("#FF333333"));
            textView.setTextColor(Color.parseColor("#FF333333"));
            v.findViewById(R.id.ll_content_bg).setBackgroundResource(R.drawable.layer_pao_bubble_other);
        }

        ImageView iamge = v.findViewById(R.id.iv_face);

        // Detects a gift by substring match on the raw extra, without parsing. Hiding the badge
        // and image here keeps a recycled gift row from leaking into a plain message.
        if (null == content.getExtra() || content.getExtra().isEmpty()
                || !content.getExtra().contains("pictureVoList")) {
            countView.setVisibility(View.GONE);
            iamge.setVisibility(View.GONE);
            textView.setText(content.getContent());
        } else {
            // Requires at least one entry in the picture list, because get(0) is read below.
            GiftExtra giftExtra = new Gson().fromJson(content.getExtra(), GiftExtra.class);
            countView.setVisibility(View.VISIBLE);
            // For example, a count of 3 shows as 3X.
            countView.setText(giftExtra.getCount() + "X");
            iamge.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(v.getContext(), giftExtra.getPictureVoList().get(0).getImageUrl(), iamge, 0);
            textView.setText("送" + giftExtra.getName());
        }
    }
}

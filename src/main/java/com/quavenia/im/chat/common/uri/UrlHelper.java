/*
 * Extracts the part of a resource URL that follows its app-key path. stripAppKeyPrefix drops any
 * query and builds the prefix from the fourth and fifth slash-separated tokens, or uses the
 * configured app-key URL when there are fewer than five tokens. It then returns what follows that
 * prefix and the next character. A null URL is returned as is.
 */
package com.quavenia.im.chat.common.uri;

import com.quavenia.im.chat.manager.JXConfigManager;

public final class UrlHelper {
    public final String tag = "fsmng";
    public static UrlHelper instance;

    public UrlHelper(){
    }

    public static void init(){
        instance = new UrlHelper();
    }

    // Drops the query and everything up to and including the "<segment3>/<segment4>/" app key part.
    public static String stripAppKeyPrefix(String url){
        if(url != null){
            int index = url.indexOf("?");
            if(index >= 0)
                url = url.substring(0, index);
            String prefix = null;
            if(url != null){
                String[] tokens = url.split("/");
                if(tokens != null && tokens.length > 4){
                    prefix = tokens[3] + "/" + tokens[4];
                }
            }
            if(prefix == null){
                prefix = JXConfigManager.getInstance().getUrlOfAppKey();
            }
            index = url.indexOf(prefix);
            if(index >= 0)
                url = url.substring(Math.min(url.length(), index + prefix.length() + 1));
        }

        return url;
    }
}

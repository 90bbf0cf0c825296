// Stands in for Umeng share (com.umeng.socialize), ShareContent: the media a share sends.
package com.umeng.socialize;

import com.umeng.socialize.media.UMediaObject;

public class ShareContent {
    public UMediaObject mMedia;
}

// Stands in for Umeng share (com.umeng.socialize), media.UMediaObject: what a share carries.
package com.umeng.socialize.media;

public interface UMediaObject {
}

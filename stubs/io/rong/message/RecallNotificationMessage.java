// Stands in for RongCloud IMLib 2.x (io.rong.message), RecallNotificationMessage: the notice left
// where a message was recalled.
package io.rong.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@MessageTag("RC:RcNtf")
public class RecallNotificationMessage extends MessageContent {
}

// Stands in for RongCloud IMLib 2.x (io.rong.imlib.model), MentionedInfo: who a message mentions.
package io.rong.imlib.model;

import java.util.List;

public class MentionedInfo {
    private final MentionedType type;
    private final List<String> userIdList;

    public enum MentionedType {
        ALL,
        PART
    }

    public MentionedInfo(MentionedType type, List<String> userIdList) {
        this.type = type;
        this.userIdList = userIdList;
    }

    public MentionedType getType() {
        return type;
    }

    public List<String> getMentionedUserIdList() {
        return userIdList;
    }
}

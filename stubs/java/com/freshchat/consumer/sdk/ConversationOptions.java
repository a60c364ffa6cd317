/* Stand-in for Freshchat's ConversationOptions (see Freshchat): which conversations to show. */
package com.freshchat.consumer.sdk;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ConversationOptions {

    private final List<String> tags = new ArrayList<>();
    private String title;

    public ConversationOptions filterByTags(Collection<String> tags, String title) {
        this.tags.addAll(tags);
        this.title = title;
        return this;
    }

    /** The tags filtered by (the stand-in's record, for tests; not the SDK's). */
    public List<String> tags() {
        return tags;
    }
}

// Stand-in for RongCloud IM's conversation types (io.rong.imlib.model.Conversation); see README.
package io.rong.imlib.model;

public class Conversation {

    public enum ConversationType {
        PRIVATE
    }
}

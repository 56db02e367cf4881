// Stand-in for Rong IM's conversation (io.rong), which no registry serves: only the conversation
// types that the app names when it asks the conversation list how to show them.
package io.rong.imlib.model;

public class Conversation {

    public enum ConversationType {
        PRIVATE("private"), GROUP("group"), DISCUSSION("discussion"), SYSTEM("system");

        private final String name;

        ConversationType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}

/* Stand-in for RongCloud IMLib's Message: one stored message of a conversation. */
package io.rong.imlib.model;

public class Message {
    private final int messageId;
    private final String senderUserId;
    private final long sentTime;
    private final MessageContent content;

    /**
     * Values are fixed at construction here, while RongCloud's Message also offers setters for
     * them.
     */
    public Message(int messageId, String senderUserId, long sentTime, MessageContent content) {
        this.messageId = messageId;
        this.senderUserId = senderUserId;
        this.sentTime = sentTime;
        this.content = content;
    }

    public int getMessageId() { return messageId; }

    public String getSenderUserId() { return senderUserId; }

    public long getSentTime() { return sentTime; }

    public MessageContent getContent() { return content; }
}

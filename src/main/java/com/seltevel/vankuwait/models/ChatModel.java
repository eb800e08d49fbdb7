package com.seltevel.vankuwait.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One line of the chat with support. A line whose sender is not the user came from support.
 */
public class ChatModel {
    @SerializedName("user_message")
    @Expose
    private String userMessage;
    @SerializedName("created_at")
    @Expose
    private String createdAt;
    @SerializedName("sender_id")
    @Expose
    private String senderId;

    public String getUserMessage() {
        return userMessage;
    }

    public void setUserMessage(String userMessage) {
        this.userMessage = userMessage;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }
}

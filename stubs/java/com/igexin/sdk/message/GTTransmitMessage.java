// Stand-in for the Getui push SDK: a pass-through message.
package com.igexin.sdk.message;

/**
 * Keeps only the client id, task id and payload, where the SDK's message also has further ids such
 * as the message id.
 */
public class GTTransmitMessage {
    private String clientId;
    private String taskId;
    private byte[] payload;

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public byte[] getPayload() {
        return payload;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }
}

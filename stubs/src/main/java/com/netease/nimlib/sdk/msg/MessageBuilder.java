// Stand-in for the NetEase NIM (IM) SDK: builds messages (the stand-in MsgService keeps them in
// memory).
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.Map;
import java.util.UUID;

public class MessageBuilder {

    public static IMMessage createTextMessage(String sessionId, SessionTypeEnum sessionType, String text) {
        Message message = new Message(sessionId, sessionType);
        message.setContent(text);
        return message;
    }

    /**
     * Unlike the NIM SDK, whose tip messages report a tip message type, nothing marks this result
     * as a tip; it is a plain message with null content.
     */
    public static IMMessage createTipMessage(String sessionId, SessionTypeEnum sessionType) {
        return new Message(sessionId, sessionType);
    }

    private static class Message implements IMMessage {
        private final String uuid = UUID.randomUUID().toString();
        private final String sessionId;
        private final SessionTypeEnum sessionType;
        private final long time = System.currentTimeMillis();
        private String content;
        private String fromAccount;
        private MsgDirectionEnum direct = MsgDirectionEnum.Out;
        private MsgStatusEnum status;
        private CustomMessageConfig config;
        private Map<String, Object> remoteExtension;

        Message(String sessionId, SessionTypeEnum sessionType) {
            this.sessionId = sessionId;
            this.sessionType = sessionType;
        }

        @Override
        public String getUuid() {
            return uuid;
        }

        @Override
        public String getSessionId() {
            return sessionId;
        }

        @Override
        public SessionTypeEnum getSessionType() {
            return sessionType;
        }

        @Override
        public long getTime() {
            return time;
        }

        @Override
        public String getContent() {
            return content;
        }

        @Override
        public void setContent(String content) {
            this.content = content;
        }

        @Override
        public String getFromAccount() {
            return fromAccount;
        }

        @Override
        public void setFromAccount(String fromAccount) {
            this.fromAccount = fromAccount;
        }

        @Override
        public MsgDirectionEnum getDirect() {
            return direct;
        }

        @Override
        public void setDirect(MsgDirectionEnum direct) {
            this.direct = direct;
        }

        @Override
        public MsgStatusEnum getStatus() {
            return status;
        }

        @Override
        public void setStatus(MsgStatusEnum status) {
            this.status = status;
        }

        @Override
        public CustomMessageConfig getConfig() {
            return config;
        }

        @Override
        public void setConfig(CustomMessageConfig config) {
            this.config = config;
        }

        @Override
        public Map<String, Object> getRemoteExtension() {
            return remoteExtension;
        }

        @Override
        public void setRemoteExtension(Map<String, Object> remoteExtension) {
            this.remoteExtension = remoteExtension;
        }
    }
}

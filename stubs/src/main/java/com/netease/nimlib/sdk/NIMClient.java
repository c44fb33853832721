// Stand-in for the NetEase NIM (IM) SDK, which can't be had: there is no IM server here. Messages are kept in
// memory in this process: a sent or locally saved message is stored in its conversation, the recent-contact list
// and unread counts follow from the stored messages, and the app's observers are told of changes.
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.auth.OnlineClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NIMClient {
    private static final Map<Class<?>, Object> SERVICES = new HashMap<>();
    private static final LocalMsgServiceObserve OBSERVE = new LocalMsgServiceObserve();

    static {
        SERVICES.put(AuthService.class, new LocalAuthService());
        SERVICES.put(AuthServiceObserver.class, new LocalAuthServiceObserver());
        SERVICES.put(MsgService.class, new LocalMsgService());
        SERVICES.put(MsgServiceObserve.class, OBSERVE);
    }

    /**
     * Empty body: in the NIM SDK this call sets up the SDK with the given login info and options,
     * while here both are ignored and nothing is set up.
     */
    public static void init(Context context, LoginInfo loginInfo, SDKOptions options) {
    }

    /**
     * Ignored here, while the NIM SDK turns its status-bar message notifications on or off with
     * this call.
     */
    public static void toggleNotification(boolean on) {
    }

    /**
     * Ignored here, while the NIM SDK applies this config to its status-bar notifications.
     */
    public static void updateStatusBarNotificationConfig(StatusBarNotificationConfig config) {
    }

    /**
     * Only the four services put in the static block are known here, so any other service
     * interface gives null, while the NIM SDK serves every one of its service interfaces.
     */
    public static <T> T getService(Class<T> serviceClass) {
        return serviceClass.cast(SERVICES.get(serviceClass));
    }

    private static class LocalAuthService implements AuthService {
        /**
         * Does nothing here, while the NIM SDK's logout ends the account's session with the IM
         * server.
         */
        @Override
        public void logout() {
        }
    }

    /** No other client of the account is ever online. */
    private static class LocalAuthServiceObserver implements AuthServiceObserver {
        @Override
        public void observeOtherClients(Observer<List<OnlineClient>> observer, boolean register) {
        }
    }

    private static class Contact implements RecentContact {
        final String contactId;
        String content;
        int unreadCount;
        long time;

        Contact(String contactId) {
            this.contactId = contactId;
        }

        @Override
        public String getContactId() {
            return contactId;
        }

        @Override
        public String getContent() {
            return content;
        }

        @Override
        public int getUnreadCount() {
            return unreadCount;
        }

        @Override
        public long getTime() {
            return time;
        }
    }

    private static class LocalMsgService implements MsgService {
        private final Map<String, List<IMMessage>> messages = new HashMap<>();
        private final Map<String, Contact> contacts = new LinkedHashMap<>();
        private String chattingAccount = MSG_CHATTING_ACCOUNT_NONE;

        @Override
        public void setChattingAccount(String account, SessionTypeEnum sessionType) {
            Contact contact;
            synchronized (this) {
                chattingAccount = account;
                contact = contacts.get(account);
                if (contact == null || contact.unreadCount == 0) return;
                contact.unreadCount = 0;
            }
            OBSERVE.recentContactChanged(contact);
        }

        @Override
        public void deleteRecentContact2(String account, SessionTypeEnum sessionType) {
            Contact contact;
            synchronized (this) {
                contact = contacts.remove(account);
            }
            if (contact != null) OBSERVE.recentContactDeleted(contact);
        }

        @Override
        public void saveMessageToLocal(IMMessage message, boolean notify) {
            saveMessageToLocalEx(message, notify, message.getTime());
        }

        @Override
        public void saveMessageToLocalEx(IMMessage message, boolean notify, long time) {
            Contact contact = store(message, time);
            if (notify) OBSERVE.recentContactChanged(contact);
        }

        @Override
        public void sendMessage(IMMessage message, boolean resend) {
            // The message is marked sent at once and only stored in this process, while the NIM
            // SDK sends it to the server and its status changes when the server answers.
            message.setFromAccount(NimUIKit.getAccount());
            message.setDirect(MsgDirectionEnum.Out);
            message.setStatus(MsgStatusEnum.success);
            OBSERVE.recentContactChanged(store(message, message.getTime()));
        }

        @Override
        public synchronized List<IMMessage> queryMessageListBlock(String account) {
            List<IMMessage> list = messages.get(account);
            return list == null ? new ArrayList<IMMessage>() : new ArrayList<>(list);
        }

        @Override
        public synchronized List<RecentContact> queryRecentContactsBlock() {
            List<RecentContact> list = new ArrayList<RecentContact>(contacts.values());
            Collections.sort(list, (a, b) -> Long.compare(b.getTime(), a.getTime()));
            return list;
        }

        /** Keeps the message; an incoming one that counts is unread unless its conversation is open. */
        private synchronized Contact store(IMMessage message, long time) {
            String account = message.getSessionId();
            List<IMMessage> list = messages.get(account);
            if (list == null) messages.put(account, list = new ArrayList<>());
            list.add(message);
            Contact contact = contacts.get(account);
            if (contact == null) contacts.put(account, contact = new Contact(account));
            contact.content = message.getContent();
            contact.time = time;
            if (message.getDirect() == MsgDirectionEnum.In && !account.equals(chattingAccount)
                    && (message.getConfig() == null || message.getConfig().enableUnreadCount)) {
                contact.unreadCount++;
            }
            return contact;
        }
    }

    private static class LocalMsgServiceObserve implements MsgServiceObserve {
        private final List<Observer<List<RecentContact>>> recentContactObservers = new ArrayList<>();
        private final List<Observer<RecentContact>> deletedObservers = new ArrayList<>();

        @Override
        public synchronized void observeRecentContact(Observer<List<RecentContact>> observer, boolean register) {
            if (register && !recentContactObservers.contains(observer)) recentContactObservers.add(observer);
            else recentContactObservers.remove(observer);
        }

        @Override
        public synchronized void observeRecentContactDeleted(Observer<RecentContact> observer, boolean register) {
            if (register && !deletedObservers.contains(observer)) deletedObservers.add(observer);
            else deletedObservers.remove(observer);
        }

        /** Nothing is ever received from a server. */
        @Override
        public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        }

        void recentContactChanged(RecentContact contact) {
            List<Observer<List<RecentContact>>> observers;
            synchronized (this) {
                observers = new ArrayList<>(recentContactObservers);
            }
            for (Observer<List<RecentContact>> observer : observers) {
                observer.onEvent(Collections.singletonList(contact));
            }
        }

        void recentContactDeleted(RecentContact contact) {
            List<Observer<RecentContact>> observers;
            synchronized (this) {
                observers = new ArrayList<>(deletedObservers);
            }
            for (Observer<RecentContact> observer : observers) {
                observer.onEvent(contact);
            }
        }
    }
}

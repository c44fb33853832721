// Stand-in for the NetEase NIM (IM) SDK: there is no IM server here. Nothing is sent or received,
// no one is logged in, queries answer nothing, and observers are never called.
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.auth.OnlineClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NIMClient {
    private static final Map<Class<?>, Object> SERVICES = new HashMap<>();

    static {
        SERVICES.put(AuthService.class, new NoServerAuthService());
        SERVICES.put(AuthServiceObserver.class, new NoServerAuthServiceObserver());
        SERVICES.put(MsgService.class, new NoServerMsgService());
        SERVICES.put(MsgServiceObserve.class, new NoServerMsgServiceObserve());
    }

    public static void init(Context context, LoginInfo loginInfo, SDKOptions options) {
    }

    public static void toggleNotification(boolean on) {
    }

    public static void updateStatusBarNotificationConfig(StatusBarNotificationConfig config) {
    }

    public static <T> T getService(Class<T> serviceClass) {
        return serviceClass.cast(SERVICES.get(serviceClass));
    }

    private static class NoServerAuthService implements AuthService {
        @Override
        public void logout() {
        }
    }

    private static class NoServerAuthServiceObserver implements AuthServiceObserver {
        @Override
        public void observeOtherClients(Observer<List<OnlineClient>> observer, boolean register) {
        }
    }

    private static class NoServerMsgService implements MsgService {
        @Override
        public void setChattingAccount(String account, SessionTypeEnum sessionType) {
        }

        @Override
        public void deleteRecentContact2(String account, SessionTypeEnum sessionType) {
        }

        @Override
        public void saveMessageToLocal(IMMessage message, boolean notify) {
        }

        @Override
        public void saveMessageToLocalEx(IMMessage message, boolean notify, long time) {
        }

        @Override
        public List<RecentContact> queryRecentContactsBlock() {
            return new ArrayList<>();
        }
    }

    private static class NoServerMsgServiceObserve implements MsgServiceObserve {
        @Override
        public void observeRecentContact(Observer<List<RecentContact>> observer, boolean register) {
        }

        @Override
        public void observeRecentContactDeleted(Observer<RecentContact> observer, boolean register) {
        }

        @Override
        public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        }
    }
}

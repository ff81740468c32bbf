// Stand-in for RongCloud IM's client types (io.rong.imlib): the IM service can't be had; see README.
package io.rong.imlib;

public class RongIMClient {

    public interface ConnectionStatusListener {
        void onChanged(ConnectionStatus status);

        enum ConnectionStatus {
            CONNECTED, DISCONNECTED, CONNECTING, NETWORK_UNAVAILABLE, KICKED_OFFLINE_BY_OTHER_CLIENT
        }
    }

    public enum ErrorCode {
        IPC_DISCONNECT
    }

    public interface ConnectCallback {
        void onSuccess(String userId);

        void onError(String error);
    }
}

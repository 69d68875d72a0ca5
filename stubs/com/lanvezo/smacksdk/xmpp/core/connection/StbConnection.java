// Stands in for the smacksdk XMPP connection to the TV box: keeps the request and listeners and
// reports that it is not connected; the TV-box side keeps the bound boxes and the requests sent.
package com.lanvezo.smacksdk.xmpp.core.connection;

import com.lanvezo.smacksdk.xmpp.model.BindRequest;
import com.lanvezo.smacksdk.xmpp.model.ConnectionRequest;
import com.lanvezo.smacksdk.xmpp.model.ControlRequest;
import com.lanvezo.smacksdk.xmpp.model.ControlTarget;
import com.lanvezo.smacksdk.xmpp.model.ControlUserRoleRequest;
import com.lanvezo.smacksdk.xmpp.model.LoginRequest;
import com.lanvezo.smacksdk.xmpp.model.XmppStateListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class StbConnection {
    public static final int ERROR_NOT_CONNECTED = -1;
    public static final int ERROR_NO_BOX = -2;

    private final List<XmppStateListener> listeners = new CopyOnWriteArrayList<>();
    private ConnectionRequest request;

    public void initiate(ConnectionRequest request) {
        this.request = request;
        if (request.callback != null) {
            request.callback.initiationFailed(ERROR_NOT_CONNECTED, "not connected");
        }
    }

    /** Hands a control message to its target; the stand-in's target always takes it. */
    public void send(ControlRequest request) {
        sent.add(request);
        if (request.callback != null) {
            request.callback.onSuccess();
        }
    }

    // The TV-box side: the boxes bound to this phone, the box that granted control last, and every
    // request sent, oldest first.
    private final List<ControlTarget> boxes = new ArrayList<>();
    private ControlTarget grantedBox;
    public final List<Object> sent = new CopyOnWriteArrayList<>();

    /** Logs this phone's user in; the stand-in's server always takes it. */
    public void login(LoginRequest request) {
        sent.add(request);
        if (request.callback != null) {
            request.callback.onSuccess();
        }
    }

    /** Asks the box of the target id for control of it; the box grants it. */
    public void requestControlUserRole(ControlUserRoleRequest request) {
        sent.add(request);
        grantedBox = request.target;
        if (request.callback != null) {
            request.callback.onSuccess();
        }
    }

    /**
     * Hands a listener the bound boxes; with a callback, binds the box that granted control (fails
     * when none has).
     */
    public void bind(BindRequest request) {
        sent.add(request);
        if (request.listener != null) {
            request.listener.onBindList(new ArrayList<>(boxes));
        }
        if (request.callback == null) {
            return;
        }
        if (grantedBox == null) {
            request.callback.onFailure(ERROR_NO_BOX, "no box");
            return;
        }
        ControlTarget box = new ControlTarget(grantedBox.id, grantedBox.id);
        box.bindTime = System.currentTimeMillis();
        removeBox(box.id);
        boxes.add(box);
        grantedBox = null;
        request.callback.onSuccess();
    }

    public void send(BindRequest request) {
        bind(request);
    }

    public void sendRequest(BindRequest request) {
        bind(request);
    }

    public void sendRequest(ControlRequest request) {
        send(request);
    }

    /** Unbinds the request's target box. */
    public void unbind(BindRequest request) {
        sent.add(request);
        removeBox(request.target.id);
        if (request.callback != null) {
            request.callback.onSuccess();
        }
    }

    public List<ControlTarget> boundBoxes() {
        return new ArrayList<>(boxes);
    }

    /** Forgets the boxes and the requests sent. */
    public void reset() {
        boxes.clear();
        grantedBox = null;
        sent.clear();
    }

    private void removeBox(String id) {
        for (ControlTarget b : boxes) {
            if (b.id.equals(id)) {
                boxes.remove(b);
                return;
            }
        }
    }

    public Decoder getDecoder() {
        return new Decoder();
    }

    /** Reads the text a box's QR code carries; the stand-in's codes are plain. */
    public static class Decoder {
        public String decode(String data) {
            return data;
        }
    }

    public void addConnectionListener(XmppStateListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }
}

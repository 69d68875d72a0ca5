/*
 * Opens one HTTP connection for a subclass and moves bytes over it. connect() first checks that a
 * network is up. It then opens the request's url as rewritten by ApiManager.toServer, with
 * 15-second timeouts, the request's properties, and output turned on only when there is a body;
 * the open connection is kept in conn. The other helpers all work on conn, so a subclass calls
 * connect(), then sendData() when it has a body, then getInputStream() and readStream(), and
 * close() at the end.
 */
package com.fenvelio.knowall.appstore.down;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

import bestv.plugin.commonlibs.net.ApiManager;

/**
 * Runs one HttpRequest; subclasses say what is done with the reply. States: 0 not connected, 1
 * connected, 2 done.
 */
public abstract class HttpConnection implements Runnable
{
    protected HttpRequest request;
    protected int httpConnectionState;
    /**
     * Null until connect() opens it; sendData, getInputStream and close all need it set.
     */
    protected HttpURLConnection conn;

    /**
     * Opens the connection with the request's properties; the app's placeholder hosts go to its
     * server.
     */
    protected void connect() throws NetWorkInvalidException, MalformedURLException, IOException
    {
        ConnectivityManager manager = (ConnectivityManager) request.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network, or one not yet connected, fails at once before any url is opened.
        if (info == null || !info.isConnected())
        {
            throw new NetWorkInvalidException("no network");
        }
        conn = (HttpURLConnection) new URL(ApiManager.toServer(request.getUrl())).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        for (Map.Entry<String, String> e : request.getProperties().entrySet())
        {
            conn.setRequestProperty(e.getKey(), e.getValue());
        }
        // setDoOutput has to come before conn.connect(); a null or empty body leaves output off,
        // so sendData is only for requests that carry data.
        if (request.getData() != null && request.getData().length > 0)
        {
            conn.setDoOutput(true);
        }
        conn.connect();
    }

    protected void sendData(byte[] data) throws IOException
    {
        OutputStream out = conn.getOutputStream();
        out.write(data);
        out.flush();
        out.close();
    }

    protected InputStream getInputStream() throws IOException
    {
        return conn.getInputStream();
    }

    protected byte[] readStream(InputStream is) throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = is.read(buffer)) != -1; )
        {
            out.write(buffer, 0, n);
        }
        is.close();
        return out.toByteArray();
    }

    protected void close()
    {
        if (conn != null)
        {
            conn.disconnect();
        }
    }
}

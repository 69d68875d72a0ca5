/*
 * Carries what HttpConnection.connect reads: the context used for the network check, the url, the
 * optional body and the request properties.
 */
package com.fenvelio.knowall.appstore.down;

import android.content.Context;

import java.util.HashMap;

/**
 * One request of an HttpConnection: url, request properties and the body to send.
 */
public class HttpRequest
{
    private Context context;
    private String url;
    private byte[] data;
    /**
     * getProperties hands out this map itself; setProperty with a key already present replaces its
     * value.
     */
    private HashMap<String, String> properties = new HashMap<String, String>();

    public HttpRequest(Context context, String url)
    {
        this.context = context;
        this.url = url;
    }

    public Context getContext()
    {
        return context;
    }

    public String getUrl()
    {
        return url;
    }

    /**
     * Null means no body is sent.
     */
    public byte[] getData()
    {
        return data;
    }

    public void setData(byte[] data)
    {
        this.data = data;
    }

    public HashMap<String, String> getProperties()
    {
        return properties;
    }

    public void setProperty(String key, String value)
    {
        properties.put(key, value);
    }
}

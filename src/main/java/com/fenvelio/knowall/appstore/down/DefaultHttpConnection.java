/*
 * Runs one HTTP exchange for the stored request: it connects, sends the request body when there is
 * one, and reads the response body only on a 2xx status. The connection is closed in finally on
 * every path. httpConnectionState goes 0 → 1 after connect and → 2 once the response is handled,
 * so an exception leaves it at 0 or 1.
 */
package com.fenvelio.knowall.appstore.down;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.MalformedURLException;

/**
 * HttpConnection的默认实现
 * 
 */
public class DefaultHttpConnection extends HttpConnection implements Serializable
{
    protected DefaultHttpConnection(HttpRequest request)
    {
        this.request = request;
    }

    @Override
    public void run()
    {
        httpConnectionState = 0;

        try
        {
            connect();
            httpConnectionState = 1;

            if (request.getData() != null && request.getData().length > 0)
            {
                sendData(request.getData());
            }

            int code = conn.getResponseCode();
            // A 3xx, 4xx or 5xx code skips reading the body but still moves the state to 2.
            if (code / 100 == 2)// 状态码为2xx表明访问成功
            {
                getResponseData();
            }

            httpConnectionState = 2;
        }
        catch (NetWorkInvalidException e)// NetWorkInvalidException必须在IOException之前捕获。
        {
            e.printStackTrace();
        }
        catch (MalformedURLException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            close();
        }
    }

    private byte[] getResponseData() throws IOException
    {
        byte[] responseData = null;

        InputStream is = getInputStream();
        responseData = readStream(is);
        return responseData;
    }
}

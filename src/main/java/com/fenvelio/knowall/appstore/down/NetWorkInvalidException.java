/*
 * Thrown by HttpConnection.connect; being an IOException, IOException handlers catch it too.
 */
package com.fenvelio.knowall.appstore.down;

import java.io.IOException;

/**
 * No network to connect over.
 */
public class NetWorkInvalidException extends IOException
{
    public NetWorkInvalidException(String message)
    {
        super(message);
    }
}

/*
 * Extends RandomAccessFile with a positioned write that several part threads share; writes go
 * straight to the file with no buffer of its own.
 */
package com.fenvelio.knowall.appstore.down;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * The file a task's parts write into, each at its own offset.
 */
public class BufferedRandomAccessFile extends RandomAccessFile
{
    public BufferedRandomAccessFile(File file, String mode) throws FileNotFoundException
    {
        super(file, mode);
    }

    /**
     * Writes at an offset; parts writing at once do not mix their seeks.
     */
    public synchronized void write(long position, byte[] b, int off, int len) throws IOException
    {
        // The seek and the write run under one lock, because the inherited write uses the shared
        // file pointer.
        seek(position);
        write(b, off, len);
    }
}

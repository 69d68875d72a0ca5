/*
 * Runs multi-part HTTP downloads. startTask marks a task in running and starts a thread that sizes
 * and splits the file if needed, opens it, and starts one PartConnection per unfinished part. Each
 * part requests its remaining byte range and writes at its own offset into the task's shared file.
 * Parts report to partDone, which closes the task once it is finished or failed, while pauseTask
 * stops the connections instead. The manager's lock guards running and the task's lifecycle
 * states.
 */
package com.fenvelio.knowall.appstore.down;

import android.content.Context;

import com.fenvelio.knowall.appstore.dao.DownloadTaskDAO;
import com.fenvelio.knowall.appstore.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Downloads the app store's tasks: each file in parts, one connection per part, each part going
 * on from its saved length.
 */
public class FileDownloadManager
{
    private Context context;
    private ArrayList<DownloadTask> resourceList = new ArrayList<DownloadTask>();
    // Task uuid -> the connections of its parts, while it runs.
    private Map<String, List<PartConnection>> running = new HashMap<String, List<PartConnection>>();

    public FileDownloadManager(Context context)
    {
        this.context = context.getApplicationContext();
    }

    public ArrayList<DownloadTask> getResourceList()
    {
        return resourceList;
    }

    /**
     * Adds a task, stores it and starts it.
     */
    public void addTask(DownloadTask task)
    {
        // The task is stored before it starts, so its row exists even if the process ends during
        // the download.
        resourceList.add(task);
        DownloadTaskDAO.getInstance().updateDownloadTask(task);
        startTask(task);
    }

    /**
     * Starts a task, or continues it from its parts' saved lengths.
     */
    public synchronized void startTask(final DownloadTask task)
    {
        // A uuid in running means the task already has a thread, so a second start is ignored; a
        // finished task never restarts.
        if (running.containsKey(task.getUUId()) || task.isTaskFinished())
        {
            return;
        }
        // The entry goes in before the thread starts, so pauseTask can cancel a task that is still
        // connecting.
        running.put(task.getUUId(), new ArrayList<PartConnection>());
        task.setState(DownloadTask.STATE_STARTED);
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                begin(task);
            }
        }).start();
    }

    public synchronized void pauseTask(DownloadTask task)
    {
        // Removing the entry first makes begin drop the task if it has not yet started its parts,
        // and makes partDone ignore late reports.
        List<PartConnection> connections = running.remove(task.getUUId());
        if (connections == null)
        {
            return;
        }
        for (PartConnection connection : connections)
        {
            // stopped is set first so that, whatever the connection sees after close, it neither
            // marks the part failed nor calls partDone.
            connection.stopped = true;
            connection.part.setState(DownloadTask.STATE_PAUSED);
            connection.close();
        }
        task.setState(DownloadTask.STATE_PAUSED);
        try
        {
            if (task.getBrf() != null)
            {
                // Closing the file also ends writes by connections still in their loop; their
                // errors are ignored because stopped is set.
                task.getBrf().close();
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Learns the size and cuts the file into parts the first time, then starts a connection per
     * unfinished part.
     */
    private void begin(DownloadTask task)
    {
        try
        {
            task.setState(DownloadTask.STATE_CONNECTING);
            // Parts already exist when a paused or reloaded task is resumed, so the size request
            // and the split run only the first time.
            if (task.getParts().isEmpty())
            {
                split(task);
            }
            File file = new File(task.getFileDirectory(), task.getFileName());
            FileUtil.createParentDir(file);
            BufferedRandomAccessFile brf = new BufferedRandomAccessFile(file, "rw");
            // The file gets its full size before any part writes, so each part can write at its
            // own offset in any order.
            brf.setLength(task.getSize());
            synchronized (this)
            {
                List<PartConnection> connections = running.get(task.getUUId());
                // Null means pauseTask ran while the file was being sized or opened, so the file
                // is closed and no connection starts.
                if (connections == null)
                {
                    brf.close();
                    return;
                }
                task.setBrf(brf);
                task.setState(DownloadTask.STATE_DOWNLOADING);
                for (Part part : task.getParts())
                {
                    if (!part.isPartFinished())
                    {
                        PartConnection connection = new PartConnection(task, part);
                        connections.add(connection);
                        new Thread(connection).start();
                    }
                }
            }
            // Checks at once, for a task whose parts were all finished and so started no
            // connection that would report.
            partDone(task);
        }
        catch (IOException e)
        {
            synchronized (this)
            {
                running.remove(task.getUUId());
                task.setState(DownloadTask.STATE_FAILED);
            }
        }
    }

    /**
     * Asks for the first byte to learn the size, and cuts the file into threadSize parts.
     */
    private void split(DownloadTask task) throws IOException
    {
        HttpRequest request = new HttpRequest(context, task.getResourceUrl());
        // A one-byte range gets a 206 reply whose Content-Range carries the total size.
        request.setProperty("Range", "bytes=0-0");
        SizeConnection connection = new SizeConnection(request);
        connection.run();
        if (connection.size <= 0)
        {
            throw new IOException("no size for " + task.getResourceUrl());
        }
        task.setSize(connection.size);
        int count = task.getThreadSize();
        List<Part> parts = new ArrayList<Part>();
        for (int i = 0; i < count; i++)
        {
            // For size 10 and 3 parts the ranges are 0-2, 3-5 and 6-9; the last part ends at
            // size-1 and takes the remainder.
            long start = connection.size * i / count;
            long end = connection.size * (i + 1) / count - 1;
            parts.add(new Part(start, end));
        }
        task.setParts(parts);
    }

    /**
     * Once every part is done the task is finished or failed, and its file closed.
     */
    private synchronized void partDone(DownloadTask task)
    {
        boolean finished = task.updateTaskFinished();
        // Until the task is finished or failed, a part's report changes nothing.
        if (!finished && !task.isTaskFailed())
        {
            return;
        }
        // Only the first report after the end gets past this; later reports, and those after a
        // pause, find no entry.
        if (running.remove(task.getUUId()) == null)
        {
            return;
        }
        task.setState(finished ? DownloadTask.STATE_FINISHED : DownloadTask.STATE_FAILED);
        try
        {
            task.getBrf().close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        if (finished)
        {
            DownloadTaskDAO.getInstance().updateDownloadTask(task);
        }
    }

    /** Reads the total size from the reply to a one-byte range. */
    private static class SizeConnection extends HttpConnection
    {
        long size = -1;

        SizeConnection(HttpRequest request)
        {
            this.request = request;
        }

        @Override
        public void run()
        {
            try
            {
                connect();
                httpConnectionState = 1;
                String range = conn.getHeaderField("Content-Range");
                if (conn.getResponseCode() == 206 && range != null && range.contains("/"))
                {
                    // From "bytes 0-0/12345" this reads 12345; a "*" after the slash throws, is
                    // caught, and leaves size at -1.
                    size = Long.parseLong(range.substring(range.indexOf('/') + 1).trim());
                }
                else if (conn.getResponseCode() == 200)
                {
                    size = conn.getContentLength();
                }
                httpConnectionState = 2;
            }
            catch (IOException | NumberFormatException e)
            {
                e.printStackTrace();
            }
            finally
            {
                close();
            }
        }
    }

    /** Downloads one part from its saved length into the task's file. */
    private class PartConnection extends HttpConnection
    {
        final DownloadTask task;
        final Part part;
        volatile boolean stopped;

        PartConnection(DownloadTask task, Part part)
        {
            this.task = task;
            this.part = part;
            request = new HttpRequest(context, task.getResourceUrl());
            if (task.getConnProperties() != null)
            {
                request.getProperties().putAll(task.getConnProperties());
            }
            // For part 3-5 with 1 byte already written, this asks for bytes=4-5.
            request.setProperty("Range", "bytes=" + (part.getStart() + part.getCurLength()) + "-" + part.getEnd());
        }

        @Override
        public void run()
        {
            httpConnectionState = 0;
            part.setState(DownloadTask.STATE_DOWNLOADING);
            try
            {
                connect();
                httpConnectionState = 1;
                // A 200 would send the whole file from byte 0, so any reply other than 206 fails
                // the part.
                if (conn.getResponseCode() != 206)
                {
                    throw new IOException("no part: HTTP " + conn.getResponseCode());
                }
                InputStream in = getInputStream();
                byte[] buffer = new byte[8192];
                // stopped and the part's end are checked before each read, so a pause or a full
                // part ends the loop without reading more.
                for (int n; !stopped && !part.isPartFinished() && (n = in.read(buffer)) != -1; )
                {
                    // Caps the write at the bytes left in the part: for part 3-5 with 1 byte
                    // written, at most 2 bytes of an 8192-byte read.
                    n = (int) Math.min(n, part.getEnd() - part.getStart() + 1 - part.getCurLength());
                    task.getBrf().write(part.getStart() + part.getCurLength(), buffer, 0, n);
                    part.setCurLength(part.getCurLength() + n);
                }
                httpConnectionState = 2;
                if (!stopped)
                {
                    // A stream that ends before the part is full marks the part failed.
                    part.setState(part.isPartFinished() ? DownloadTask.STATE_FINISHED : DownloadTask.STATE_FAILED);
                }
            }
            catch (IOException e)
            {
                if (!stopped)
                {
                    part.setState(DownloadTask.STATE_FAILED);
                }
            }
            finally
            {
                close();
            }
            if (!stopped)
            {
                partDone(task);
            }
        }
    }
}

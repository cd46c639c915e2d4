/*
 * Singleton that keeps two download paths apart. The must path starts a new thread on each call
 * and reports every step through CommonUtil.dispEvent. The need path shares needQueue and
 * isNeedRunning under the instance lock, so at most one worker drains the queue. The need content
 * file stays the lasting list of what is still missing.
 */
package com.raldeto.mgr;

import com.raldeto.king.MessageEvent;
import com.raldeto.util.CommonUtil;
import com.raldeto.util.FileUtil;
import com.raldeto.util.HttpUtil;
import com.raldeto.util.LogUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * Downloads "ver/name" items from <cdnUrl>/ver/name into <gamePath>/name. A must list is fetched
 * at once with progress events; a need list is fetched in the background, one file at a time.
 */
public class DownloadMgr {
    private static DownloadMgr instance = null;

    /**
     * Items waiting for the need worker, head first. queueNeedRes never adds an item that is
     * already here.
     */
    private final LinkedList<String> needQueue = new LinkedList<String>();
    /**
     * True while a need worker is running; it is set and cleared only under the instance lock.
     */
    private boolean isNeedRunning = false;
    private int downloadCount = 0, totalDownloadCount = 0;

    public static synchronized DownloadMgr getInstance() {
        if (instance == null) {
            instance = new DownloadMgr();
        }
        return instance;
    }

    public int getDownloadCount() {
        return downloadCount;
    }

    public int getTotalDownloadCount() {
        return totalDownloadCount;
    }

    public static void updateResList(List<String> resList, boolean isMust) {
        if (isMust) {
            // The list is copied because the must thread reads it later.
            getInstance().downloadMustRes(new ArrayList<String>(resList));
        } else {
            getInstance().queueNeedRes(resList);
        }
    }

    /**
     * Puts the need item named fileName (for example "resource/map/map1.json") first in the queue.
     */
    public synchronized void advanceDownload(String fileName) {
        // Looks in the queue first, then in the need content file, so an item that left the queue
        // after a failed download can still be moved forward.
        String resItem = findItem(needQueue, fileName);
        if (resItem == null) {
            String needContent = FileUtil.getNeedDownloadContent();
            resItem = findItem(Arrays.asList(needContent.split(FileUtil.separator)), fileName);
        }
        if (resItem != null) {
            needQueue.remove(resItem);
            needQueue.addFirst(resItem);
            startNeedDownload();
        }
    }

    private static String findItem(List<String> resItems, String fileName) {
        for (String resItem : resItems) {
            if (getResName(resItem).equals(fileName)) {
                return resItem;
            }
        }
        return null;
    }

    /**
     * Strips the version part: "12/resource/a.png" gives "resource/a.png". An item without a slash
     * is returned whole, since indexOf gives -1.
     */
    private static String getResName(String resItem) {
        return resItem.substring(resItem.indexOf("/") + 1);
    }

    private void downloadMustRes(final List<String> resList) {
        downloadCount = 0;
        totalDownloadCount = resList.size();
        CommonUtil.dispEvent(MessageEvent.EventType.START_MUST_RES_DOWNLOAD);
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (String resItem : resList) {
                    // The first failure ends the thread with SHOW_TIPS and no
                    // MUST_RES_DOWNLOAD_FINISH. Items already fetched stay recorded in the
                    // downloaded content.
                    if (!download(resItem)) {
                        CommonUtil.dispEvent(MessageEvent.EventType.SHOW_TIPS, "Download failed: " + resItem);
                        return;
                    }
                    FileUtil.appendDownloadedContent(resItem);
                    downloadCount++;
                    CommonUtil.dispEvent(MessageEvent.EventType.UPDATE_DOWNLOAD_PROGRESS);
                }
                CommonUtil.dispEvent(MessageEvent.EventType.MUST_RES_DOWNLOAD_FINISH);
            }
        }).start();
    }

    private synchronized void queueNeedRes(List<String> resList) {
        for (String resItem : resList) {
            if (!needQueue.contains(resItem)) {
                needQueue.add(resItem);
            }
        }
        startNeedDownload();
    }

    private synchronized void startNeedDownload() {
        // Another worker is already draining the queue and will pick up newly added items.
        if (isNeedRunning || needQueue.isEmpty()) {
            return;
        }
        isNeedRunning = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String resItem;
                while ((resItem = nextNeedItem()) != null) {
                    // A failed item has already left the queue and this worker does not retry it,
                    // but it stays in the need content file.
                    if (download(resItem)) {
                        removeNeedItem(resItem);
                    }
                }
            }
        }).start();
    }

    private synchronized String nextNeedItem() {
        if (needQueue.isEmpty()) {
            // The flag is cleared under the same lock that queueNeedRes and advanceDownload hold.
            // An item added after this point therefore starts a new worker instead of waiting in
            // an undrained queue.
            isNeedRunning = false;
            return null;
        }
        return needQueue.removeFirst();
    }

    /**
     * Drops a downloaded item from the need content, so the game sees the file as present.
     */
    private synchronized void removeNeedItem(String resItem) {
        // Rebuilds the list without empty pieces or resItem: "1/a;2/b;" minus "1/a" gives "2/b;".
        StringBuilder buffer = new StringBuilder();
        for (String item : FileUtil.getNeedDownloadContent().split(FileUtil.separator)) {
            if (!item.equals("") && !item.equals(resItem)) {
                buffer.append(item).append(FileUtil.separator);
            }
        }
        FileUtil.writeNeedDownloadContent(buffer.toString());
    }

    private static boolean download(String resItem) {
        // Item "3/img/x.png" is fetched from cdnUrl + "/3/img/x.png" and saved as img/x.png under
        // gamePath. An IO error becomes false.
        String url = CommonUtil.getCdnUrl() + "/" + resItem;
        try {
            HttpUtil.download(url, new File(CommonUtil.gamePath, getResName(resItem)));
            LogUtil.info("downloaded:" + url);
            return true;
        } catch (IOException e) {
            LogUtil.error("download failed:" + e.getMessage());
            return false;
        }
    }
}

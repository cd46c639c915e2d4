/*
 * Compares a remote version manifest with the installed native version to decide which resources
 * must be downloaded now and which are deferred to a need-download list. checkUpdate fetches the
 * manifest through requestVersionData and stores the parsed JSON in CommonUtil.resList. When an
 * update is due, newer entries are split by the must-resource prefixes: deferred ones are merged
 * into the saved need list, and must ones go to DownloadMgr. If no must items are queued it
 * signals MUST_RES_DOWNLOAD_FINISH. In both paths the downloaded record is cleared.
 */
package com.raldeto.util;

import com.raldeto.king.MessageEvent;
import com.raldeto.mgr.DownloadMgr;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateUtil {
    /**
     * nativeVersion is what is installed and version is the target. The manifest is requested even
     * when no update is needed, so resList is refreshed whenever the reply parses.
     */
    public static void checkUpdate(final int nativeVersion,final int version) {
        LogUtil.info(String.format("checkUpdate: nativeVersion=%d version=%d", nativeVersion, version));
        // A fresh list for each call; it is filled inside the callback and handed to DownloadMgr.
        final ArrayList<String> mustDownloadResList = new ArrayList<>();
        requestVersionData(version, new HttpUtil.HttpListener() {
            @Override
            public void onListener(String s) {
                try {
                    SdkUtil.trackEventExtra("reqVersionData_success");
                    JSONObject result = new JSONObject(s);
                    CommonUtil.resList = result;
                    // check update files
                    if (nativeVersion >= version) {
                        CommonUtil.dispEvent(MessageEvent.EventType.MUST_RES_DOWNLOAD_FINISH);
                        FileUtil.clearDownloadedContent();
                        return;
                    }
                    SdkUtil.trackEventExtra("checkUpdate");
                    Iterator<String> r = result.keys();
                    String need = FileUtil.getNeedDownloadContent();
                    String must = FileUtil.getMustDownloadContent();
                    // parse needContent to LinkedHashMap (resName, version)
                    String[] needs = need.split(";");
                    Map<String, String> resListOfNeedMap = new LinkedHashMap<>();
                    for (int i = 0; i < needs.length; i++) {
                        String res = needs[i];
                        if (!res.equals("")) {
                            int pos = res.indexOf("/");
                            String ver = res.substring(0, pos);
                            String resName = res.substring(pos + 1, res.length());
                            resListOfNeedMap.put(resName, ver);
                        }
                    }
                    while (r.hasNext()) {
                        // filter resource
                        String key = r.next();
                        int ver = result.getInt(key);
                        // Keys rooted at a slash get a prefix, so "/img/x.png" becomes
                        // "resource/img/x.png" before it is matched and stored.
                        if (key.startsWith("/")) {
                            key = "resource" + key;
                        }
                        // Only entries newer than the installed native version count. A
                        // non-integer value makes getInt throw, which ends the whole check with a tip.
                        if (ver > nativeVersion) {
                            LogUtil.info("updateRes:" + key);
                            // A key counts as must-download when it starts with any prefix in the
                            // must-resource list.
                            String[] resCheckList = FileUtil.getMustResContentList();
                            boolean isMustRes = false;
                            for (int i = 0; i < resCheckList.length; i++) {
                                if (key.startsWith(resCheckList[i])) {
                                    isMustRes = true;
                                    break;
                                }
                            }
                            if (!isMustRes) {
                                // A deferred resource overwrites any stored version for the same
                                // name. LinkedHashMap keeps that name in its original position.
                                resListOfNeedMap.put(key, ver + "");
                            } else {
                                // remove should downloaded res in needContent
                                if (resListOfNeedMap.containsKey(key)) {
                                    resListOfNeedMap.remove(key);
                                }
                                // A must item leaves the need list. For example, version 5 of
                                // resource/img/x.png becomes "5/resource/img/x.png" and is queued
                                // only if that text is not already in the must-download content.
                                String resItem = String.format("%d/%s", ver, key);
                                if (must.indexOf(resItem) < 0) {
                                    mustDownloadResList.add(resItem);
                                }
                            }
                        }
                    }
                    // parse LinkedHashMap
                    Iterator iterator = resListOfNeedMap.entrySet().iterator();
                    // Rebuilds the need list in the same version/name; format it was read in.
                    StringBuilder buffer = new StringBuilder();
                    while (iterator.hasNext()) {
                        Map.Entry entry = (Map.Entry) iterator.next();
                        buffer.append(entry.getValue() + "/" + entry.getKey() + ";");
                    }
                    String newNeedContent = buffer.toString();
                    // If nothing new has to be fetched, finish is signalled at once; otherwise
                    // DownloadMgr receives the list with true as its second argument.
                    if (mustDownloadResList.size() == 0) {
                        CommonUtil.dispEvent(MessageEvent.EventType.MUST_RES_DOWNLOAD_FINISH);
                    } else {
                        DownloadMgr.updateResList(mustDownloadResList, true);
                    }
                    FileUtil.writeNeedDownloadContent(newNeedContent);
                    // clear download record
                    FileUtil.clearDownloadedContent();
                } catch (JSONException e) {
                    // Malformed JSON or a non-integer version lands here: the remaining steps are
                    // skipped, so the need list is not rewritten, and a tip shows the message.
                    LogUtil.info(e.getMessage());
                    CommonUtil.dispEvent(MessageEvent.EventType.SHOW_TIPS, "Update check failed: " + e.getMessage());
                }
            }

            @Override
            public void onFailed(String s) {

            }
        });
    }

    /**
     * Runs the request on a new thread, so the caller is not blocked. The listener is passed
     * through to receive the manifest text.
     */
    private static void requestVersionData(final int version, final HttpUtil.HttpListener listener) {
        SdkUtil.trackEventExtra("reqVersionData");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The version appears twice in the path, so version 12 gives "<cdn>/12/12.json".
                String url = String.format("%s/%d/%d.json", CommonUtil.getCdnUrl(), version, version);
                LogUtil.info("version url:" + url);
                HttpUtil.reqHttp(url, listener);
            }
        }).start();
    }
}

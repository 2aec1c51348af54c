/*
 * Lets StudyPageWebView loads run one at a time. add records a request and starts it at once when
 * nothing is current; otherwise it waits. doLoad loads the URL after 80 ms. doNext, called from
 * onPageFinished, drops the current request and starts the waiting one whose position is nearest
 * the value set by setPosition. If a load has been current for over 2 seconds, the next add treats
 * it as lost.
 */
package com.up366.mobile.book.webview;

import android.os.SystemClock;

import com.up366.common.log.Logger;
import com.up366.common.task.TaskUtils;

import java.util.ArrayList;
import java.util.List;

public class WebViewQuene {

    /**
     * The reference position used by doNext to choose which waiting load runs next.
     */
    private int position;
    private List<WaitInfo> waitInfos = new ArrayList<>();
    private WaitInfo current;

    public synchronized void add(StudyPageWebView webView, String url, int position){
        WaitInfo info = new WaitInfo(webView, position, url);
        if(null != current){
            Logger.info("TAG - 2018/6/12 - WebViewQuene - add - waitInfos:" + waitInfos.size() + " current:" + current.url);
            // The first earlier entry for the same web view is dropped, and the new request is
            // added at the end, so the newer URL replaces the older one.
            for (WaitInfo waitInfo : waitInfos) {
                if(waitInfo.webView.equals(webView)){
                    waitInfos.remove(waitInfo);
                    break;
                }
            }
            // 两秒没有收到前一个回调的话, 就认为是错误
            if(SystemClock.elapsedRealtime() - lastDoLoadTime > 2000){
                Logger.error("TAG - 2018/6/13 - WebViewQuene - add - lastDoLoadTime diff:" + (SystemClock.elapsedRealtime() - lastDoLoadTime));
                waitInfos.remove(current);
                current = null;
                add(webView, url, position);
                return;
            }
            waitInfos.add(info);
        }else{
            waitInfos.add(info);
            current = info;
            doLoad(current);
        }
    }

    private long lastDoLoadTime;
    private void doLoad(final WaitInfo info){
        // Stamped when a load is scheduled; add compares against it.
        lastDoLoadTime = SystemClock.elapsedRealtime();
        TaskUtils.postMainTaskDelay(80, ()->{
            info.webView.loadUrl(info.url);
        });
    }

    synchronized void doNext(){
        waitInfos.remove(current);
        current = null;
        if(waitInfos.size() == 0){
            return;
        }
        // Only entries within 99 of the reference position can be chosen; if none is, the first
        // waiting entry runs. Example: reference 5, waiting positions 8 then 4: 8 gives 3, then 4
        // gives 1, so 4 runs. The strict < keeps the earlier entry on a tie.
        int offset = 100;
        WaitInfo find = waitInfos.get(0);
        for (int i = 0; i < waitInfos.size(); i++) {
            WaitInfo info = waitInfos.get(i);
            if(Math.abs(info.position - position) < offset){
                offset = Math.abs(info.position - position);
                find = info;
                if(offset == 0)
                    break;
            }
        }
        current = find;
        doLoad(find);
    }

    public void setPosition(int position){
        this.position = position;
    }

    private static class WaitInfo{
        StudyPageWebView webView;
        int position;
        String url;

        public WaitInfo(StudyPageWebView webView, int position, String url) {
            this.webView = webView;
            this.position = position;
            this.url = url;
        }
    }
}

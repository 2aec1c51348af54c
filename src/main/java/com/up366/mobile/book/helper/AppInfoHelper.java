/*
 * Builds the client-info string returned to the study page, a localized prefix followed by the
 * installed app's version name.
 */
package com.up366.mobile.book.helper;

import com.up366.common.PackageUtils;
import com.up366.mobile.R;
import com.up366.mobile.book.BookStudyActivity;
import com.up366.mobile.book.webview.StudyPageWebView;

public class AppInfoHelper {
    private final BookStudyActivity context;
    private final StudyPageWebView webView;

    public AppInfoHelper(BookStudyActivity context, StudyPageWebView webView) {
        this.context = context;
        this.webView = webView;
    }

    public String getClientInfo() {
        // The prefix comes from string resources, so it follows the current locale.
        String prefix = context.getString(R.string.js_interface_client_info_prefix);
        return prefix + PackageUtils.getVersionName();
    }
}

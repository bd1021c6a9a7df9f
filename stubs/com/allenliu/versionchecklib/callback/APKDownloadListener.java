// Stand-in for the CheckVersionLib update library (no registry here serves it): hears how the
// download of the new version goes.
package com.allenliu.versionchecklib.callback;

import java.io.File;

public interface APKDownloadListener {
    void onDownloading(int progress);

    void onDownloadSuccess(File file);

    void onDownloadFail();
}

/*
 * Callbacks for a download's preparation, its success with a result string, and its failure with a
 * cause.
 */
package com.xj.civil_two.tools;

public interface AndroidDownloadManagerListener {
    void onPrepare();
    void onSuccess(String result);
    void onFailed(Throwable cause);
}

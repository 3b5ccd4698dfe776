package listener;

/** Replacement for UpdateAppUtils' download callbacks (see update.UpdateAppUtils). */
public interface UpdateDownloadListener {
    void onStart();

    void onDownload(int progress);

    void onFinish();

    void onError(Throwable throwable);
}

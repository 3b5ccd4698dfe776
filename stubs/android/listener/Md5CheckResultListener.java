package listener;

/** Replacement for UpdateAppUtils' MD5 check callback (see update.UpdateAppUtils). */
public interface Md5CheckResultListener {
    void onResult(boolean isMatch);
}

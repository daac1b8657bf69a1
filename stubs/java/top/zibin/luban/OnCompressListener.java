/* Stand-in for Luban's OnCompressListener: the main-thread callbacks of one image's compression. */
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {

    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}

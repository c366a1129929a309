// Stand-in for the interface of the life.knowledge4 video trimmer library, which no registry here
// serves: the methods the app implements.
package life.knowledge4.videotrimmer.interfaces;

import android.net.Uri;

public interface OnTrimVideoListener {

    void onTrimStarted();

    void getResult(Uri uri);

    void cancelAction();

    void onError(String message);
}

// Stand-in for RxDownload2: downloads a URL with OkHttp 3 into savePath/saveName on the io scheduler, emitting
// DownloadStatus as bytes arrive, then completing (or failing; a partial file is removed).
package zlc.season.rxdownload2;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import zlc.season.rxdownload2.entity.DownloadStatus;

public class RxDownload {
    private static volatile RxDownload instance;

    private final OkHttpClient client = new OkHttpClient();

    public static RxDownload getInstance(Context context) {
        if (instance == null) {
            synchronized (RxDownload.class) {
                if (instance == null) {
                    instance = new RxDownload();
                }
            }
        }
        return instance;
    }

    /** Each file is fetched as one stream here, so the thread count does not change anything. */
    public RxDownload maxThread(int max) {
        return this;
    }

    public Observable<DownloadStatus> download(final String url, final String saveName, final String savePath) {
        return Observable.create(new ObservableOnSubscribe<DownloadStatus>() {
            @Override
            public void subscribe(ObservableEmitter<DownloadStatus> emitter) throws Exception {
                // RxDownload2 falls back to its default save path when savePath is null; here a
                // null savePath makes this File constructor throw.
                File dir = new File(savePath);
                File file = new File(dir, saveName);
                final Call call = client.newCall(new Request.Builder().url(url).build());
                emitter.setCancellable(call::cancel);
                try (Response response = call.execute()) {
                    if (!dir.mkdirs() && !dir.isDirectory()) {
                        throw new IOException("cannot create " + dir);
                    }
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " for " + url);
                    }
                    ResponseBody body = response.body();
                    long total = body.contentLength();
                    long downloaded = 0;
                    byte[] buffer = new byte[8192];
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                            downloaded += read;
                            emitter.onNext(new DownloadStatus(downloaded, total));
                        }
                    }
                } catch (IOException e) {
                    // RxDownload2 keeps partial data and resumes with range requests; here a
                    // failed download leaves no file, and the next try starts from byte zero.
                    file.delete();
                    // After a dispose the cancelled call fails here; tryOnError drops that quietly.
                    emitter.tryOnError(e);
                    return;
                }
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io());
    }
}

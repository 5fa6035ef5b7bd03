// Stand-in for the afinal library's FinalBitmap: loads an image URL over HTTP on a background thread and shows it on a view.
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.util.Map;
import java.util.WeakHashMap;

import net.tsz.afinal.bitmap.display.SimpleDisplayer;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.util.EntityUtils;

public class FinalBitmap {

    /** The URL each view was last asked to show (main thread only), so a late answer for a reused view is dropped. */
    private static final Map<View, String> pending = new WeakHashMap<View, String>();

    private final SimpleDisplayer displayer = new SimpleDisplayer();
    private int loadingImage;

    private FinalBitmap() {
    }

    public static FinalBitmap create(Context context) {
        return new FinalBitmap();
    }

    /** The drawable shown while an image loads; it stays when the load fails. */
    public FinalBitmap configLoadingImage(int resId) {
        loadingImage = resId;
        return this;
    }

    public void display(final View view, final String url) {
        if (loadingImage != 0) {
            if (view instanceof ImageView) {
                ((ImageView) view).setImageResource(loadingImage);
            } else {
                view.setBackgroundResource(loadingImage);
            }
        }
        pending.put(view, url);
        if (url == null || url.length() == 0) {
            return;
        }
        final Handler handler = new Handler(Looper.getMainLooper());
        // Each call fetches the URL again, because this stub keeps no memory or disk cache, unlike
        // afinal's FinalBitmap, which caches the bitmaps it loads.
        FinalHttp.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try (CloseableHttpClient client = FinalHttp.buildClient(null, 10000)) {
                    HttpResponse response = client.execute(new HttpGet(url));
                    byte[] bytes = EntityUtils.toByteArray(response.getEntity());
                    int code = response.getStatusLine().getStatusCode();
                    if (code >= 200 && code < 300 && bytes != null) {
                        bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    }
                } catch (Exception e) {
                    bitmap = null;
                }
                final Bitmap result = bitmap;
                if (result != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (url.equals(pending.get(view))) {
                                displayer.display(view, result);
                            }
                        }
                    });
                }
            }
        });
    }
}

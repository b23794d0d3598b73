// Stand-in for Rive's RiveAnimationView. The only served Rive is a native renderer that cannot run on
// the JVM, so this view holds what it is given (the animation file's bytes, fit and alignment) and
// draws nothing. Playing reports play and, as there is nothing to show, stop to the listeners at once
// (on the main thread). A missing raw resource throws as it would in Rive.
package app.rive.runtime.kotlin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import app.rive.runtime.kotlin.controllers.RiveFileController;
import app.rive.runtime.kotlin.core.Alignment;
import app.rive.runtime.kotlin.core.Fit;
import app.rive.runtime.kotlin.core.Loop;
import app.rive.runtime.kotlin.core.PlayableInstance;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RiveAnimationView extends View {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<RiveFileController.Listener> listeners = new CopyOnWriteArrayList<>();
    private byte[] riveFile;
    private Fit fit = Fit.CONTAIN;
    private Alignment alignment = Alignment.CENTER;

    public RiveAnimationView(Context context) {
        this(context, null);
    }

    public RiveAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRiveResource(int resId) {
        try (InputStream in = getResources().openRawResource(resId)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) bytes.write(buffer, 0, read);
            riveFile = bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read the Rive file", e);
        }
    }

    public Fit getFit() {
        return fit;
    }

    public void setFit(Fit fit) {
        this.fit = fit;
    }

    public Alignment getAlignment() {
        return alignment;
    }

    public void setAlignment(Alignment alignment) {
        this.alignment = alignment;
    }

    public void registerListener(RiveFileController.Listener listener) {
        listeners.add(listener);
    }

    public void unregisterListener(RiveFileController.Listener listener) {
        listeners.remove(listener);
    }

    public void play() {
        play(Loop.ONESHOT);
    }

    public void play(Loop loop) {
        PlayableInstance animation = new PlayableInstance() {};
        handler.post(() -> {
            for (RiveFileController.Listener listener : listeners) listener.notifyPlay(animation);
            for (RiveFileController.Listener listener : listeners) listener.notifyStop(animation);
        });
    }
}

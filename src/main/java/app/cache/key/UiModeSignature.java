/*
 * Key combining the app version signature with the night-mode bits of the current configuration,
 * so entries cached in night mode don't match day mode, and the reverse. create reads both values
 * from the Context; the digest takes the version key's bytes followed by the mode, and equality
 * needs both to match.
 */
package app.cache.key;

import android.content.Context;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

import com.bumptech.glide.util.Util;
import com.bumptech.glide.load.Key;

public final class UiModeSignature implements Key {
    private final int uiMode;
    private final Key signature;

    private UiModeSignature(
            final int uiMode,
            final Key signature) {
        this.uiMode = uiMode;
        this.signature = signature;
    }

    public static Key create(final Context context) {
        final Key signature = AppVersionSignatureProvider.get(context);

        int uiMode = context.getResources().getConfiguration().uiMode;
        // Keeping only UI_MODE_NIGHT_MASK drops the mode-type bits: a normal-type night value 0x21
        // becomes 0x20, so only day/night changes alter the key.
        uiMode &= android.content.res.Configuration.UI_MODE_NIGHT_MASK;

        return new UiModeSignature(uiMode, signature);
    }

    @Override
    public void updateDiskCacheKey(final MessageDigest messageDigest) {
        signature.updateDiskCacheKey(messageDigest);
        final ByteBuffer data = ByteBuffer.allocate(4).putInt(uiMode);
        messageDigest.update(data.array());
    }

    @Override
    public boolean equals(final Object o) {
        if (o instanceof UiModeSignature) {
            final UiModeSignature other = (UiModeSignature) o;
            return uiMode == other.uiMode && signature.equals(other.signature);
        }

        return false;
    }

    @Override
    public int hashCode() {
        return Util.hashCode(signature, uiMode);
    }
}

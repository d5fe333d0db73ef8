/*
 * Robolectric tests of smaller pieces: the audio receiver's bookkeeping, Glide finding the
 * manifest module, PaletteTarget's size check and delivery, the wide card layout, the cached
 * gradient placeholder and the texture size probe. The audio fields are static on
 * InterstitialHelperBase, so @After resets them to keep the tests independent.
 */
package com.mivorio.dev230101.app322635;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.graphics.Palette;
import android.view.LayoutInflater;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.SimpleResource;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.module.ManifestParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class LibraryPiecesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void clearAudioState() {
        InterstitialHelperBase.awaitingAudioItem = false;
        InterstitialHelperBase.lastAudioItem = null;
    }

    @Test
    public void audioReceiverKeepsOnlyTheFirstPausedItem() {
        InterstitialHelperBase.AudioServiceReceiver receiver = new InterstitialHelperBase.AudioServiceReceiver();
        // Waiting is switched on by hand; the last case shows that while it is off, a Paused
        // broadcast changes nothing.
        InterstitialHelperBase.awaitingAudioItem = true;
        receiver.onReceive(app, new Intent("").putExtra("", "Playing"));
        // A Playing broadcast leaves the receiver waiting.
        assertTrue(InterstitialHelperBase.awaitingAudioItem);

        InterstitialHelperBase.lastAudioItem = new AudioItem();
        Intent paused = new Intent("").putExtra("", "Paused");
        receiver.onReceive(app, paused);
        // Paused ends the wait.
        assertFalse(InterstitialHelperBase.awaitingAudioItem);
        // The broadcast's item replaced the old one; under the shared key it carries none.
        assertNull(InterstitialHelperBase.lastAudioItem);

        AudioItem kept = new AudioItem();
        InterstitialHelperBase.lastAudioItem = kept;
        receiver.onReceive(app, paused);
        // With the wait over, a second Paused leaves the stored item alone, so only the first
        // pause is kept.
        assertSame(kept, InterstitialHelperBase.lastAudioItem);
    }

    @Test
    public void glideFindsTheModuleInTheManifest() {
        boolean found = false;
        // ManifestParser reads the GlideModule meta-data entries from the merged manifest, so the
        // test fails if GlideConfiguration's entry is missing.
        for (GlideModule module : new ManifestParser(app).parse()) {
            found |= module instanceof GlideConfiguration;
        }
        assertTrue(found);
    }

    @Test
    public void paletteTargetRejectsASizeThatIsNeitherPositiveNorOriginal() {
        // A size of 0 x 0 must be rejected with IllegalArgumentException when the size is asked
        // for.
        assertThrows(IllegalArgumentException.class, () -> new PaletteTarget(null, 0, 0).getSize((width, height) -> { }));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @SuppressWarnings("unchecked")
    public void glideLoadsAPaletteIntoPaletteTargetsListener() throws InterruptedException {
        // Native graphics mode gives real decoded pixels, which Palette needs in order to find
        // colours; the array lets the lambda store the result.
        Palette[] ready = new Palette[1];
        PaletteTarget target = new PaletteTarget(palette -> ready[0] = palette, 16, 12);
        Glide.with(app).load(Uri.parse("file:///android_asset/Gallery32377/gallery_0/blue.png")).asBitmap()
                .transcode(new ResourceTranscoder<Bitmap, Palette>() {
                    @Override
                    public Resource<Palette> transcode(Resource<Bitmap> bitmap) {
                        return new SimpleResource<>(Palette.from(bitmap.get()).generate());
                    }

                    @Override
                    public String getId() {
                        // The id names this transcoder in Glide's cache keys.
                        return "palette";
                    }
                }, Palette.class).into(target);
        // into() must already have set a request on the target, before any result arrives.
        assertNotNull(target.getRequest());
        // Glide decodes on its own threads, so the loop sleeps and idles the main looper up to
        // 1000 times, about ten seconds.
        for (int i = 0; ready[0] == null && i < 1000; i++) {
            Thread.sleep(10);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        int dominant = ready[0].getDominantColor(0);
        // In the dominant colour, blue must beat both red and green; 0 is only the fallback for a
        // palette without swatches.
        assertTrue(Color.blue(dominant) > Color.red(dominant) && Color.blue(dominant) > Color.green(dominant));
    }

    @Test
    public void cardLayoutInflates() {
        // Checks only that the provider's layout id inflates without throwing.
        assertNotNull(LayoutInflater.from(app).inflate(new CardWideLayoutProvider().getLayoutId(), null));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void gradientIsOneCachedDrawableFromClearToTheScrim() {
        Drawable gradient = PlaceholderDrawables.getGradientPlaceholder();
        // Two calls return the same instance, so the drawable is built once.
        assertSame(gradient, PlaceholderDrawables.getGradientPlaceholder());
        Bitmap bitmap = Bitmap.createBitmap(4, 100, Bitmap.Config.ARGB_8888);
        gradient.setBounds(0, 0, 4, 100);
        // The gradient is drawn into a 4 x 100 bitmap and sampled in column 2 at the top, middle
        // and bottom.
        gradient.draw(new Canvas(bitmap));
        assertEquals(0, Color.alpha(bitmap.getPixel(2, 0)));
        // Halfway down it is still below 0x40, far under the 0x72 a straight ramp to 0xE5 would
        // give, so the opacity rises late.
        assertTrue(Color.alpha(bitmap.getPixel(2, 50)) < 0x40);
        // The bottom row is 0xE5, within 3, which is about 90 percent opacity.
        assertEquals(0xE5, Color.alpha(bitmap.getPixel(2, 99)), 3);
    }

    @Test
    public void maxTextureSizeIsUnknownWithoutEgl() {
        // With no EGL context the probe reports 0, which ImageLoader reads as no size limit.
        assertEquals(0, MaxTextureSize.getMaxTextureSize());
    }
}

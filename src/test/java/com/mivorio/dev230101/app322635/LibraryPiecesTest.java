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
import android.view.LayoutInflater;

import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.module.ManifestParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
        InterstitialHelperBase.awaitingAudioItem = true;
        receiver.onReceive(app, new Intent("").putExtra("", "Playing"));
        assertTrue(InterstitialHelperBase.awaitingAudioItem);

        InterstitialHelperBase.lastAudioItem = new AudioItem();
        Intent paused = new Intent("").putExtra("", "Paused");
        receiver.onReceive(app, paused);
        assertFalse(InterstitialHelperBase.awaitingAudioItem);
        // The broadcast's item replaced the old one; under the shared key it carries none.
        assertNull(InterstitialHelperBase.lastAudioItem);

        AudioItem kept = new AudioItem();
        InterstitialHelperBase.lastAudioItem = kept;
        receiver.onReceive(app, paused);
        assertSame(kept, InterstitialHelperBase.lastAudioItem);
    }

    @Test
    public void glideFindsTheModuleInTheManifest() {
        boolean found = false;
        for (GlideModule module : new ManifestParser(app).parse()) {
            found |= module instanceof GlideConfiguration;
        }
        assertTrue(found);
    }

    @Test
    public void paletteTargetRejectsASizeThatIsNeitherPositiveNorOriginal() {
        assertThrows(IllegalArgumentException.class, () -> new PaletteTarget().getSize((width, height) -> { }));
    }

    @Test
    public void cardLayoutInflates() {
        assertNotNull(LayoutInflater.from(app).inflate(new CardWideLayoutProvider().getLayoutId(), null));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void gradientIsOneCachedDrawableFromClearToTheScrim() {
        Drawable gradient = PlaceholderDrawables.getGradientPlaceholder();
        assertSame(gradient, PlaceholderDrawables.getGradientPlaceholder());
        Bitmap bitmap = Bitmap.createBitmap(4, 100, Bitmap.Config.ARGB_8888);
        gradient.setBounds(0, 0, 4, 100);
        gradient.draw(new Canvas(bitmap));
        assertEquals(0, Color.alpha(bitmap.getPixel(2, 0)));
        assertTrue(Color.alpha(bitmap.getPixel(2, 50)) < 0x40);
        assertEquals(0xE5, Color.alpha(bitmap.getPixel(2, 99)), 3);
    }

    @Test
    public void maxTextureSizeIsUnknownWithoutEgl() {
        assertEquals(0, MaxTextureSize.getMaxTextureSize());
    }
}

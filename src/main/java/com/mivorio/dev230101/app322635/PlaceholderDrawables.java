/*
 * Builds a black vertical gradient, clear at the top and darkest at the bottom, for use as a
 * placeholder, and memoizes it in a small LruCache under one fixed key. The first call computes
 * twelve colors along a cubic alpha curve. It installs a shader factory that stretches them over
 * whatever size the drawable gets, and later calls return the same Drawable instance.
 */
package com.mivorio.dev230101.app322635;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.util.LruCache;

public final class PlaceholderDrawables {

    /**
     * Holds at most ten entries, counted one per drawable; only one key is used here.
     */
    private static final LruCache<Integer, Drawable> drawableCache = new LruCache<>(10);

    public static Drawable getGradientPlaceholder() {
        final Integer key = -1_526_726_204;
        Drawable cachedDrawable = drawableCache.get(key);
        if (cachedDrawable == null) {

            // Vertical gradient from the top edge to the bottom edge:
            final float startX = 0f, startY = 0f;
            final float endX = 0f, endY = 1f;
            // Number of colors in the gradient:
            final int iterations = 12;

            final int startColor = 0xE5_00_00_00;
            final int startRed = Color.red(startColor);
            final int startGreen = Color.green(startColor);
            final int startBlue = Color.blue(startColor);
            final int startAlpha = Color.alpha(startColor);

            // At least 2 stops keeps textureSize - 1 from being 0 in the division below.
            final int textureSize = Math.max(iterations, 2);

            PaintDrawable gradient = new PaintDrawable();
            gradient.setShape(new RectShape());

            final int[] colors = new int[textureSize];
            float position;
            for (int x = 0; x < colors.length; x++) {
                // Alpha follows a cubic curve over 0..1, clamped to that range:
                position = x * 1.0f / (textureSize - 1);

                // Cubing keeps the upper part nearly clear: with 12 stops, stop 6 is (6/11)^3 =
                // 0.162, which gives alpha 37 of the starting 229, while stop 11 reaches the full
                // 229.
                position = (float) Math.pow(position, 3);

                position = Math.min(1, position);

                position = Math.max(0, position);

                colors[x] = Color.argb(
                    (int) ((position) * startAlpha),
                    startRed,
                    startGreen,
                    startBlue
                );
            }

            // The factory builds a new LinearGradient for each size, so the stops span the
            // drawable's full height.
            gradient.setShaderFactory(new ShapeDrawable.ShaderFactory() {
                @Override
                public final Shader resize(int width, int height) {
                    return new LinearGradient(width * startX, height * startY,
                        width * endX, height * endY, colors,
                        null, Shader.TileMode.CLAMP);
                }
            });

            drawableCache.put(key, gradient);
            cachedDrawable = gradient;
        }
        return cachedDrawable;
    }
}

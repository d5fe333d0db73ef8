package com.mivorio.dev230101.app322635;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.d.a;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements a {
    @Override
    public final void a(GlideBuilder builder) {
        // Prefers 32-bit ARGB bitmaps when images are decoded.
        builder.g = DecodeFormat.PREFER_ARGB_8888;
    }
}

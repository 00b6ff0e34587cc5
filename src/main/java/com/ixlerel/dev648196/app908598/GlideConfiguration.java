package com.ixlerel.dev648196.app908598;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements com.bumptech.glide.d.a_2 {

    @Override
    public final void a(GlideBuilder builder) {
        // Decodes images in ARGB_8888 instead of a lower-depth format.
        builder.decodeFormat = DecodeFormat.PREFER_ARGB_8888;
    }
}

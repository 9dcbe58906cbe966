package com.dalrira.cloudfolder.ui.glide;

import android.content.Context;

import com.bumptech.glide.c.b.a.j;
import com.bumptech.glide.c.b.b.g;
import com.bumptech.glide.c.b.b.i;
import com.bumptech.glide.e.a_2;
import com.bumptech.glide.f_2;
import com.bumptech.glide.g.f;

public class CustomGlideModule extends a_2 {

    private int scaleByRatio(float scaleRatio, int cacheSize) {
        return (int) (cacheSize * scaleRatio);
    }

    @Override
    public void a(Context context, f_2 builder) {
        final float scaleRatio = 0.3f;
        i memorySize = new i.a_2(context).a();
        builder.a(new com.bumptech.glide.c.b.a.i(scaleByRatio(scaleRatio, memorySize.c())));
        builder.a(new g(scaleByRatio(scaleRatio, memorySize.a())));
        builder.a(new j(scaleByRatio(scaleRatio, memorySize.b())));
        builder.a(new f().a(com.bumptech.glide.c.b_2.PREFER_RGB_565));
    }

    @Override
    public boolean c() {
        return false;
    }
}

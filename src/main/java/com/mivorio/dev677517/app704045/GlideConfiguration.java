package com.mivorio.dev677517.app704045;

import com.bumptech.glide.d.a;
import com.bumptech.glide.f_2;

public class GlideConfiguration implements a {
	
	@Override
	public final void a(f_2 builder)
	{
		// Prefer the full 8888 ARGB pixel format, using more memory per bitmap.
		builder.g = com.bumptech.glide.load.a_2.PREFER_ARGB_8888;
	}
}

package com.eldetia.common.utils

import android.graphics.drawable.Drawable
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.module.AppGlideModule

/** The app's Glide module, from which Glide's processor makes [GlideApp]. */
@GlideModule
class XthkGlideModule : AppGlideModule()

/** Fades the loaded picture in over the placeholder. */
fun GlideRequest<Drawable>.crossfade(): GlideRequest<Drawable> = transition(DrawableTransitionOptions.withCrossFade())

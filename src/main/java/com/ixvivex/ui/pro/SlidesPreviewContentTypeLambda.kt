package com.ixvivex.ui.pro

import com.ixvivex.network.TourSlide

// Every slide uses the default (null) content type.
internal fun SlidesPreviewContentTypeLambda(slides: List<TourSlide>): (Int) -> Any? = { index ->
    slides[index]
    null
}

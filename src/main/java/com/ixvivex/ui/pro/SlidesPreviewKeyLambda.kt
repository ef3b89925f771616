package com.ixvivex.ui.pro

import com.ixvivex.network.TourSlide

// Maps a list index to the caller's key for the slide at that index.
internal fun SlidesPreviewKeyLambda(
    key: (index: Int, slide: TourSlide) -> Any,
    slides: List<TourSlide>,
): (Int) -> Any = { index -> key(index, slides[index]) }

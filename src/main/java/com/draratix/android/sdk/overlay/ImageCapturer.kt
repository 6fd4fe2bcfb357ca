package com.draratix.android.sdk.overlay

import com.draratix.android.sdk.utility.ImageCapturerHost

/**
 * Lets the user pick an image and hands it to the JS core.
 */
interface ImageCapturer : ImageCapturerHost

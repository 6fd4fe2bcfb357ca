// Stand-in for the Open Measurement SDK's enum, which no registry serves: only the value this project uses.
package com.iab.omid.library.jungroup.adsession

/**
 * Only CLOSE_AD exists here; the Open Measurement SDK's enum also has VIDEO_CONTROLS, NOT_VISIBLE
 * and OTHER.
 */
enum class FriendlyObstructionPurpose {
    CLOSE_AD
}

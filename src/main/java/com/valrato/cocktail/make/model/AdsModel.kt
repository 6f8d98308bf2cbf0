/*
 * Plain fields that Gson fills by name; a key the JSON leaves out keeps its default here.
 */
package com.valrato.cocktail.make.model

/**
 * The ad settings read from assets/ads.json: ad unit ids, which ads are on, the launch message
 * and the timed restart.
 */
class AdsModel {
    var footerID: String? = null
    var nativeID: String? = null
    var interstitialID: String? = null
    var bannerEnabled: Boolean = false
    var nativeEnabled: Boolean = false
    var restartEnabled: Boolean = false
    var restartDelayMinutes: Int = 0
    /**
     * Null means no launch message.
     */
    var msg: Message? = null

    // A message shown at launch; its positive button opens the store page of pkg.
    class Message(
        var msg: String? = null,
        var btnPos: String? = null,
        var btnNega: String? = null,
        var pkg: String? = null
    )
}

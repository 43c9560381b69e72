/*
 * Holds page settings as nullable strings that Gson fills from JSON keys written with spaces or
 * hyphens and grouped by section numbers one to five. Every field is a String, so callers must
 * parse and null-check any value they treat as a number or link. A key missing from the JSON
 * leaves its field null.
 */
package com.beldalin.order.feature.shared.model.response

import com.google.gson.annotations.SerializedName

class PageData {
    /**
     * Keys are matched exactly, spaces included, so renaming a property is harmless but editing
     * the quoted key breaks the mapping.
     */
    @SerializedName("section5 instagram")
    var section5Instagram: String? = null

    /**
     * The price is kept as text, so a value like "10.5" must be parsed before comparing it with
     * maxPrice.
     */
    @SerializedName("min-price")
    var minPrice: String? = null

    @SerializedName("max-price")
    var maxPrice: String? = null

    @SerializedName("section3 link3")
    var section3Link3: String? = null

    @SerializedName("section5 twitter")
    var section5Twitter: String? = null

    @SerializedName("section3 link1")
    var section3Link1: String? = null

    @SerializedName("section3 link2")
    var section3Link2: String? = null

    @SerializedName("section3 title")
    var section3Title: String? = null

    @SerializedName("section2 content4")
    var section2Content4: String? = null

    @SerializedName("section1 phone")
    var section1Phone: String? = null

    @SerializedName("section2 content5")
    var section2Content5: String? = null

    @SerializedName("section2 content6")
    var section2Content6: String? = null

    @SerializedName("section4 appstore")
    var section4Appstore: String? = null

    @SerializedName("section2 content1")
    var section2Content1: String? = null

    @SerializedName("section2 content2")
    var section2Content2: String? = null

    @SerializedName("section2 content3")
    var section2Content3: String? = null

    @SerializedName("section4 googleplay")
    var section4Googleplay: String? = null

    @SerializedName("section3 content1")
    var section3Content1: String? = null

    @SerializedName("section3 content2")
    var section3Content2: String? = null

    @SerializedName("section1 email")
    var section1Email: String? = null

    @SerializedName("section3 content3")
    var section3Content3: String? = null

    @SerializedName("section4 title")
    var section4Title: String? = null

    /**
     * sitelogo and logo map to separate JSON keys and are filled independently of each other.
     */
    @SerializedName("sitelogo")
    var sitelogo: String? = null

    @SerializedName("section1 title")
    var section1Title: String? = null

    /**
     * This is distinct from section4Appstore because each field reads only its own key.
     */
    @SerializedName("section4 appstore link")
    var section4AppstoreLink: String? = null

    @SerializedName("section1 mobile")
    var section1Mobile: String? = null

    @SerializedName("section1 address")
    var section1Address: String? = null

    @SerializedName("logo")
    var logo: String? = null

    @SerializedName("section2 link3")
    var section2Link3: String? = null

    @SerializedName("section2 link4")
    var section2Link4: String? = null

    @SerializedName("section2 link5")
    var section2Link5: String? = null

    @SerializedName("section4 googleplay link")
    var section4GoogleplayLink: String? = null

    @SerializedName("section2 link6")
    var section2Link6: String? = null

    @SerializedName("section2 link1")
    var section2Link1: String? = null

    @SerializedName("section4 description")
    var section4Description: String? = null

    @SerializedName("section2 title")
    var section2Title: String? = null

    /**
     * Filled only from the top-level "phone" key, separately from section1Phone and
     * section1Mobile.
     */
    @SerializedName("phone")
    var phone: String? = null

    @SerializedName("section2 link2")
    var section2Link2: String? = null

    @SerializedName("section5 facebook")
    var section5Facebook: String? = null

}

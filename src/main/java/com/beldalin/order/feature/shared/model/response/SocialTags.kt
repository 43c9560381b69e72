/*
 * Declares no members, so an instance holds no data.
 */
package com.beldalin.order.feature.shared.model.response

class SocialTags

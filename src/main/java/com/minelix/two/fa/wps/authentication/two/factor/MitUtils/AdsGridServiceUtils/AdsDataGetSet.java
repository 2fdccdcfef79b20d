package com.minelix.two.fa.wps.authentication.two.factor.MitUtils.AdsGridServiceUtils;

/**
 * An entry of the cross-promotion ad lists in AdsConstant.
 */
public class AdsDataGetSet {
}

package com.torberia.socialidapi.models.marketing;

/**
 * (Same as a single-line text value)
 */
public class CampaignRegistrationDropdownField extends CampaignRegistrationSingleLineTextField {
}

package com.torberia.socialidapi.models.marketing;

/**
 * (Same as a single-line text value)
 */
public class CampaignRegistrationParagraphTextField extends CampaignRegistrationSingleLineTextField {
}

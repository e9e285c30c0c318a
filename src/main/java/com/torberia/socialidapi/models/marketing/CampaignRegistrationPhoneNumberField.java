/*
 * A phone number field, stored and returned as a single string value.
 */
package com.torberia.socialidapi.models.marketing;

public class CampaignRegistrationPhoneNumberField extends CampaignRegistrationSingleLineTextField {
}

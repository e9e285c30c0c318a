/*
 * A registration date field that renders its Date as a string, using the pattern of its DateFormat
 * in UTC.
 */
package com.torberia.socialidapi.models.marketing;

import com.torberia.socialidapi.util.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class CampaignRegistrationDateField extends CampaignRegistrationField {

    private DateFormat mFormat;
    private Date mValue;

    public DateFormat getFormat() {
        return mFormat;
    }
    public CampaignRegistrationDateField setFormat(DateFormat format) {
        mFormat = format;
        return this;
    }

    @Override
    public String getValue() {
        // Both format and value must be set first. Because of the UTC zone, 00:30 at UTC+2 formats
        // as 22:30 of the day before.
        SimpleDateFormat sdf = new SimpleDateFormat(mFormat.getFormat());
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(mValue);
    }
    public CampaignRegistrationDateField setValue(Date value) {
        mValue = value;
        return this;
    }
}

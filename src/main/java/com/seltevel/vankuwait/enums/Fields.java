/*
 * Six constants in fixed order, so their ordinals run from 0 for NAME to 5 for DRIVING_LIC_NO.
 */
package com.seltevel.vankuwait.enums;

public enum Fields {
    NAME,EMAIL,PASSWORD,CONTACT_NO,EMIRATES_ID,DRIVING_LIC_NO;
}

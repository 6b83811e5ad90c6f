/*
 * Two business types, B2B and B2C, with no fields or behaviour.
 */
package cn.briratra.umf.model;

public enum BusinessType {
    B2B,

    B2C
}

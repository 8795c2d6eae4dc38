package com.nd.paysdk.model;

/**
 * The outcome of a payment: Paying means the store holds it pending.
 */
public enum PayState {
    Success,
    Fail,
    Cancel,
    Paying,
    Logout
}

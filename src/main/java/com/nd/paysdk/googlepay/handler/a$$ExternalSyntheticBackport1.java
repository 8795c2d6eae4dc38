package com.nd.paysdk.googlepay.handler;

/**
 * Empty final class with no fields or methods, so it holds no state and cannot be subclassed.
 */
public final class a$$ExternalSyntheticBackport1 {}

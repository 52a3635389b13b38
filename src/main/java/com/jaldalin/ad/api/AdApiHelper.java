/*
 * Declares an empty final class with no fields or methods.
 */
package com.jaldalin.ad.api;

public final class AdApiHelper {

}

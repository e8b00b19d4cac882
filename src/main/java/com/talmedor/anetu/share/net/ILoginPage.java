/*
 * Marker interface with no members, usable only as a type tag.
 */
package com.talmedor.anetu.share.net;

public interface ILoginPage {
}

/*
 * Interface that declares no members, so implementing it adds no methods.
 */
package com.bravaza.bandcamp;

public interface BandcampType {
}

package io.busniess.va.home.repo;

/**
 * Marker interface with no members, implemented by GalvoZoRepository.
 */
public interface GalvoZoSource {
}

/*
 * An event object that carries a single ship id string.
 */
package com.quaroren.seaman.entity.event

class LocationEvent(val shipId: String)

/*
 * Declares an empty public class with no fields or methods.
 */
package com.quaroren.seaman.entity;

public class FriendShipEntity {
}

/*
 * Declares an empty class with no fields or methods.
 */
package com.quaroren.seaman.entity

class DangerousDeclareListEntity

/*
 * Pairs a name with a mutable checked flag that starts false.
 */
package com.quaroren.seaman.entity

class TextCheckEntity(var name:String) {
    var checked = false

}

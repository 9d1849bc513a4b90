/*
 * Callback reporting which list position was clicked.
 */
package com.jalravex.fast.frame.fastlib.contract.interfacies

interface OnClickOfPositionListener {
    fun onClick(position: Int)
}

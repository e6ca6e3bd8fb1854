/*
 * Holds a shared date pattern and two integer ad-type codes.
 */
package com.velnoria.directory.api

class DbConstants {
    companion object {
        val DATE_FORMATE = "yyyy-MM-dd"
        val AD_TYPE_NORMAL = 0
        val AD_TYPE_MUST = 1
    }
}

package com.velnoria.directory.api

class DbConstants {
    companion object {
        /**
         * Month is "MM" with capitals, because lowercase "mm" means minutes in this pattern
         * syntax.
         */
        val DATE_FORMATE = "yyyy-MM-dd"
    }
}

/*
 * Lists the two encoding versions that EncodingOptions can name.
 */
package com.usercentrics.tcf.core.encoder

enum class EncodingOptionsVersion {
    ONE,
    TWO;
}
